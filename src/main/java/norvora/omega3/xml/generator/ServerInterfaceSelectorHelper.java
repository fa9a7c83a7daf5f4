package norvora.omega3.xml.generator;

import norvora.omega3.xml.parser.BeanMetadataSAXParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 *
 * Server Interface Selector Helper, this class provides functionality
 * for ServerInterfaceSelector.
 */
public class ServerInterfaceSelectorHelper {

  private static final String UIM_GEN_PROPS_FILE = "UimGenerator.properties"; //$NON-NLS-1$

  private static final String OUT_DIR_PROP = "OUTPUT"; //$NON-NLS-1$

  private static final String SAB_PROP = "SERVER_BEANS"; //$NON-NLS-1$

  private static final String SAB_DEFAULT_NAME = "ServerAccessBeans.xml"; //$NON-NLS-1$

  // the following two values are passed to generateUim
  private static final String DISPLAY_MODE = "DISPLAY";//$NON-NLS-1$

  private static final String ACTION_MODE = "ACTION";//$NON-NLS-1$

  /**
   *
   * Directory that client runs from.
   */
  private String clientDir;

  /**
   *
   * Default directory for UIM files.
   */
  private String outputDirectory;

  /**
   *
   * Path to generated server access beans xml.
   */
  private String serverAccessBeans;

  /**
   *
   * This is the currently selected interface name.
   */
  private String currentInterface;

  /**
   *
   * This is the currently selected operation name.
   */
  private String currentOperation;

  /**
   *
   * This is the application name.
   */
  private String appName;

  /**
   *
   * ServerInterfaceSelector.
   */
  private ServerInterfaceSelector selector;

  /**
   *
   * Map of interface.operation to corresponding display flags.
   */
  private final Map<String, Boolean> displayFlags = new HashMap<>();

  /**
   *
   * Method setupSelector.
   *
   * @param selector ServerInterfaceSelector
   */
  protected void setupSelector(ServerInterfaceSelector selector) {

    this.selector = selector;

  }

  /**
   *
   * Method initialise.
   */
  protected void initialise() {

    // clientDir must be non-null here. An empty clientDir leaves the default output directory
    // empty; otherwise, for example, "C:/client" becomes "C:/client/components/core".
    String defaultOut = getClientDir();

    if (!defaultOut.equals("")) {
      defaultOut += "/components/core";
    }
    Properties props = new Properties();

    // The properties file is resolved against the working directory. A missing or unreadable file
    // is treated as empty, so the defaults below apply.
    try (FileInputStream in = new FileInputStream(UIM_GEN_PROPS_FILE)) {
      props.load(in);
    } catch (Exception e) {
      // bad luck, we'll get more info later
      props = new Properties();
    }

    // appName must be non-null on entry; only an empty name triggers the prompt. Cancelling the
    // prompt yields null, which the next check catches.
    if (getAppName().equals("")) {
      setAppName(JOptionPane.showInputDialog(selector.getJFrame(),
    "Please enter the application name.", "Application Name", //$NON-NLS-1$ //$NON-NLS-2$
          JOptionPane.QUESTION_MESSAGE));
    }

    if (getAppName() == null || getAppName().length() == 0) {
      messageDialog("Application name may not be blank -- exiting", "Aborting"); //$NON-NLS-1$ //$NON-NLS-2$
      System.exit(1);
    }

    // A saved OUTPUT value always wins over the clientDir-based default.
    outputDirectory = props.getProperty(OUT_DIR_PROP, defaultOut);

    serverAccessBeans = props.getProperty(SAB_PROP, ""); //$NON-NLS-1$

    File f = null;
    if (serverAccessBeans.length() > 0) {
      f = new File(serverAccessBeans);
    }

    // The chooser is used when SERVER_BEANS is blank or names a file that no longer exists. A file
    // that still does not exist ends the program.
    if (f == null || !f.exists()) {
      serverAccessBeans = getServerAccessBeansFile();
      f = new File(serverAccessBeans);
      if (!f.exists()) {
        messageDialog("No server access beans -- exiting", "Aborting"); //$NON-NLS-1$ //$NON-NLS-2$
        System.exit(1);
      }
    }

    // The resolved paths are written back so the next run finds the beans file without prompting.
    writeProperties();

  }

