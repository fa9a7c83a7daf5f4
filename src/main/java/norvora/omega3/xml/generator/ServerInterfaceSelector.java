package norvora.omega3.xml.generator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Swing selection dialog class to give the user the opportunity to select
 * an interface operation and generate a page for it.
 */
public class ServerInterfaceSelector implements ActionListener {

  /** The logger */
  private static Logger logger;

  /** Main function */
  public static void main(final String[] arguments) {

    // Create the logger
    logger = LogManager.getLogger(ServerInterfaceSelector.class);

    // Create the window and set the initial start-up look and feel
    ServerInterfaceSelector sel = new ServerInterfaceSelector();

    // This runs before getWindow builds any component, because every component is created lazily.
    // Created components then pick up the system look and feel. On failure the default look and
    // feel stays in use and start-up goes on.
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      logger.error(e.getMessage());
      logger.debug(e.getMessage(), e);

    }

    JFrame frame = sel.getWindow(arguments);

    // Null comes only from four arguments whose flags do not both start with "-". In that case no
    // window is shown.
    if (frame == null) {
      logger.error("Wrong arguments supplied");
    } else {
      // Closing the window ends the JVM, the same as the Exit menu item.
      frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      frame.setVisible(true);
    }

  }

  /** Scroll pane for the tree */
  private JScrollPane treeScrollPane;

  /** The tree */
  private JTree jTree;

  /** Field interface method label */
  private JLabel jLabelInterface;

  /** The main panel */
  private JPanel detailsPanel;

  /** Field operation method label */
  private JLabel jLabelOperation;

  /** The display phase radio button */
  private JRadioButton displayRadioButton;

  /** The action phase radio button */
  private JRadioButton actionRadioButton;

  /** Make page button */
  private JButton makePageButton;

  /** Panel used as container for the components */
  private JPanel jPanel1;

  /** The main window */
  private JFrame jFrame;

  /** Content panel */
  private JPanel jContentPane;

  /** The helper class */
  private ServerInterfaceSelectorHelper helper;

  /** The button group */
  private ButtonGroup siPhaseButtonGroup;

  /** The Interface value */
  private JLabel jLabelInterfaceValue;

  /** The operation value */
  private JLabel jLabelOperationValue;

  /** The application label */
  private JLabel jLabelApplication;

  /** The application value */
  private JLabel jLabelApplicationValue;

  /** Menu bar */
  private JMenuBar jMenuBar;

  // __________________________________________________________________________
  /**
   * Class constructor
   */
  public ServerInterfaceSelector() {

    super();

  }

  /**
   * Interpret the callback from the different selection events
   *
   * @param action the action event
   */
  @Override
  public void actionPerformed(final ActionEvent action) {

    // Interpret the action command event
    String command = action.getActionCommand();

    // These strings must match the action commands set on the button and the menu items. Any other
    // command is ignored.
    if (command.equals("MakePage")) {

      // Generate the page
      boolean isDisplayPhase = this.getDisplayRadioButton().isSelected();
      // The phase is read from the radio buttons at click time, not from the last selection event.
      this.getHelper().makePage(isDisplayPhase);

    } else if (command.equals("Exit")) {

      // Quit the application
      System.exit(0);

    } else if (command.equals("ViewProps")) {

      // Show the properties
      this.getHelper().showProperties();

    }

  }

  /**
   * Returns the helper class
   *
   * @return the helper
   */
  private ServerInterfaceSelectorHelper getHelper() {

    // Created on first use, so all callers share one helper instance.
    if (this.helper == null) {
      this.helper = new ServerInterfaceSelectorHelper();
    }
    return this.helper;
  }

  /**
   * Runs the generator allowing user interaction if arguments are invalid
   *
   * @param arguments the generator arguments
   * @return Returns the window
   */
  private JFrame getWindow(final String[] arguments) {

    // The helper gets this selector before any of its values are set or initialised.
    this.getHelper().setupSelector(this);

    // Exactly four arguments are read as two flag/value pairs, and both flags must start with "-".
    // Any other count is not an error: the window still opens with an empty application name and
    // client directory.
    if (arguments.length == 4) {
      if (!(arguments[0].startsWith("-") && arguments[2].startsWith("-"))) {
        // Not a recognised usage
        return null;
      }

      // Only a first flag starting with "-cd" fixes the order. {"-cd", "out", "-x", "Shop"} gives
      // client dir "out" and application "Shop". Any other first flag swaps the roles, so {"-x",
      // "Shop", "-cd", "out"} gives the same result.
      if (arguments[0].startsWith("-cd")) {
        this.getHelper().setClientDir(arguments[1]);
        this.getHelper().setAppName(arguments[3]);
      } else {
        this.getHelper().setClientDir(arguments[3]);
        this.getHelper().setAppName(arguments[1]);
      }
    } else {
      this.getHelper().setAppName("");
      this.getHelper().setClientDir("");
    }

    // Initialise all the default values
    this.getHelper().initialise();

    // Group the phase radio buttons
    this.getSiPhaseButtonGroup();

    // Setup the tree
    this.getHelper().setupTree(this.getJTree());

    // Add the action listener to the button
    this.getMakePageButton().addActionListener(this);
    // Null interface and operation give the start-up state: both value labels are blank, Make Page
    // is disabled and the display phase is selected.
    this.handleInterfaceSelection(this.getHelper().getAppName(), null,
      null, true);

    return this.getJFrame();

  }

  // __________________________________________________________________________
  /**
   * Handle an interface and operation selection event by updating the GUI
   * accordingly
   *
   * @param appName The application name
   * @param interfaceName The interface name
   * @param operName The operation name
   * @param isDisplayPhase True if it's the display phase
   */
  void handleInterfaceSelection(final String appName,
    final String interfaceName, final String operName,
    final boolean isDisplayPhase) {

    // Make Page is enabled only when both names are present, so "MakePage" cannot fire without a
    // full selection. A partial selection clears both labels.
    boolean enable = (interfaceName != null) && (operName != null);

    this.getJLabelApplicationValue().setText(appName);
    this.getJLabelInterfaceValue().setText(enable ? interfaceName : "");
    this.getJLabelOperationValue().setText(enable ? operName : "");
    this.getMakePageButton().setEnabled(enable);
    if (isDisplayPhase) {
      this.getDisplayRadioButton().setSelected(true);
    } else {
      this.getActionRadioButton().setSelected(true);
    }

  }

  // __________________________________________________________________________
  /**
   * Gets the tree scroll pane
   *
   * @return Returns the tree scroll pane
   */
  private JScrollPane getTreeScrollPane() {

    if (this.treeScrollPane == null) {
      this.treeScrollPane = new JScrollPane();
      this.treeScrollPane.setViewportView(this.getJTree());
      // The pane is 352x391, placed at the left of the container panel.
      this.treeScrollPane.setBounds(3, 7, 352, 391);
    }
    return this.treeScrollPane;
  }

  /**
   * Gets the tree
   *
   * @return Returns the tree
   */
  private JTree getJTree() {

    if (this.jTree == null) {
      this.jTree = new JTree();
      this.jTree.setRootVisible(true);

    }
    return this.jTree;

  }

  /**
   * Gets the label
   *
   * @return Returns the label
   */
  private JLabel getJLabelInterface() {

    if (this.jLabelInterface == null) {
      this.jLabelInterface = new JLabel();
      this.jLabelInterface.setBounds(20, 50, 80, 20);
      this.jLabelInterface.setText("Interface:");
      this.jLabelInterface.setHorizontalAlignment(SwingConstants.RIGHT);
      this.jLabelInterface.setMaximumSize(new Dimension(66, 15));
      this.jLabelInterface.setMinimumSize(new Dimension(66, 15));
      this.jLabelInterface.setPreferredSize(new Dimension(66, 15));
    }
    return this.jLabelInterface;
  }

  /**
   * Gets the details panel
   *
   * @return Returns the details panel
   */
  private JPanel getDetailsPanel() {

    if (this.detailsPanel == null) {
      this.detailsPanel = new JPanel();
      // With no layout manager, each child is placed only by its own setBounds. A new component
      // needs explicit bounds or it will not appear.
      this.detailsPanel.setLayout(null);
      this.detailsPanel.add(this.getJLabelInterface(), this
        .getJLabelInterface().getName());
      this.detailsPanel.add(this.getJLabelOperation(), null);
      this.detailsPanel.add(this.getDisplayRadioButton(), null);
      this.detailsPanel.add(this.getActionRadioButton(), null);
      this.detailsPanel.add(this.getMakePageButton(), null);
      this.detailsPanel.add(this.getJLabelInterfaceValue(), null);
      this.detailsPanel.add(this.getJLabelOperationValue(), null);
      this.detailsPanel.add(this.getJLabelApplication(), null);
      this.detailsPanel.add(this.getJLabelApplicationValue(), null);
      // Starts at x=360, just right of the tree pane (3 + 352 = 355). It ends at 709, inside the
      // 715-wide container panel.
      this.detailsPanel.setBounds(360, 7, 349, 382);
    }
    return this.detailsPanel;
  }

  /**
   * Gets the operations label
   *
   * @return Returns the operations label
   */
  private JLabel getJLabelOperation() {

    if (this.jLabelOperation == null) {
      this.jLabelOperation = new JLabel();
      this.jLabelOperation.setBounds(20, 75, 80, 20);
      this.jLabelOperation.setText("Operation:");
      this.jLabelOperation.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return this.jLabelOperation;
  }

  /** Gets the radio button for the display phase
   *
   * @return Returns the radio button for the display phase
   */
  private JRadioButton getDisplayRadioButton() {

    if (this.displayRadioButton == null) {
      this.displayRadioButton = new JRadioButton();
      this.displayRadioButton.setBounds(105, 110, 230, 20);
      this.displayRadioButton.setText("Display phase");
      // The display phase is the default. handleInterfaceSelection resets it on every selection
      // event.
      this.displayRadioButton.setSelected(true);

    }
    return this.displayRadioButton;
  }

  /**
   * Gets the radio button for the action phase
   *
   * @return Returns the radio button for the action phase
   */
  private JRadioButton getActionRadioButton() {

    if (this.actionRadioButton == null) {
      this.actionRadioButton = new JRadioButton();
      this.actionRadioButton.setBounds(105, 135, 230, 20);
      this.actionRadioButton.setText("Action phase");
    }
    return this.actionRadioButton;
  }

  /**
   * Gets the button
   *
   * @return Returns the button
   */
  private JButton getMakePageButton() {

    if (this.makePageButton == null) {
      this.makePageButton = new JButton();
      this.makePageButton.setBounds(222, 333, 103, 25);
      this.makePageButton.setText("Make Page");
      this.makePageButton.setActionCommand("MakePage");

    }
    return this.makePageButton;
  }

  /**
   * Gets the JPanel
   *
   * @return Returns the JPanel
   */
  private JPanel getJPanel1() {

    if (this.jPanel1 == null) {
      this.jPanel1 = new JPanel();
      // Absolute layout as well. The tree pane and details panel sit side by side inside the
      // 715x400 area.
      this.jPanel1.setLayout(null);
      this.jPanel1.add(this.getDetailsPanel(), this.getDetailsPanel().getName());
      this.jPanel1.add(this.getTreeScrollPane(), this.getTreeScrollPane()
        .getName());
      this.jPanel1.setBounds(0, 0, 715, 400);
    }
    return this.jPanel1;
  }

  /**
   * Gets the content pane
   *
   * @return Returns the content pane
   */
  private JPanel getJContentPane() {

    if (this.jContentPane == null) {
      this.jContentPane = new JPanel();
      this.jContentPane.setLayout(null);
      this.jContentPane.add(this.getJPanel1(), this.getJPanel1().getName());
    }
    return this.jContentPane;

  }

  /**
   * Gets the window
   *
   * @return Returns the window
   */
  protected JFrame getJFrame() {

    if (this.jFrame == null) {
      this.jFrame = new JFrame("Norvora User Interface Metadata Generator");
      this.jFrame.setContentPane(this.getJContentPane());
      // The size is fixed and the frame is not resizable, because every child uses absolute bounds
      // that do not adapt. The extra width and height over the 715x400 panel leave room for the
      // frame decorations and the menu bar.
      this.jFrame.setSize(727, 450);
      this.jFrame.setLocation(0, 0);
      this.jFrame.setResizable(false);
      this.jFrame.setJMenuBar(this.getJMenuBar());
      // The path has no leading slash, so it is resolved relative to this class's package. The
      // image must ship alongside the class.
      this.jFrame.setIconImage(new ImageIcon(this.getClass().getResource(
        "images/logo.gif")).getImage());
    }
    return this.jFrame;

  }

  /**
   * Loads the menu bar
   *
   * @return Returns the menu bar
   */
  private JMenuBar getJMenuBar() {

    if (this.jMenuBar == null) {

      JMenu file;
      JMenuItem exit;

      this.jMenuBar = new JMenuBar();
      file = new JMenu("File");

      file.setMnemonic('F');
      JMenuItem view = new JMenuItem("View Settings...");
      view.setMnemonic('V');
      // "ViewProps" and "Exit" are dispatched by actionPerformed on this same listener.
      view.setActionCommand("ViewProps");
      view.addActionListener(this);
      file.add(view);

      exit = new JMenuItem("Exit");
      exit.setMnemonic('X');
      exit.setActionCommand("Exit");
      exit.addActionListener(this);
      file.add(exit);

      this.jMenuBar.add(file);
    }

    return this.jMenuBar;
  }

  /**
   * Gets the button group for the selection of the page generation phase
   *
   * @return Returns the button group for the page generation phase
   */
  private ButtonGroup getSiPhaseButtonGroup() {

    if (this.siPhaseButtonGroup == null) {
      this.siPhaseButtonGroup = new ButtonGroup();
      this.siPhaseButtonGroup.add(this.getDisplayRadioButton());
      this.siPhaseButtonGroup.add(this.getActionRadioButton());
    }
    return this.siPhaseButtonGroup;
  }

  /**
   * Gets the label for the selected interface
   *
   * @return Returns the label for the selected interface
   */
  private JLabel getJLabelInterfaceValue() {

    if (this.jLabelInterfaceValue == null) {
      this.jLabelInterfaceValue = new JLabel();
      this.jLabelInterfaceValue.setBounds(105, 50, 230, 20);
      this.jLabelInterfaceValue.setText("");
    }
    return this.jLabelInterfaceValue;
  }

  /**
   * Gets the label for the selected operation
   *
   * @return Returns the label for the selected operation
   */
  private JLabel getJLabelOperationValue() {

    if (this.jLabelOperationValue == null) {
      this.jLabelOperationValue = new JLabel();
      this.jLabelOperationValue.setBounds(105, 75, 230, 20);
      this.jLabelOperationValue.setText("");
    }
    return this.jLabelOperationValue;
  }

  /**
   * Gets the label for the application
   *
   * @return Returns the label for the application
   */
  private JLabel getJLabelApplication() {

    if (this.jLabelApplication == null) {
      this.jLabelApplication = new JLabel();
      this.jLabelApplication.setBounds(20, 25, 80, 20);
      this.jLabelApplication.setText("Application:");
      this.jLabelApplication.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return this.jLabelApplication;
  }

  /**
   * Gets the label for the selected application
   *
   * @return Returns the label for the selected application
   */
  private JLabel getJLabelApplicationValue() {

    if (this.jLabelApplicationValue == null) {
      this.jLabelApplicationValue = new JLabel();
      this.jLabelApplicationValue.setBounds(105, 25, 230, 20);
      this.jLabelApplicationValue.setText("");
    }
    return this.jLabelApplicationValue;
  }

}
