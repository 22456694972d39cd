package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
Common functionalities of all applets reprenting a JTabbedPane component in the main frame.
*/
abstract class StarterApplet extends JPanel {
  /**
   * Lets the anonymous Close listener pass this applet to the main frame.
   */
  private StarterApplet itSelf = null;
  // The popup common to all applets
  protected JPopupMenu popup = null;
  /**
  Creates new <code>StarterApplet</code> instance.
  */
  public StarterApplet() {
    itSelf = this;
    this.initPopup();
  }
  /**
  Initialize the popupmenu associated to this applet.
  */
  private void initPopup() {
    // The Close item needs a registered StarterGUI, since it is looked up through StarterEnv.
    popup = new JPopupMenu();
    JMenuItem item = null;
    item = new JMenuItem("Close");
    item.setActionCommand("close");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("close")) {
          StarterEnv.getStarterGUI().removeStarterApplet(itSelf);
        }
      }
    });
    popup.add(item);
    // Runs from the StarterApplet constructor, before subclass field initializers, so overrides
    // must not depend on subclass fields.
    this.initPopupMenus();
  }
  /**
  Complete initialization of menus composing the popup.
  */
  protected void initPopupMenus() {
    // Method to override
  }
  public JPopupMenu getPopup() {
    return popup;
  }
  /**
  Return the name of this applet.
  */
  public abstract String getName();
}