  /**
   *
   * Method getServerAccessBeansFile.
   *
   * @return String
   */
  private String getServerAccessBeansFile() {

    String defaultSABPath = getClientDir();

    if (!defaultSABPath.equals("")) {
      defaultSABPath += "/build";
    }
    messageDialog("You must locate a server access beans xml file",
          "Locate Server Access Beans"); //$NON-NLS-1$ //$NON-NLS-2$

    JFileChooser dlg = new JFileChooser(new File(defaultSABPath));
    dlg.setDialogTitle("Load Server Access Beans File"); //$NON-NLS-1$
    dlg.setSelectedFile(new File(SAB_DEFAULT_NAME));
    dlg.setDialogType(JFileChooser.OPEN_DIALOG);

    if (dlg.showOpenDialog(selector.getJFrame()) ==
        JFileChooser.APPROVE_OPTION) {
      return dlg.getSelectedFile().getPath();
    }

    messageDialog("No server access beans xml file selected. Exiting.",
          "Locate Server Access Beans"); //$NON-NLS-1$ //$NON-NLS-2$

    System.exit(0);
    // handled above
    return null;
  }

  /**
   *
   * Method writeProperties.
   */
  private void writeProperties() {

    try {
      FileWriter pw = new FileWriter(UIM_GEN_PROPS_FILE);

      // Backslashes are turned into forward slashes because Properties.load treats a backslash as
      // an escape. Without this, a saved "C:\out" would load back as "C:out".
      pw.write(
          (OUT_DIR_PROP + "=" + outputDirectory + "\n").replace('\\', '/')); //$NON-NLS-1$ //$NON-NLS-2$
      pw.write(
          (SAB_PROP + "=" + serverAccessBeans + "\n").replace('\\', '/')); //$NON-NLS-1$ //$NON-NLS-2$
      pw.close();
    } catch (Exception e) {
      messageDialog(e.toString(), "Error Writing Properties"); //$NON-NLS-1$
      System.exit(1);
    }

  }

  /**
   *
   * Method messageDialog.
   *
   * @param message String
   * @param title String
   */
  private void messageDialog(String message, String title) {

    JOptionPane.showMessageDialog(selector.getJFrame(),
      message, title, JOptionPane.QUESTION_MESSAGE,
      null);

  }

