package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
This class is in charge of displaying a JTree and a monitor.
*/
public class StarterGUI extends JFrame implements TreeSelectionListener {
  // Views
  private JTree mainTree = null;
  private JTabbedPane tabbedPane = null;
  private JSplitPane splitPane = null;
  public StarterGUI() {
    // StarterNode takes the GUI from StarterEnv in its constructor, so this must happen before
    // initGUI builds any nodes.
    StarterEnv.registerStarterGUI(this); // Essential
    this.initGUI();
  }
  /**
  Load the saved transfers and restore the last state of the tree.
  */
  private void initState() {
    // Separate try blocks, so a failure loading transfers still lets the tree state be restored.
    try {
      Host.loadSavedTransfers();
    }
    catch (StarterException e) {
      StarterEnv.throwException(e);
    }
    try {
      this.getStarterTreeModel().restoreLastState();
    }
    catch (StarterException e) {
      StarterEnv.throwException(e);
    }
  }
  /**
  Init all the widget of this gui.
  */
  private void initGUI() {
    this.setSize(600, 400);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        // close reports its own errors, so the exit always follows.
        StarterGUI.this.close();
        System.exit(0);
      }
    });
    this.setTitle("TP2 Config manager");
    // Center
    StarterTreeModel starterTreeModel = new StarterTreeModel();
    mainTree = new JTree(starterTreeModel);
    ToolTipManager.sharedInstance().registerComponent(mainTree);
    mainTree.putClientProperty("JTree.lineStyle", "Angled");
    mainTree.addMouseListener(new TreeListener(this));
    mainTree.addTreeSelectionListener(this);
    JScrollPane treeScroll = new JScrollPane(mainTree);
    tabbedPane = new JTabbedPane();
    tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
    tabbedPane.addMouseListener(new TabbedPaneListener(this));
    // With HORIZONTAL_SPLIT, the top component is the left pane and the bottom component the right
    // one; the tree gets 150 of the 600 pixels.
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setTopComponent(treeScroll);
    splitPane.setBottomComponent(tabbedPane);
    splitPane.setDividerLocation(150);
    this.getContentPane().add(splitPane, "Center");
  }
  /**
  Expand the tree until node path is unfold.
  */
  public void expandToNode(StarterNode node) {
    TreePath path = new TreePath(node.getPath());
    mainTree.expandPath(path);
    mainTree.fireTreeExpanded(path);
  }

  /**
  Add the given casemon to the list of running montior - also display it to the user.
  */
  public void addStarterApplet(StarterApplet starterApplet) {
    tabbedPane.addTab(starterApplet.getName(), starterApplet);
    this.showStarterApplet(starterApplet);
  }
  /**
  Remove the given casemon from the list of running montior.
  */
  public void removeStarterApplet(StarterApplet starterApplet) {
    tabbedPane.remove(starterApplet);
  }
  /**
  Return true if the given casemon is in the list of running monitor.
  */
  public boolean containsStarterApplet(StarterApplet starterApplet) {
    // Matches by component identity.
    if (tabbedPane.indexOfComponent(starterApplet) >= 0) {
      return true;
    }
    return false;
  }
  /**
  Display the given monitor in front of every other (if running) monitors
  */
  protected void showStarterApplet(StarterApplet starterApplet) {
    tabbedPane.setSelectedComponent(starterApplet);
  }
  /**
  Return the currently displayed casemon.
  */
  public StarterApplet getSelectedStarterApplet() {
    return (StarterApplet)tabbedPane.getSelectedComponent();
  }
  /**
  Closing all window even those opened concurrently.
  Save the TreePath of the tree nodes in order to reopen them at the next start of the tool.
  */
  final void close() {
    // One try block: if closing the tree model fails, transfers are not saved.
    try {
      this.getStarterTreeModel().close();
      Host.saveTransfersConfigs();
    }
    catch (StarterException e) {
      StarterEnv.throwException(e);
    }
  }
  /**
  Show the popup corresponding to the given info.
  @param info the information whose popup is displayed.
  @param x the x position of the popup display (begins in the top of the graph)
  @param y the y position of the popup display (begins in the top of the graph)
  */
  private void showInfoPopup(StarterNode info, int x, int y) {
    JPopupMenu popup = info.getPopup();
    popup.show(mainTree, x, y);
  }
  /**
  Notify this graphical tool that the given info has been reparented - in order to refresh it appropriately.
  */
  public void nodeStructureChanged(StarterNode node) {
    this.getStarterTreeModel().nodeStructureChanged(node);
    mainTree.repaint();
  }
  /**
  Notify this graphical tool that the given (leaf) info has changed - in order to refresh it appropriately.
  */
  public void nodeChanged(StarterNode node) {
    if (node instanceof EditorNode) {
      ( (EditorNode)node).update();
    }
    this.getStarterTreeModel().nodeChanged(node);
    mainTree.repaint();
  }

  /**
  Called whenever the value of the selection changes.
  @param evt the event that characterizes the change.
  */
  public void valueChanged(TreeSelectionEvent evt) {

    // Selecting a node only brings forward an editor already open; it never opens one.
    Object node = evt.getPath().getLastPathComponent();
    if (node instanceof EditorNode) {
      EditorApplet editor = ( (EditorNode)node).getEditor();
      if (this.containsStarterApplet(editor)) {
        this.showStarterApplet(editor);
      }
    }
  }
  ////////////////////////////////////////////////////////////////////////////
  // Inner classes
  ////////////////////////////////////////////////////////////////////////////
  /**
  This outer class is in charge of raising the popupmenu of the selected applet
  when its tab is right clicked.
  */
  private static class TabbedPaneListener extends MouseAdapter {
    final StarterGUI gui;
    TabbedPaneListener(StarterGUI gui) {
      this.gui = gui;
    }
    public void mousePressed(MouseEvent evt) {
      // The index check keeps getBoundsAt away from -1 when no applet tab is open.
      if ( (evt.getModifiers() == MouseEvent.BUTTON3_MASK) &&
           (gui.tabbedPane.getSelectedIndex() >= 0) &&
           ( (gui.tabbedPane.getBoundsAt(gui.tabbedPane.getSelectedIndex()).contains(evt.getX(), evt.getY())))) {
        gui.getSelectedStarterApplet().getPopup().show(gui.tabbedPane, evt.getX(), evt.getY());
      }
    }
  }

  /**
  This outer class is in charge of raising a popup window when right click on a JTree.
  */
  private static class TreeListener extends MouseAdapter {
    final StarterGUI gui;
    TreeListener(StarterGUI gui) {
      this.gui = gui;
    }
    public void mousePressed(MouseEvent evt) {
      int x = evt.getX(), y = evt.getY();
      // Taking the closest path makes a click beside a row act on the nearest node, selected or
      // not.
      StarterNode node = (StarterNode) ( (gui.mainTree.getClosestPathForLocation(x, y)).getLastPathComponent());
      // Show popup when right click
      if (evt.getModifiers() == MouseEvent.BUTTON3_MASK) {
        gui.showInfoPopup(node, x, y);
      }
      else {
        // Double left click opens an editor tab once; an editor already open is not added again.
        if ( (evt.getModifiers() == MouseEvent.BUTTON1_MASK) &&
            (evt.getClickCount() == 2)) {
          if (node instanceof EditorNode) {
            EditorApplet editor = ( (EditorNode)node).getEditor();
            if (!gui.containsStarterApplet(editor)) {
              gui.addStarterApplet(editor);
            }
          }
          else if (node instanceof HostNode) {
            ( (HostNode)node).getHost().showConfigDialog();
          }
        }
      }
    }
  }

  static public void main(String[] arg) {
    StarterGUI starterGUI = new StarterGUI();
    // State is restored after the frame and tree exist, and before the frame is shown.
    starterGUI.initState();
    starterGUI.show();
  }
  /**
   * @return the model which is used to drive the graph of nodes composing the topNode
   */
  public StarterTreeModel getStarterTreeModel() {
    return (StarterTreeModel) mainTree.getModel();
  }
}
