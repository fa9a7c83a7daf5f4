package norvora.util.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one after another, in the order they are submitted, on one
 * worker thread.
 */
public class SequentialBackgroundTaskExecutor {

  /** The worker */
  private final ExecutorService worker = Executors.newSingleThreadExecutor();

  /** The results of the submitted tasks */
  private final List<Future<?>> results = new ArrayList<Future<?>>();

  /**
   * Queues a task.
   *
   * @param task the task
   * @param <T> the task's result type
   * @return the task's future result
   */
  public <T> Future<T> submit(Callable<T> task) {

    Future<T> result = worker.submit(task);
    results.add(result);
    return result;
  }

  /**
   * Waits for all tasks to end and stops the worker.
   *
   * @throws ExecutionException with the cause of the first task that failed
   * @throws InterruptedException when the wait is interrupted
   */
  public void shutdown() throws ExecutionException, InterruptedException {

    // Shutting down first stops new tasks from being queued, so the wait below ends once the
    // queued tasks have run.
    worker.shutdown();
    try {
      worker.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
      // The futures are checked in submission order, so the cause thrown is that of the earliest
      // submitted task that failed. None of these calls blocks, since the worker has ended.
      for (Future<?> result : results) {
        result.get();
      }
    } finally {
      // The list is emptied even when a task's failure is rethrown.
      results.clear();
    }
  }
}
