/*
 * Serves one test case's property map as a two-column Swing table model (name, value), along with
 * the panel, renderers, cell editor, popup menus and dialog that edit it. Rows are not stored:
 * each row's key is found by walking the key iterator of tp2Properties. The walk lists every set
 * key or only keys set to a non-default value, depending on showUnchangedDefaults. Edits from the
 * cell editor, the New menu, the reset/remove items and the multi-line dialog all write into
 * tp2Properties. Each then calls notifyChange on relatedSeqFileEditor and fireTableDataChanged so
 * the view re-reads the map. Package, case and user names live in three text fields made by the
 * constructor, read by the getters and copy, and placed in the header of the lazily built panel.
 */
package com.sap.sapdb.benchmark.tp2.util.starter;

import com.sap.sapdb.benchmark.tp2.common.PropertyException;
import com.sap.sapdb.benchmark.tp2.common.Tp2TestProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
* A <code>TableModel</code> for a case properties map.
**/
class CaseEditor extends DefaultTableModel {

  /**
   * Column indexes shared by the model, both renderers, the cell editor and the mouse handler:
   * names are in column 0 and values in column 1.
   */
  private static final int PROPNAME_COL  = 0;
  private static final int PROPVALUE_COL = 1;

//
//  Constants
//

  public static final String USER_NAME_KEY = "benchmark.case.user";

//******************************************************************************
//  Attributes
//******************************************************************************

  private Tp2TestProperties       tp2Properties          = null;
  /**
   * Built on the first getCaseEditorPanel call and reused afterwards, so each editor has at most
   * one panel.
   */
  private CaseEditorPanel         caseEditorPanel        = null;

  private MouseListener caseTabListener    = null;
  /**
   * When false, rows list only keys set to a non-default value; when true, every set key. Changing
   * it moves which key sits at each row index, so every flip must be followed by a full table
   * refresh.
   */
  private boolean                 showUnchangedDefaults  = false;
  /**
   * Always this; the panel hands it to CaseEditorTable and reaches relatedSeqFileEditor through
   * it.
   */
  private CaseEditor              itSelf                 = null;
  /**
   * Receives notifyChange after every property edit and after typing in the header fields.
   */
  private SeqFileEditor           relatedSeqFileEditor   = null;

//******************************************************************************
//  Constructors
//******************************************************************************

// CONSTRUCTORS
// ------------

  /**
  * Creates a case editor whose properties map is initialized with the given
  * properties, if any.
  *
  * @throws StarterException In case the properties map cannot be initializaed.
  **/

  public CaseEditor( SeqFileEditor seqFileEditor, String packageName, String caseName, String userName, SortedMap propertiesArg ) throws StarterException {

    // Only a PropertyException from filling the map is expected here; it is rethrown wrapped in a
    // StarterException.
    try {

      itSelf = this;
      relatedSeqFileEditor = seqFileEditor;

      //
      //  Copy the given properties into a new properties map
      //
      tp2Properties = new Tp2TestProperties();

      // With a null map the new Tp2TestProperties is left as constructed, with nothing copied in.
      if( propertiesArg != null ) {
        tp2Properties.putPropertiesMap( propertiesArg );
      }

      // The fields are created here rather than in the panel, so the getters and copy work before
      // any panel exists. The numbers are column widths.
      packageNameTF = new JTextField( packageName, 25 );
      caseNameTF = new JTextField( caseName, 15 );
      userNameTF = new JTextField( userName, 10 );
    }
    catch( PropertyException e ) {
      throw new StarterException( "Could not initialize CaseEditor", e );
    }
  }

  /**
  * returns the <code>CaseEditorPanel</code> associated to this
  * <code>CaseEditor</code>. If not previously initialized, a new
  * <code>CaseEditorPanel</code> is initialized when calling method
  *
  * @return The case editor panel
  **/

  public JPanel getCaseEditorPanel() {
    // Once built, the panel keeps key listeners on the shared text fields, so a second panel would
    // register them twice.
    if( caseEditorPanel == null ) {
      caseEditorPanel = new CaseEditorPanel( this );
    }
    return( caseEditorPanel );
  }

  /**
  * Returns the package name associated to this case editor
  *
  * @return The package name.
  **/

