/*
 * Drives the Server Interface Selector window as a user would, checking that picking an operation
 * and pressing Make writes a .uim page and its properties. The test writes UimGenerator.properties
 * into the working folder, pointing the tool at a temporary output folder and the example's beans.
 * It then starts the window on the event thread, selects an operation in its tree, and clicks Make
 * while a helper thread accepts the file chooser that appears. The find helper walks the component
 * tree to reach the widgets.
 */
package norvora.omega3.xml.generator;

import static org.junit.Assert.assertTrue;

import norvora.omega3.ExampleBuild;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Server Interface Selector window, driven as a user drives it. It needs
 * a display (CI runs the tests under Xvfb).
 */
public class ServerInterfaceSelectorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void closeWindows() {
    // Disposes every window after the test, so no frame is left behind for a later Frame.getFrames
    // lookup.
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  @Test
  public void makePageWritesTheUimOfTheSelectedOperation() throws Exception {
    File core = tmp.newFolder("client", "components", "core");
    // The file is written to the working folder and names both the output folder and the bean file
    // the tool reads.
    try (FileWriter w = new FileWriter("UimGenerator.properties")) {
      w.write("OUTPUT=" + core.getPath() + "\nSERVER_BEANS="
        + new File(ExampleBuild.EXAMPLE, "beans/server-access-beans.xml").getPath() + "\n");
    }
    SwingUtilities.invokeAndWait(() -> ServerInterfaceSelector.main(new String[] {
      "-app", "App", "-cd", new File(tmp.getRoot(), "client").getPath()}));
    // The newest frame is taken to be the one main just opened.
    Frame frame = Frame.getFrames()[Frame.getFrames().length - 1];
    JTree tree = find(frame, JTree.class).get(0);
    // Selects the path root, PersonService, modifyPerson, as a click in the tree would.
    SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(new Object[] {
      tree.getModel().getRoot(), child(tree, tree.getModel().getRoot(), "PersonService"),
      child(tree, child(tree, tree.getModel().getRoot(), "PersonService"), "modifyPerson")})));
    // The action phase is preset for an operation with no output.
    boolean actionSelected = false;
    for (JRadioButton b : find(frame, JRadioButton.class)) {
      actionSelected |= b.getText().startsWith("Action") && b.isSelected();
    }
    assertTrue(actionSelected);

    // Polls up to 100 times, 100 ms apart, for a showing window holding a JFileChooser. It runs on
    // its own thread because the test thread waits in invokeAndWait while Make is handled.
    Thread approver = new Thread(() -> {
      for (int i = 0; i < 100; i++) {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && !find(w, JFileChooser.class).isEmpty()) {
            JFileChooser chooser = find(w, JFileChooser.class).get(0);
            SwingUtilities.invokeLater(() -> {
              // The user accepts the proposed name in the chooser's folder.
              chooser.setSelectedFile(new File(chooser.getCurrentDirectory(),
                chooser.getSelectedFile().getName()));
              chooser.approveSelection();
            });
            return;
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    approver.start();
    // Clicks every button whose text starts with Make, on the event thread.
    for (AbstractButton b : find(frame, AbstractButton.class)) {
      if (b.getText() != null && b.getText().startsWith("Make")) {
        SwingUtilities.invokeAndWait(b::doClick);
      }
    }
    // Waits for the approver before reading the files, whether it found the chooser or gave up.
    approver.join();
    String uim = ExampleBuild.read(new File(core, "ModifyPerson.uim"));
    assertTrue(uim.contains("OPERATION=\"modifyPerson\""));
    assertTrue(uim.contains("PHASE=\"ACTION\""));
    assertTrue(new File(core, "ModifyPerson.properties").exists());
  }

  /**
   * Matches children by toString, and fails the test if none has the name.
   */
  private static Object child(JTree tree, Object parent, String name) {
    for (int i = 0; i < tree.getModel().getChildCount(parent); i++) {
      if (tree.getModel().getChild(parent, i).toString().equals(name)) {
        return tree.getModel().getChild(parent, i);
      }
    }
    throw new AssertionError(name + " not in the tree");
  }

  /**
   * Depth-first search of the component tree, returning matches in order with nested ones
   * included.
   */
  private static <T> List<T> find(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(find((Container) child, type));
      }
    }
    return found;
  }
}
