package com.sap.sapdb.benchmark.tp2.util.starter;

import com.sap.sapdb.benchmark.tp2.util.SimpleXMLHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
Implement GUI ablility to load/save seqFile.
*/
class SeqFileEditor extends EditorApplet {
  // Editors for each cases (each tab in the tabbedPane)
  private Vector caseEditors = null;
  // The tabbed pane
  private JTabbedPane tabbedPane = null;
  // Set to true when loading the seq file into this editor - help prevent recursive notifications
  private boolean loading = false;
  // Enclosed fields need access to this outside class.
  private SeqFileEditor itSelf = null;

  /**
  Create an applet and link it to the content of the given file - initialize the applet GUI wih these content.
  @param sequenceFile the file where the applet will load to/save from its content
  @exception StarterException if we have problem while loading this the applet data from the given file or
  insert this applet in the starterGUI.
  */
  public SeqFileEditor(File sequenceFile) throws StarterException {
    super(sequenceFile);
    itSelf = this;
    caseEditors = new Vector();
    this.initGUI();
    this.loadSeqFile(sequenceFile);
  }
  /**
  Parse a sequence file and load its content.
  @param seqFile the file which has to be loaded.
  @exception StarterException if the content of the file is mal-formated.
  */
  protected void loadSeqFile(File seqFile) throws StarterException {
    // While loading is set, insertCaseEditor only appends, so parsing many cases causes no refresh
    // or change notification per case.
    BufferedReader in = null;
    try {
      loading = true;
      in = new BufferedReader(new FileReader(seqFile));
      String line = null;
      // Lines up to and including the DOCTYPE line are consumed here, so the parser only gets what
      // follows and never resolves the DTD reference. If no line contains DOCTYPE, the whole file
      // is read and nothing is left to parse.
      while ( ( (line = in.readLine()) != null) && line.indexOf("DOCTYPE") < 0) {
        // Keep readline until 'DOCTYPE' is reached.
      }
      new SeqFileHandler(this).parse(new InputSource(in));

      in.close();
      // A file with no test element still gets one default case, so the editor never shows zero
      // tabs after loading.
      if (caseEditors.size() == 0) {
        this.insertCaseEditor(0, this.createDefaultCaseEditor());
      }
      loading = false;
      // One full refresh once loading is cleared, covering every case appended during parsing.
      this.refreshCaseEditorsDisplay();
    }
    catch (SAXException se) {
      throw new StarterException("Problem when loading seqFile", se);
    }
    catch (ParserConfigurationException se) {
      throw new StarterException("Problem when loading seqFile", se);
    }
    catch (IOException se) {
      throw new StarterException("Problem when loading seqFile", se);
    }
    finally {
      loading = false;
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          // Nothing more can be done with the reader here.
        }
      }
    }
  }
  /**
  Init the GUI
  */
  private void initGUI() {
    tabbedPane = new JTabbedPane();
    // Runs on an empty case list here, so the pane starts with no tabs until loadSeqFile fills it.
    this.refreshCaseEditorsDisplay();
    this.add("Center", tabbedPane);
  }
  /**
  Refresh tabes and its components.
  */
  protected void refreshCaseEditorsDisplay() {
    CaseEditor caseEditor = null;
    tabbedPane.removeAll(); // Cleanup;
    for (int i = 0; i < caseEditors.size(); i++) {
      caseEditor = (CaseEditor)caseEditors.get(i);
      // Remove & add a new listener in order to renumber the tab - case number
      tabbedPane.removeMouseListener( ( (CaseEditor)caseEditors.get(i)).getCaseTabListener());
      caseEditor.setCaseTabListener(new CaseTabListener(this, i));
      tabbedPane.addMouseListener(caseEditor.getCaseTabListener());
      // Finish to refresh the View
      tabbedPane.addTab(new StringBuffer("Case #").append(i).toString(), caseEditor.getCaseEditorPanel());
    }
    tabbedPane.validate();
  }
  /**
  Insert the given case editor to the internal case editor list - refresh the tab pane.
  */
  protected void insertCaseEditor(int index, CaseEditor caseEditor) {
    // index must be in 0..size(), as Vector.insertElementAt requires.
    caseEditors.insertElementAt(caseEditor, index);
    if (!loading) {
      this.refreshCaseEditorsDisplay();
      tabbedPane.setSelectedComponent(caseEditor.getCaseEditorPanel());
      this.notifyChange();
    }
  }
  /**
  Remove the case editor located at the given position.
  */
  protected void removeCaseEditor(int id) {
    // The listener must be detached before the case leaves the list: refresh only removes the
    // listeners of cases still in caseEditors, so this one would stay on the pane.
    tabbedPane.removeMouseListener( ( (CaseEditor)caseEditors.get(id)).getCaseTabListener());
    caseEditors.remove(id);
    this.refreshCaseEditorsDisplay();
    this.notifyChange();
  }

  /**
  Create a new case editor with default value for each fields.
  @return the created case editor.
  */
  protected CaseEditor createDefaultCaseEditor() throws StarterException {
    // Default case for new tabs and for files with no cases; it starts with an empty property map.
    return new CaseEditor(this, "com.sap.sapdb.benchmark.tp2.cases", "DynamicCase", "[your d-user]", new TreeMap());
  }
  ////////////////////////////////////////////////////////////////////////////
  // EditorApplet methods overriden
  ////////////////////////////////////////////////////////////////////////////

  /**
  Render the cases of this editor as the content of a sequence file.
  @return the sequence file content as an xml string.
  */
  public String getContentAsString() throws StarterException {
    CaseEditor currCaseEditor = null;
    StringBuffer result = new StringBuffer();
    String currPackage = null;
    result.append("<?xml version=\"1.0\"?>\n");
    result.append("<!DOCTYPE test-sequence SYSTEM \"TestSequence.dtd\">\n");
    result.append(new StringBuffer("<!-- Sequence file generated by TP2 Config Manager - ").append(new GregorianCalendar().getTime()).append(" -->\n\n").toString());
    result.append("<test-sequence>\n");
    for (int i = 0; i < caseEditors.size(); i++) {
      currCaseEditor = (CaseEditor)caseEditors.get(i);
      if (i == 0) { // 1st package
        result.append("\t<package>\n");
        currPackage = currCaseEditor.getPackageName();
        result.append(new StringBuffer("\t\t<package-name>").append(currPackage).append("</package-name>\n").toString());
      }
      else {
        if (!currPackage.equals(currCaseEditor.getPackageName())) { // 2nd package
          currPackage = currCaseEditor.getPackageName();
          result.append("\t</package>\n");
          result.append("\t<package>\n");
          result.append(new StringBuffer("\t\t<package-name>").append(currPackage).append("</package-name>\n").toString());
        }
      }

      result.append("\t\t<test>\n");
      result.append(new StringBuffer("\t\t\t<test-name>").append(currCaseEditor.getCaseName()).append("</test-name>\n").toString());
      // The user is written as the benchmark.case.user parameter, the key SeqFileHandler takes out
      // of the properties when reading back.
      result.append(new StringBuffer("\t\t\t<test-parameter KEY=\"").append("benchmark.case.user").append("\" VALUE=\"").append(Host.escapeXml(currCaseEditor.getUserName())).append("\"/>\n").toString());
      // Only non-default properties are saved.
      Iterator props = currCaseEditor.getNonDefaultProperties().entrySet().iterator();
      while (props.hasNext()) {
        Map.Entry entry = (Map.Entry)props.next();
        result.append(new StringBuffer("\t\t\t<test-parameter KEY=\"").append(entry.getKey()).append("\" VALUE=\"").append(Host.escapeXml(String.valueOf(entry.getValue()))).append("\"/>\n").toString());
      }
      result.append("\t\t</test>\n");
      // The last case closes the open package element; earlier ones are closed only when the
      // package name changes.
      if (i == caseEditors.size() - 1) {
        result.append("\t</package>\n");
      }
    }
    result.append("</test-sequence>\n");
    return result.toString();
  }
  ////////////////////////////////////////////////////////////////////////////
  // Inner classes
  ////////////////////////////////////////////////////////////////////////////
  /**
   Handler for SAX.
  */
  private static class SeqFileHandler extends SimpleXMLHandler {
    private String currUserName, currPackage, currCase;
    private TreeMap currProp;
    final SeqFileEditor editor;
    public SeqFileHandler(SeqFileEditor editor) {
      this.editor = editor;
      currUserName = null;
      currPackage = null;
      currCase = null;
      currProp = null;
      currProp = new TreeMap();
    }
    /**
     * Override superclass
     */
    public void startTag(String qName, Attributes attr) throws SAXException {
      if (qName.equals("test-parameter")) {
        // The benchmark.case.user parameter becomes the case user; all other parameters go into
        // the property map.
        if (attr.getValue("KEY").equals("benchmark.case.user")) {
          currUserName = attr.getValue("VALUE");
        }
        else {
          currProp.put(attr.getValue("KEY"), attr.getValue("VALUE"));
        }
      }
    }
    /**
     * Override superclass
     */
    public void endTag(String qName) throws SAXException {
      try {
        if (qName.equals("test-name")) {
          currCase = this.getTagText();
        }
        else {
          if (qName.equals("package-name")) {
            currPackage = this.getTagText();
          }
          else if (qName.equals("test")) {
            // The package name is kept across tests, so every test after a package-name element
            // belongs to that package until the next one.
            this.addCase();
          }
        }
      }
      catch (StarterException e) {
        throw new SAXException(new StringBuffer("Problem because of ").append(e).toString());
      }
    }
    /**
    Helper.
    */
    private void addCase() throws StarterException {
      // Appends at the end, keeping file order; the editor is in loading mode, so no refresh
      // happens here.
      editor.insertCaseEditor(editor.caseEditors.size(), new CaseEditor(editor.itSelf, currPackage, currCase, currUserName, currProp));
      // Reset current values
      currCase = null;
      currUserName = null;
      // A fresh map so the next case never adds entries to the map handed to this CaseEditor.
      currProp = new TreeMap();
    }
  }
  /**
  This outer class is in charge of raising a popupmenu for each tab of this editor - allow
  the user to (re-)order his cases.
  */
  static class CaseTabListener extends MouseAdapter implements ActionListener {
    final SeqFileEditor editor;
    // Fields driving behavior
    private int id;
    private JPopupMenu popup = null;
    public CaseTabListener(SeqFileEditor editor, int id) {
      this.editor = editor;
      popup = null;
      this.id = id;
      JMenuItem item = null;
      popup = new JPopupMenu();
      item = new JMenuItem("Remove");
      item.addActionListener(this);
      item.setActionCommand("remove");
      popup.add(item);
      popup.add(new JSeparator());
      item = new JMenuItem("Insert a case copy");
      item.addActionListener(this);
      item.setActionCommand("insertCopy");
      popup.add(item);
      item = new JMenuItem("Insert new case");
      item.addActionListener(this);
      item.setActionCommand("insertNew");
      popup.add(item);
      // Only the first tab offers inserting before; any other position is reached with "Insert new
      // case" on the preceding tab.
      if (id == 0) {
        item = new JMenuItem("Insert new case before");
        item.addActionListener(this);
        item.setActionCommand("insertNewBefore");
        popup.add(item);
      }
    }
    public void mousePressed(MouseEvent evt) {
      // Every case listener on the pane gets each press. The id check lets only the selected tab's
      // listener react. The exact BUTTON3_MASK match ignores right clicks with modifier keys held,
      // and the bounds check limits the popup to the tab header.
      if ( (id == editor.tabbedPane.getSelectedIndex()) &&
           (evt.getModifiers() == MouseEvent.BUTTON3_MASK) &&
           ( (editor.tabbedPane.getBoundsAt(editor.tabbedPane.getSelectedIndex()).contains(evt.getX(), evt.getY())))) {
        popup.show(editor.tabbedPane, evt.getX(), evt.getY());
      }
    }
    public void actionPerformed(ActionEvent evt) {
      try {
        if (evt.getActionCommand().equals("remove")) {
          editor.removeCaseEditor(id);
        }
        else {
          if (evt.getActionCommand().equals("insertNew")) {
            editor.insertCaseEditor(id + 1, editor.createDefaultCaseEditor());
          }
          else if (evt.getActionCommand().equals("insertNewBefore")) {
            editor.insertCaseEditor(id, editor.createDefaultCaseEditor());
          }
          else if (evt.getActionCommand().equals("insertCopy")) {
            // Puts a copy of this case right after it.
            editor.insertCaseEditor(id + 1, ( (CaseEditor)editor.caseEditors.get(id)).copy());
          }
        }
      }
      catch (StarterException e) {
        // Errors are shown in a dialog, not propagated to Swing.
        StarterEnv.throwException(e);
      }
    }
  }
  /**
  Return a minimalist content of a seqFile as a string instance.
  @return the minimal content xml file as a string instance.
  */
  public static String getMinimalContentAsString() {
    StringBuffer result = new StringBuffer();
    result.append("<?xml version=\"1.0\"?>\n");
    result.append("<!DOCTYPE test-sequence SYSTEM \"TestSequence.dtd\">\n");
    result.append("<test-sequence>\n");
    result.append("</test-sequence>\n");
    return result.toString();
  }

}