  public String getPackageName() {
    // Reads the live field text, so it includes typing that has not been saved.
    return( packageNameTF.getText() );
  }

  public String getUserName() {
    return( userNameTF.getText() );
  }

  /**
  * Returns the case name associated to this case editor
  *
  * @return The case name
  **/

  public String getCaseName() {
    return( caseNameTF.getText() );
  }

  /**
  * Provides a copy of the non default properties contained in this
  * case editor.
  *
  * @return The properties map
  **/

  public SortedMap getNonDefaultProperties() throws StarterException {
    try {

      // A new TreeMap, so changes to the result do not alter tp2Properties. Keys come out sorted,
      // as the SortedMap return type promises.
      TreeMap result = new TreeMap();

      // Only keys from listSetToNonDefaultKeys are taken, so properties left at their default are
      // not in the result.
      for( Iterator it=tp2Properties.listSetToNonDefaultKeys(); it.hasNext(); ) {
        String key = (String)it.next();

        result.put( key, tp2Properties.getProperty( key ) );
      }

      return( result );
    }
    catch( PropertyException e ) {
      throw new StarterException( "Properties problem", e );
    }
  }

  /**
  * Provides a copy of this <code>CaseEditor</code>. The properties map of the new
  * <code>CaseEditor</code> will contains only properties set to a value different
  * from its default one.
  *
  * @return The case editor copy
  * @throws StarterException In case the properties map cannot be initializaed.
  **/

  public CaseEditor copy() throws StarterException {
    // The copy reports to the same relatedSeqFileEditor. It gets distinct String objects for the
    // three names and only the non-default properties.
    return( new CaseEditor(
      relatedSeqFileEditor,
      new String( packageNameTF.getText() ),
      new String( caseNameTF.getText() ),
      new String( userNameTF.getText()),
      getNonDefaultProperties()
    ) );
  }

//******************************************************************************
//  Methods for DefaultTableModel
//******************************************************************************

//
//  Utility methods
//

  private String getPropName( int rowIndex ) {
    // Stays null when the loop does not run, that is for a negative rowIndex such as the -1
    // returned by rowAtPoint.
    String result = null;

    // Keys are found by position: the loop calls next rowIndex times, then once more to take the
    // key. For rowIndex 2 it skips two keys and returns the third. A rowIndex at or beyond the key
    // count makes next throw NoSuchElementException.
    if( showUnchangedDefaults ) {
      Iterator it = tp2Properties.listSetKeys();

      for( int i=0; i<=rowIndex; i++ ) {
        if( i == rowIndex ) {
          result = (String)it.next();
          break;
        }
        else {
          it.next();
        }
      }
    }
    else {
      // Same walk over the non-default keys, matching the count getRowCount returns in this mode.
      Iterator it = tp2Properties.listSetToNonDefaultKeys();

      for( int i=0; i<=rowIndex; i++ ) {
        if( i == rowIndex ) {
          result = (String)it.next();
          break;
        }
        else {
          it.next();
        }
      }
    }

    return( result );
  }

  private Object getPropValue( int rowIndex ) throws PropertyException {

    // Repeats the positional walk for every read, so reading row n costs n+1 iterator steps.
    return( tp2Properties.getProperty( getPropName( rowIndex ) ) );
  }

//
//  TableModel interface
//

  /**
  * @return 2 since there are name and value columns.
  **/

  public int getColumnCount() {
    return( 2 );
  }

  /**
  * @return The number of displayed properties
  **/

  public int getRowCount() {

    int rowCnt = 0;

    // Returns 0 while tp2Properties is null, which it is until the constructor assigns it.
    if( tp2Properties == null ) {
      return( 0 );
    }
    else if( showUnchangedDefaults ) {
      // Counts by walking listSetKeys, the same iterator getPropName walks in this mode, so the
      // two agree.
      Iterator it = tp2Properties.listSetKeys();

      while( it.hasNext() ) {
        it.next();
        rowCnt++;
      }

      return( rowCnt );
    }
    else {
      // This count must equal the length of listSetToNonDefaultKeys, because getPropName walks
      // that iterator for each row below it.
      return( tp2Properties.nbrOfSetToNonDefault() );
    }
  }

