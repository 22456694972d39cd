/*
 * Base class for a Swing editor tied to one file. It tracks unsaved changes and offers Save and
 * View actions, bound to Ctrl-S and Ctrl-W. Subclasses supply the text through getContentAsString.
 * save writes that text to relatedFile, clears the change flag, updates the tree node and drops
 * the "*" from the file label; notifyChange sets the flag, adds the "*" and updates the node. View
 * shows the current in-memory content, not the file on disk.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

abstract class EditorApplet extends StarterApplet {

//******************************************************************************
//  Attributes
//******************************************************************************

  protected File        relatedFile = null;
  /**
   * Created in the constructor around this applet and passed to starterGUI.nodeChanged whenever
   * the save state changes.
   */
  protected EditorNode  relatedNode = null;
  protected StarterGUI  starterGUI  = null;

// Attributes (private scope)
// --------------------------
  private JButton    fileNameLabel            = null;
  /**
   * Set only by notifyChange and cleared only after a save completes; saveAs alone leaves it as it
   * is.
   */
  private boolean    changedSinceLastSave = false;
  private Action     saveAction           = null;
  private Action     viewAction           = null;

//******************************************************************************
//  Constructor
//******************************************************************************

// CONSTRUCTORS
// ------------

  public EditorApplet( File file ) {
    super();

    relatedFile = file;

    starterGUI  = StarterEnv.getStarterGUI();
    relatedNode = new EditorNode( this );

    // Both actions must exist before initGUI, which binds them to the button and the key maps.
    saveAction = new SaveAction( this );
    viewAction = new ViewAction( this );

    initGUI();
  }

//******************************************************************************
//  Methods
//******************************************************************************

  public String getName() {
    return( relatedFile.getName() );
  }

  /**
  * Provides the associated node
  *
  * @return The associated node
  **/

  public EditorNode getEditorNode() {
    return( relatedNode );
  }

// Methods (private scope)
// -----------------------

  private void initGUI() {
    setLayout( new BorderLayout() );

    JPanel  header = new JPanel( new GridLayout( 1, 1 ) );

    JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    // setAction replaces the button text with the action name "View", so the path is set again
    // right after.
    fileNameLabel = new JButton( relatedFile.getPath() );
    fileNameLabel.setAction( viewAction );

    fileNameLabel.setText( relatedFile.getPath() );

    panel.add( fileNameLabel );
    header.add( panel );
    header.setBorder( BorderFactory.createTitledBorder( "Sequence file " ) );

    this.add( "North", header );

    //
    //  Save action (ctrl-s)
    //
    getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_S, KeyEvent.CTRL_MASK ), saveAction.getValue( Action.NAME ) );
    // The action name is the key linking the input map to the action map. WHEN_IN_FOCUSED_WINDOW
    // makes the shortcut work wherever focus is inside the window.
    getActionMap().put( saveAction.getValue( Action.NAME ), saveAction );

    //
    //  View action (ctrl-w)
    //
    getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_W, KeyEvent.CTRL_MASK ), viewAction.getValue( Action.NAME ) );
    getActionMap().put( viewAction.getValue( Action.NAME ), viewAction );
  }

//******************************************************************************
//  Sub-classes shold implement this method
//******************************************************************************

  protected abstract String getContentAsString() throws StarterException;

// Save
// ----

  public void save() throws IOException, StarterException {
    saveAs( relatedFile );

    // Cleared only after saveAs returns; if writing throws, the flag stays set and the label keeps
    // its "*".
    changedSinceLastSave = false;

    //
    //  Update the node
    //
    starterGUI.nodeChanged( relatedNode );

    // Drops the "*" that notifyChange put on the label.
    fileNameLabel.setText( relatedFile.getPath() );
  }

  public void saveAs( File file ) throws IOException, StarterException {
    // The content is built before the file is opened, so a StarterException from the subclass
    // leaves the file as it was.
    String content = getContentAsString();
    FileWriter fw = new FileWriter( file );
    try {
      fw.write( content );
    }
    finally {
      // Closes the writer even when write fails; the exception still propagates to the caller.
      fw.close();
    }
  }

// View
// ----

  private static class ViewAction extends AbstractAction {

    final EditorApplet editorApplet;

    public ViewAction( EditorApplet applet )  {
      super( "View" );

      editorApplet = applet;
    }

    public void actionPerformed( ActionEvent evt ) {
      try {
        String        title = editorApplet.relatedFile.getPath();
        JDialog       viewer;
        JTextArea     textArea;
        JScrollPane   scroll;

        // A "*" in the title signals unsaved changes, matching the file label.
        if( editorApplet.changedSinceLastSave ) {
          title = new StringBuffer().append( title ).append( "*" ).toString();
        }

        // Modal, so show blocks until the viewer is closed.
        viewer = new JDialog( editorApplet.starterGUI, title, true );

        viewer.getContentPane().setLayout( new BorderLayout() );

        textArea = new JTextArea();
        textArea.setEditable( false );
        textArea.setTabSize( 2 );
        textArea.setText( editorApplet.getContentAsString() );

        scroll = new JScrollPane( textArea );
        viewer.getContentPane().add( "Center", scroll );

        viewer.setSize( 500, 600 );
        viewer.show();
      }
      catch( StarterException e ) {
        StarterEnv.throwException( e );
      }
    }
  }

  /**
  * Save action: saves the file sequence (ctrl-s).
  *
  */

  private static class SaveAction extends AbstractAction {

    final EditorApplet editorApplet;

    public SaveAction( EditorApplet applet )  {
      super( "Save" );

      editorApplet = applet;
    }

    public void actionPerformed( ActionEvent evt ) {
      try {
        // Both failure kinds are passed to StarterEnv.throwException; after a failure the change
        // flag stays set.
        editorApplet.save();
      }
      catch ( StarterException e ) {
        StarterEnv.throwException( e );
      }
      catch ( IOException e ) {
        StarterEnv.throwException( e );
      }
    }
  }

  public Action getSaveAction() {
    return( saveAction );
  }

  /**
  * Marks the file as changed since the last save, then updates the file
  * name label and the associated node.
  *
  **/

  public void notifyChange() {
    // Called by subclasses and CaseEditor on every edit; it only flags the change and writes
    // nothing to disk.
    changedSinceLastSave = true;

    fileNameLabel.setText( new StringBuffer().append( relatedFile.getPath() ).append( "*" ).toString() );

    starterGUI.nodeChanged( relatedNode );
  }

  public File getRelatedFile() {
    return( relatedFile );
  }

  public boolean isChangedSinceLastSave() {
    return( changedSinceLastSave );
  }
}
