/*
 * Tree node carrying a popup menu, which the main window shows on right click over the node, plus
 * the window registered at construction.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
Define a default node useful in a Starter's tool.
*/
class StarterNode extends DefaultMutableTreeNode {
  protected JPopupMenu popup = new JPopupMenu();
  protected StarterGUI starterGUI = null;
  public StarterNode(Object userObject) {
    super(userObject);
    // Read at construction, so this stays null for nodes created before a window registers itself
    // with StarterEnv.
    starterGUI = StarterEnv.getStarterGUI();
  }

  public JPopupMenu getPopup() {
    return popup;
  }
}