  public Object getValueAt( int rowIndex, int columnIndex ) {
    try {
      // Column 0 yields the key, column 1 its current value, and any other column null.
      if( columnIndex == PROPNAME_COL ) {
        return( getPropName( rowIndex ) );
      }
      else if( columnIndex == PROPVALUE_COL ) {
        return( getPropValue( rowIndex ) );
      }
      else {
        return( null );
      }
    }
    catch( PropertyException e ) {
      // The error goes to StarterEnv.throwException; if that returns, the method falls through and
      // returns null.
      StarterEnv.throwException( e );
    }

    return( null );
  }

  public String getColumnName( int columnIndex ) {
    switch( columnIndex ) {
      case PROPNAME_COL :
        return( "Name" );
      case PROPVALUE_COL :
        return( "Value" );
      default :
        return( "[UNKNOWN]" );
    }
  }

  /**
  * Overrides method <code>DefaultTableModel.isCellEditable<code>
  * @return true for value cells only
  */
  public boolean isCellEditable( int rowIndex, int columnIndex ) {
    // Only values are edited in place; names change only through the New menu and the reset/remove
    // items.
    if( columnIndex == PROPVALUE_COL ) {
      return( true );
    }
    else {
      return( false );
    }
  }

  /**
  * Overrides method from <code>AbstractTableModel.setValueAt<code>.
  * Sets the property of the given row to the string form of the value.
  */

  public void setValueAt( Object value, int rowIndex, int columnIndex ) {
    try {
      // The key is read back from column 0 of the same row, and the value is stored as its
      // toString. A Boolean, or the StringBuffer sent by PropDialog, therefore becomes plain text.
      tp2Properties.setProperty( getValueAt( rowIndex, 0 ).toString(), value.toString() );

      // Marks the owning sequence file as modified before the table repaints.
      relatedSeqFileEditor.notifyChange();

      // A full refresh, because rows are recomputed from the map rather than held by the model.
      fireTableDataChanged();
    }
    catch( PropertyException e ) {
      StarterEnv.throwException( e );
    }
  }

  /**
   * Shared by the model (getters and copy) and by CaseEditorPanel, which places them in its header
   * and listens to their keys.
   */
  private JTextField userNameTF  = null;
  private JTextField caseNameTF  = null;
  private JTextField packageNameTF = null;

//******************************************************************************
// Inner classes
//******************************************************************************

  /**
  * Toggles the display of properties left at their default value
  **/

  private class ShowHideDefaults implements ActionListener {

    ShowHideDefaults() {
      super();
    }

    public void actionPerformed( ActionEvent evt ) {
      // Flipping the mode changes both the row count and the key behind each index, hence the full
      // refresh.
      showUnchangedDefaults = !showUnchangedDefaults;

      fireTableDataChanged();
    }
  }

  /**
  * Removes a key from the properties map (or resets it to its default)
  **/

  private class RemoveKey implements ActionListener {
    /**
     * Captured when the popup is built, so the action acts on the key that was right-clicked even
     * if rows shift before it is chosen.
     */
    private String key = null;

    public RemoveKey( String key ) {
      super();

      this.key = key;
    }

    public void actionPerformed( ActionEvent evt ) {
      try {
        // Setting null is what both menu items use: "Remove key" for keys without a default and
        // "Reset to default" for keys that have one.
        tp2Properties.setProperty( key, null );

        relatedSeqFileEditor.notifyChange();

        fireTableDataChanged();
      }
      catch( PropertyException e ) {
        StarterEnv.throwException( e );
      }
    }
  }

  /**
  * "New" menu used to add new poperty to the properties map
  **/

  private static class NewPropMenu extends JMenu implements ActionListener {

    /**
     * Static nested class, so the target editor is held explicitly and reached by field access.
     */
    final CaseEditor caseEditor;

    public NewPropMenu( CaseEditor editor ) {
      super( "New" );

      caseEditor = editor;

      JMenuItem item   = null;
      String    keyStr = null;

      try {

        // Offers only keys from listNonSetKeys. A new menu is built for each popup, so the list
        // reflects the map when the menu opens.
        for( Iterator it=editor.tp2Properties.listNonSetKeys(); it.hasNext(); ) {
          keyStr = (String)it.next();

          //
          //  Do not display the user name
          //
          if( !keyStr.equals( CaseEditor.USER_NAME_KEY ) ) {
            // The key serves as both label and action command, so actionPerformed reads it back
            // from the event.
            item = new JMenuItem( keyStr );

            item.setActionCommand( keyStr );
            item.addActionListener( this );
            item.setToolTipText( Tp2TestProperties.getDescription( keyStr ) );

            add( item );
          }
        }
      }
      catch( PropertyException e ) {
        // A listing failure is only printed; the menu keeps whatever items were added before it.
        e.printStackTrace();
      }
    }

