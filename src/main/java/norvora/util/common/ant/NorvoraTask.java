package norvora.util.common.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The base of the tasks that hand their work to a worker class: the worker
 * is loaded by name with the task's own class loader and run through
 * {@link #executeWrapper(Class)}.
 */
public abstract class NorvoraTask extends Task {

  /**
   * @return the name of the class containing the logic to be invoked when
   * Ant invokes this task
   */
  public abstract String getWorkerClassName();

  /**
   * Runs the worker.
   *
   * @param workerClass the worker class
   * @throws BuildException when the work fails
   */
  public abstract void executeWrapper(Class<?> workerClass)
    throws BuildException;

  /**
   * Logs the task's attributes before the work starts; nothing by default.
   */
  public void logInvocation() {
  }

  /** {@inheritDoc} */
  @Override
  public void execute() throws BuildException {

    Class<?> workerClass;
    try {
      workerClass = Class.forName(getWorkerClassName(), true,
        getClass().getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new BuildException("Cannot load " + getWorkerClassName(), e); //$NON-NLS-1$
    }
    try {
      logInvocation();
    } catch (NullPointerException e) {
      // An attribute is missing: executeWrapper's own check reports it.
      log("Some attributes are not set", org.apache.tools.ant.Project.MSG_DEBUG); //$NON-NLS-1$
    }
    executeWrapper(workerClass);
  }
}