  /**
   *
   * Method setupTree.
   *
   * @param tree JTree
   */
  protected void setupTree(final JTree tree) {

    // only allow single leaf selection
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(
      "Server Interfaces");
    addTreeNodes(root);

    tree.setModel(new DefaultTreeModel(root));
    // create tree listener
    tree.addTreeSelectionListener(new TreeSelectionListener() {

      public void valueChanged(TreeSelectionEvent e) {

        DefaultMutableTreeNode node =
          (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        // Only a leaf with a parent is an operation. Every interface node gets at least one
        // operation child, so leaves sit one level below an interface. The childless root has no
        // parent, so it counts as no selection.
        if (node != null && node.isLeaf() && node.getParent() != null) {
          String oper = (String) node.getUserObject();

          node = (DefaultMutableTreeNode) node.getParent();
          String intf = (String) node.getUserObject();

          // The selector is notified before the current fields change, so during the callback the
          // getters still return the previous selection.
          getSelector().handleInterfaceSelection(getAppName(), intf,
            oper, getOperDisplayFlag(intf, oper));

          setCurrentInterface(intf);
          setCurrentOperation(oper);
        } else {

          getSelector().handleInterfaceSelection(getAppName(), null,
            null, false);

          setCurrentInterface(null);
          setCurrentOperation(null);
        }

      }

    });

  }

  /**
   *
   * Method getOperDisplayFlag.
   *
   * @param interfaceName String
   * @param operName String
   * @return boolean
   */
  boolean getOperDisplayFlag(String interfaceName, String operName) {
    // The key is "interface.operation". Operations that got no flag, such as beans without
    // properties, default to false.
    Boolean b = displayFlags.get(interfaceName + "." + operName);
    if (b != null) {
      return b;
    }
    return false;
  }

  /**
   *
   * Method addTreeNodes.
   *
   * @param root DefaultMutableTreeNode
   */
  private void addTreeNodes(DefaultMutableTreeNode root) {

    try {
      // Any parse failure ends the program, so the tree is only built after a successful load.
      BeanMetadataSAXParser.load(serverAccessBeans);
    } catch (PageGenerationException e) {
      messageDialog(e.toString(), "Error loading XML"); //$NON-NLS-1$
      System.exit(1);
    }

    // Sorted collections give alphabetical interfaces and operations in the tree and collapse
    // duplicate names.
    SortedMap<String, SortedSet<String>> beanMap =
      new TreeMap<>();

    Iterator<BeanClassMetadata> i = BeanClassMetadata.getBeanIterator();
    while (i.hasNext()) {
      BeanClassMetadata beanClassMetadata = i.next();
      String ifName = beanClassMetadata.getBeanInterfaceName();
      SortedSet<String> ifOps = beanMap.get(ifName);
      if (ifOps == null) {
        ifOps = new TreeSet<>();
        beanMap.put(ifName, ifOps);
      }
      String opName = beanClassMetadata.getBeanOperationName();
      ifOps.add(opName);

      Iterator<BeanPropertyMetadata> j = beanClassMetadata.getBeanPropertyIterator();
      int inParamCount = 0, outParamCount = 0;

      while (j.hasNext()) {
        BeanPropertyMetadata prop = j.next();
        if (prop.isInParam()) {
          inParamCount++;
        } else {
          outParamCount++;
        }

        // The flag is rewritten after each property, so the counts after the last property decide.
        // For example, 2 in and 3 out gives TRUE, and 3 in and 2 out gives FALSE; a tie gives
        // TRUE.
        if (inParamCount > outParamCount) {
          displayFlags.put(ifName + "." + opName, Boolean.FALSE);
        } else {
          displayFlags.put(ifName + "." + opName, Boolean.TRUE);
        }

      }

    }

    for (String ifName : beanMap.keySet()) {
      SortedSet<String> opNames = beanMap.get(ifName);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(ifName);
      root.add(node);
      for (String opName : opNames) {
        node.add(new DefaultMutableTreeNode(opName));
      }
    }

  }

  /**
   *
   * Method makePage.
   *
   * @param isDisplay boolean
   */
  protected void makePage(boolean isDisplay) {

    JFileChooser dlg = new JFileChooser(new File(outputDirectory));
    dlg.setDialogTitle("Save UIM file"); //$NON-NLS-1$
    dlg.setDialogType(JFileChooser.SAVE_DIALOG);

    // This requires a selected operation that is non-null and non-empty. For example, "findPerson"
    // becomes the suggested name "FindPerson.uim".
    String fileName = currentOperation.substring(0, 1).toUpperCase() +
    currentOperation.substring(1) + ".uim"; //$NON-NLS-1$
    dlg.setSelectedFile(new File(fileName));

    if (dlg.showSaveDialog(selector.getJFrame()) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    // The chosen folder becomes the new default for later saves. It is updated even if the name is
    // rejected below.
    outputDirectory = dlg.getSelectedFile().getParent();
    fileName = dlg.getSelectedFile().getName();

    String pageName = fileName;
    fileName = outputDirectory + File.separator + pageName;

    if (!pageName.endsWith(".uim")) { //$NON-NLS-1$
      messageDialog("File name must end with .uim", "Error creating page"); //$NON-NLS-1$ //$NON-NLS-2$
      return;
    }

    // The directory is saved before generation, so it persists even if generation fails.
    writeProperties();

    // This strips ".uim" (4 characters), so "FindPerson.uim" gives the page name "FindPerson".
    pageName = pageName.substring(0, pageName.length() - 4);

    try {

      if (isDisplay) {
        // GenerateUim reads these arguments by position, and only the last one differs between
        // modes.
        GenerateUim.main(new String[] { outputDirectory, pageName,
        getAppName(), serverAccessBeans, currentInterface,
        currentOperation, DISPLAY_MODE });
      } else {
        GenerateUim.main(new String[] { outputDirectory, pageName,
        getAppName(), serverAccessBeans, currentInterface,
        currentOperation, ACTION_MODE });
      }

    } catch (Exception e) {
      messageDialog(e.toString(), "Fatal generation error"); //$NON-NLS-1$
    }

  }

  /**
   *
   * Method showProperties.
   */
  public void showProperties() {

    Properties props = new Properties();
    String propFile = ""; //$NON-NLS-1$
    // This shows the OUTPUT value as stored on disk, not the in-memory outputDirectory. Any read
    // failure falls back to the error dialog.
    try (FileInputStream in = new FileInputStream(UIM_GEN_PROPS_FILE)) {
      props.load(in);
      propFile = new File(UIM_GEN_PROPS_FILE).getCanonicalPath().replace('\\', '/');
    } catch (Exception e) {
      JOptionPane.showMessageDialog(
          selector.getJFrame(), new String[] {
        "Application Name: " + getAppName(), //$NON-NLS-1$
        "Server Access Beans File: " + serverAccessBeans, //$NON-NLS-1$
        "Output Directory: failed to get", //$NON-NLS-1$
        "Properties File: failed to load" }, //$NON-NLS-1$
        "Application Settings", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      return;
    }

    JOptionPane.showMessageDialog(selector.getJFrame(), new String[] {
      "Application Name: " + getAppName(), //$NON-NLS-1$
      "Server Access Beans File: " + serverAccessBeans, //$NON-NLS-1$
      "Output Directory: " + props.getProperty(OUT_DIR_PROP, ""), //$NON-NLS-1$ //$NON-NLS-2$
      "Properties File: " + propFile }, //$NON-NLS-1$
      "Application Settings", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$

  }

  // Getter and Setter methods

  /**
   *
   * Get method for the clientDir variable.
   *
   * @see #clientDir
   *
   * @return clientDir.
   */
  public String getClientDir() {
    return clientDir;
  }

  /**
   *
   * Set method for the clientDir parameter.
   *
   * @see #clientDir
   *
   * @param clientDir clientDir.
   */
  public void setClientDir(String clientDir) {
    this.clientDir = clientDir;
  }

  /**
   *
   * Get method for the appName variable.
   *
   * @see #appName
   *
   * @return appName.
   */
  public String getAppName() {
    return appName;
  }

  /**
   *
   * Set method for the appName parameter.
   *
   * @see #appName
   *
   * @param appName appName.
   */
  public void setAppName(String appName) {
    this.appName = appName;
  }

  /**
   *
   * Set method for the selector parameter.
   *
   * @see #selector
   *
   * @param selector selector.
   */
  public void setSelector(ServerInterfaceSelector selector) {
    this.selector = selector;
  }

  /**
   *
   * Get method for the selector variable.
   *
   * @see #selector
   *
   * @return selector.
   */
  public ServerInterfaceSelector getSelector() {
    return selector;
  }

  /**
   *
   * Set method for the currentInterface parameter.
   *
   * @see #currentInterface
   *
   * @param currentInterface currentInterface.
   */
  public void setCurrentInterface(String currentInterface) {
    this.currentInterface = currentInterface;
  }

  /**
   *
   * Get method for the currentInterface variable.
   *
   * @see #currentInterface
   *
   * @return currentInterface.
   */
  public String getCurrentInterface() {
    return currentInterface;
  }

  /**
   *
   * Set method for the currentOperation parameter.
   *
   * @see #currentOperation
   *
   * @param currentOperation currentOperation.
   */
  public void setCurrentOperation(String currentOperation) {
    this.currentOperation = currentOperation;
  }

  /**
   *
   * Get method for the currentOperation variable.
   *
   * @see #currentOperation
   *
   * @return currentOperation.
   */
  public String getCurrentOperation() {
    return currentOperation;
  }

}