    public void actionPerformed( ActionEvent evt ) {
      try {
        String key = evt.getActionCommand();

        // A new key starts with an empty string; its real value is then set in the table or the
        // dialog.
        caseEditor.tp2Properties.setProperty( key, "" );

        caseEditor.relatedSeqFileEditor.notifyChange();

        caseEditor.fireTableDataChanged();
      }
      catch( PropertyException e ) {
        StarterEnv.throwException( e );
      }
    }
  }

  /**
  * Cell editor using a check box for boolean properties and a combo box for
  * properties with possible values
  **/

  private static class CaseCellEditor extends DefaultCellEditor implements ActionListener, ItemListener {

    final CaseEditor caseEditor;

    public CaseCellEditor( CaseEditor editor ) {
      // The JTextField passed here is only the initial editorComponent;
      // getTableCellEditorComponent replaces the field on every edit.
      super( new JTextField() );

      caseEditor = editor;
    }


    //
    // Overrides method from superclass
    //

    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
    {
      try {
        // A fresh component is chosen per edit by property kind: a check box for boolean keys, a
        // combo box of the possible values, or otherwise a text field. getCellEditorValue branches
        // on the same component types.
        if( column == PROPVALUE_COL ) {
          String key = caseEditor.getPropName( row );

          if( Tp2TestProperties.isBooleanProperty( key ) ) {
            JCheckBox cbx = new JCheckBox();

            // Only the exact string "true" ticks the box; any other value leaves it clear.
            if( value.equals( "true" ) ) {
              cbx.setSelected( true );
            }
            else {
              cbx.setSelected( false );
            }

            editorComponent = cbx;
            // A click on the box ends editing at once, so the toggled value is written through
            // setValueAt without pressing Enter.
            cbx.addActionListener( this );
          }
          else if( Tp2TestProperties.hasPossibleValues( key ) ) {
            Iterator              it = Tp2TestProperties.getPossibleValues( key ).iterator();
            JComboBox             cb = new JComboBox();

            while( it.hasNext() ) {
              cb.addItem( it.next() );
            }

            // The listener is attached after the current value is selected, so that initial
            // selection does not end editing; only a later pick does.
            cb.setSelectedItem( value );
            cb.addItemListener( this );

            editorComponent = cb;
          }
          else {
            editorComponent = new JTextField( value.toString() );
          }
        }
      }
      catch( PropertyException e ) {
        StarterEnv.throwException( e );
      }

      // The superclass returns the editorComponent field, so the component chosen above is what
      // the table displays.
      return( super.getTableCellEditorComponent( table, value, isSelected, row, column ) );
    }

    public Object getCellEditorValue() {
      // Maps the box back to the strings "true" and "false", the same text the renderers and the
      // editor compare against.
      if( editorComponent instanceof JCheckBox ) {
        if( ((JCheckBox)editorComponent).isSelected() ) {
          return( "true" );
        }
        else {
          return( "false" );
        }
      }
      else if( editorComponent instanceof JComboBox ) {
        return( ((JComboBox)editorComponent).getSelectedItem() );
      }
      else if( editorComponent instanceof JTextField ) {
        return( ((JTextField)editorComponent).getText() );
      }
      else {
        return( super.getCellEditorValue() );
      }
    }

    // ItemListener
    public void itemStateChanged( ItemEvent evt ) {
      // Any change of combo selection stops editing, committing the chosen item.
      this.stopCellEditing();
    }

    // ActionListener
    public void actionPerformed( ActionEvent evt ) {
      this.stopCellEditing();
    }
  }

  /**
  * Custom renderer for property names
  **/

  private class PropNameRenderer implements TableCellRenderer {
    /**
     * One label is reused for every cell, so each call must reset its text, tooltip and colour.
     */
    private JLabel labelCpnt = null;

    public PropNameRenderer() {
      super();

      labelCpnt = new JLabel();
    }

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
      try {
        labelCpnt.setText( value.toString() );
        labelCpnt.setToolTipText( Tp2TestProperties.getDescription( getPropName( row ) ) );

        // Black is set first because the reused label may still be gray from the previous row.
        labelCpnt.setForeground( Color.black );

        //
        //  Properties having a default are in gray
        //
        if( Tp2TestProperties.hasDefault( getPropName( row ).toString() ) ) {
          // Gray marks any key that has a default, whatever its current value; PropValueRenderer
          // instead compares the value with the default.
          labelCpnt.setForeground( Color.gray );
        }
      }
      catch( PropertyException e ) {
        StarterEnv.throwException( e );
      }

      return( labelCpnt );
    }
  }

  /**
  * Custom renderer for property values
  **/

  private class PropValueRenderer implements TableCellRenderer {
    /**
     * The label sits in a panel that carries the background colour, since a JLabel is not opaque
     * by default.
     */
    private JLabel labelCpnt = null;
    private JPanel labelPanel = null;

    private JCheckBox chbxCpnt = null;

    public PropValueRenderer() {
      super();

      labelCpnt = new JLabel();

      labelPanel = new JPanel( new BorderLayout() );
      labelPanel.setBackground( Color.white );
      labelPanel.add( "Center", labelCpnt );

      chbxCpnt = new JCheckBox();
      chbxCpnt.setBackground( Color.white );
      chbxCpnt.setHorizontalAlignment( SwingConstants.LEFT );
    }

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
    {
      try
      {
        String key = getPropName( row );

        if( Tp2TestProperties.isBooleanProperty( key ) ) {

          // Same exact "true" test as the cell editor uses.
          if( value.equals( "true" ) ) {
            chbxCpnt.setSelected( true );
          }
          else {
            chbxCpnt.setSelected( false );
          }

          // Reset to white first, because the reused check box may still carry the gray of a
          // previous row.
          chbxCpnt.setBackground( Color.white );

          //
          // default values are in pale gray
          //
          if( Tp2TestProperties.hasDefault( key ) && Tp2TestProperties.getDefault( key ).equals( value ) ) {
            // Pale gray only when the value equals the default. A key with default "true" and
            // value "true" is shaded; with value "false" it stays white.
            chbxCpnt.setBackground( veryLightGray );
          }

          return( chbxCpnt );
        }
        else {
          labelCpnt.setText( value.toString() );

          labelPanel.setBackground( Color.white );
          labelCpnt.setForeground( Color.black );

          //
          // default values are in pale gray
          //
          if( Tp2TestProperties.hasDefault( key ) && Tp2TestProperties.getDefault( key ).equals( value ) ) {
            labelPanel.setBackground( veryLightGray );
          }

          return( labelPanel );
        }
      }
      catch( PropertyException e ) {
        StarterEnv.throwException( e );
      }

      // Reached only when throwException returns after an error.
      return( labelPanel );
    }
  }

  /**
   * Background for values equal to their default, shared by every PropValueRenderer.
   */
  private static final Color veryLightGray = new Color( 225, 225, 225 );

  public MouseListener getCaseTabListener() {
    return caseTabListener;
  }

  public void setCaseTabListener( MouseListener caseTabListener ) {
    this.caseTabListener = caseTabListener;
  }

  /**
   * Lays out a header with the package, case and user fields above a scrolling property table.
   * Right-click popups and double clicks on names drive the editing.
   */
  private static class CaseEditorPanel extends JPanel implements MouseListener, KeyListener {

    final CaseEditor caseEditor;
    private JPanel headerPanel = null;
    private JTable table = null;

    public CaseEditorPanel( CaseEditor editor ) {
      super();

      caseEditor = editor;
      headerPanel = null;
      table = null;

      setLayout( new BorderLayout() );
      addMouseListener( this );

      // CaseEditorTable starts editing only when it is given an event, so editCellAt calls without
      // one are refused.
      table = new CaseEditorTable( editor.itSelf );
      table.addMouseListener( this );

      // The renderers are inner classes created on editor, so their getPropName calls follow that
      // editor's rows and display mode.
      table.getColumnModel().getColumn( PROPNAME_COL ).setCellRenderer( editor.new PropNameRenderer() );
      table.getColumnModel().getColumn( PROPVALUE_COL ).setCellEditor( new CaseCellEditor( editor ) );
      table.getColumnModel().getColumn( PROPVALUE_COL ).setCellRenderer( editor.new PropValueRenderer() );

      JScrollPane tableScroll = new JScrollPane( table );

      this.add( "Center", tableScroll );

      //
      //  Case header
      //
      headerPanel = new JPanel( new GridLayout( 3, 1) );

      JPanel panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      panel.add( new JLabel( "Package : " ) );

      // Each field marks the file changed on typed keys and refreshes the header title on key
      // release.
      editor.packageNameTF.addKeyListener( this );
      panel.add( editor.packageNameTF );

      headerPanel.add( panel );

      panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      panel.add( new JLabel( "Case : " ) );

      editor.caseNameTF.addKeyListener( this );
      panel.add( editor.caseNameTF );

      headerPanel.add( panel );

      //  User name
      panel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      panel.add( new JLabel( "User : " ) );

      editor.userNameTF.addKeyListener( this );
      panel.add( editor.userNameTF );

      headerPanel.add( panel );

      // The title is package, a dot, then case; for "pkg" and "c1" it reads "pkg.c1".
      updateHeaderBorder();

      this.add( "North", headerPanel );
    }

    private void updateHeaderBorder() {
      headerPanel.setBorder( BorderFactory.createTitledBorder( new StringBuffer().append( caseEditor.packageNameTF.getText() ).append( "." ).append( caseEditor.caseNameTF.getText() ).toString() ) );
    }

    //
    //  MouseListener
    //

    public void mousePressed( MouseEvent evt ) {
      try {
        //
        //  Right button clicked
        //
        if( evt.getModifiers() == InputEvent.BUTTON3_MASK ) {

          JPopupMenu menu = new JPopupMenu();

          // Both the panel and the table send events here; only table clicks get the row-specific
          // items.
          if( evt.getSource().equals( table ) ) {

            addCommonMenuItems( menu );

            menu.add( new JSeparator() );

            // rowAtPoint gives -1 below the last row, and getPropName then returns null.
            int    row = table.rowAtPoint( new Point( evt.getX(), evt.getY() ) );
            JMenuItem item = null;
            String key = caseEditor.getPropName( row );

            //
            //  If default property exists, can be reset but not removed
            //
            if( Tp2TestProperties.hasDefault( key ) ) {
              // Reset is offered only when the current value differs from the default, so a key
              // already at its default gets no item.
              if( !caseEditor.tp2Properties.getProperty( key ).equals( Tp2TestProperties.getDefault( key ) ) ) {
                item = new JMenuItem( "Reset to default" );
                item.addActionListener( caseEditor.new RemoveKey( key ) );

                menu.add( item );
              }
            }
            //
            //  No default value for this key, may be removed
            //
            else {

              item = new JMenuItem( "Remove key" );
              item.addActionListener( caseEditor.new RemoveKey( key ) );

              menu.add( item );
            }

            menu.show( table, evt.getX(), evt.getY() );
          }
          else {

            addCommonMenuItems( menu );

            menu.show( this, evt.getX(), evt.getY() );
          }
        }
        //
        //  Left button double clicked
        //
        else if( evt.getModifiers() == InputEvent.BUTTON1_MASK ) {

          // Only a double click in the name column opens the dialog; values are otherwise edited
          // in place by the cell editor.
          if( evt.getClickCount() == 2 ) {

            Point hitPt = new Point( evt.getX(), evt.getY() );
            int   row   = table.rowAtPoint( hitPt );
            int   col   = table.columnAtPoint( hitPt );

            if( col == PROPNAME_COL ) {
              // The dialog is modal and shows itself from its constructor, so this call returns
              // only after it closes. It returns at once if no text area is built.
              new PropDialog( caseEditor, row, evt.getX(), evt.getY() );
            }
          }
        }
      }
      catch( PropertyException e ) {
        StarterEnv.throwException( e );
      }
    }

    public void mouseClicked( MouseEvent e ) {
    }

    public void mouseEntered( MouseEvent e ) {
    }

    public void mouseExited( MouseEvent e ) {
    }

    public void mouseReleased( MouseEvent evt ) {
      ;
    }

    private void addCommonMenuItems( JPopupMenu menu ){
      //
      // Common menu items: New, show / hide defaults,
      //
      JMenuItem item = null;

      // The label names the action the click will take, based on the current mode.
      if( caseEditor.showUnchangedDefaults ) {
        item = new JMenuItem( "Hide defaults" );
      }
      else {
        item = new JMenuItem( "Show defaults" );
      }

      item.addActionListener( caseEditor.new ShowHideDefaults() );

      menu.add( item );
      // A new NewPropMenu per popup, so its keys match the map at this moment.
      menu.add( new NewPropMenu( caseEditor ) );
    }

    //
    //  KeyListener
    //

    public void keyPressed( KeyEvent evt ) {
      ;
    }

    public void keyTyped( KeyEvent evt ) {

      //
      //  If it is a control character (ctrl-S for example), do not interpret
      //  this as a modification !
      //
      if( !(evt.getModifiers() == InputEvent.CTRL_MASK) ) {
        caseEditor.itSelf.relatedSeqFileEditor.notifyChange();
      }
    }

    public void keyReleased( KeyEvent evt ) {
      //
      //  Need to handle case name and package name edition
      //
      updateHeaderBorder();
    }
  }

  private static class PropDialog extends JDialog  implements ActionListener {
    private JTextArea text;
    /**
     * The row is captured when the dialog opens, and the edited value is written back to that row
     * on Update.
     */
    private int row;
    final CaseEditor caseEditor;

    public PropDialog( CaseEditor editor, int row, int x, int y ) throws PropertyException {

      // Modal, and owned by the starter GUI window.
      super( StarterEnv.getStarterGUI(), true );

      caseEditor = editor;
      text = null;
      this.row = row;
      // The key decides below whether the dialog is filled and shown at all.
      String key = editor.getPropName( row );

      //
      //  If this property doesn't have possible values - can't display a list
      //  - and if it is not a boolean property (display of a check box) then
      //  display the text area to edit its value.
      //
      if( !Tp2TestProperties.hasPossibleValues( key ) && !Tp2TestProperties.isBooleanProperty( key ) ) {

        // Booleans and keys with possible values get nothing built or shown; the dialog object is
        // then simply dropped.
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( "North", new JLabel( key ) );

        setTitle( key );

        text = new JTextArea();

        //
        //  CRLFs must be added when displayed, but must not be seen in the data model
        //
        StringTokenizer ST = new StringTokenizer( editor.getValueAt( row, PROPVALUE_COL ).toString(), ";", true );
        // With returnDelims set, each ";" comes back as its own token. A newline follows every ";"
        // except a trailing one, so "a;b;" is shown as "a;" and "b;" on two lines.
        StringBuffer valStr = new StringBuffer( "" );

        while( ST.hasMoreTokens() ) {
          String tok = ST.nextToken();
          valStr.append( tok );

          if( tok.equals( ";" ) && ST.hasMoreTokens() ) {
            valStr.append( "\n" );
          }
        }

        text.setText( valStr.toString() );

        JScrollPane areaScrollPane = new JScrollPane( text );

        areaScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        areaScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

        getContentPane().add( "Center", areaScrollPane );

        JButton butt = new JButton( "Update value" );
        butt.addActionListener( this );
        butt.setActionCommand( "ok" );

        getContentPane().add( "South", butt );

        setSize( 200, 200 );
        setLocation( x, y );

        // On a modal dialog, show blocks until dispose in actionPerformed or until the window is
        // closed.
        show();
      }
    }

    public void actionPerformed( ActionEvent evt ) {
      if( evt.getActionCommand().equals( "ok" ) ) {

        //
        //  CRLFs must be added when displayed, but must not be seen in the data model
        //
        StringTokenizer ST = new StringTokenizer( text.getText(), "\n" );
        // Joins the lines by dropping every "\n" and keeping the rest, so "a;\nb;" becomes "a;b;"
        // again. Line breaks the user typed disappear too.
        StringBuffer valStr = new StringBuffer( "" );

        while( ST.hasMoreTokens() ) {
          valStr.append( ST.nextToken() );
        }

        // Goes through setValueAt, so the buffer is stored as its toString and the sequence file
        // is marked changed.
        caseEditor.setValueAt( valStr, row, PROPVALUE_COL );

        dispose();
      }
    }
  }
}
