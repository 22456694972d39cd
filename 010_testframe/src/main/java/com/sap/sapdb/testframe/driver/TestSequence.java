/*
 * Builds an ordered list of test entries, each a map from fixed keys to the test class name,
 * optional archive and parameter file, responsible, restart flags and extra properties. Entries
 * come from direct add calls, from every top-level class in a jar, or from an XML sequence file
 * read by the nested SAX handler. The handler writes restart flags and collected extra properties
 * into fields of the owning sequence, and every add method copies those fields into the new item,
 * so a test's settings must be parsed before its closing test tag. Parameter files resolve against
 * a configurable directory or the working directory.
 */
package com.sap.sapdb.testframe.driver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A <code>Sequence of Test</code> is executed by the
 * <code>TestSequenceDriver</code> It is possible to add a specific test
 * <code>addTest</code> and to add all tests within an archive <code>addArchive</code>
 * The <code>Iterator</code> can be used to iterate the sequence of tests and
 * to get the test class Name and the archive. Returns the archive null, if
 * no archive is specified.
 * <p>
 * Sample:<br>
 * <code>TestSequence listToProcess = new TestSequence();<br>
 * listToProcess.addTest(pTestClassName, pResponsible);<br>
 * listToProcess.addArchive(pArchive);</code><br><br>
 * <Strong>Test Sequence File Format</Strong>
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 *  &lt;!-- use the DTD of sapdbms.jar --&gt;
 *  &lt;!DOCTYPE test-sequence SYSTEM "testsequence.dtd"&gt;
 *  
 *  &lt;test-sequence&gt;
 *    &lt;test&gt;
 *      &lt;test-name&gt;test001&lt;/test-name&gt;
 *      &lt;test-responsible&gt;Test Responsible&lt;/test-responsible&gt;
 *      &lt;test-parameter-file&gt;/sapdb/testframe/incl2/test002.par&lt;/test-parameter-file&gt;
 *      &lt;test-db-restart&gt;FALSE&lt;/test-db-restart&gt;
 *      &lt;test-parameter KEY="LogFile" VALUE="TEST.LOG"/&gt;
 *      &lt;test-parameter KEY="ErrorFile" VALUE="ERRORFILES/ERROR.LOG"/&gt;
 *    &lt;/test&gt;
 *   
 *    &lt;package&gt;
 *      &lt;package-name&gt;com.sap.sapdb.testframe.incl&lt;/package-name&gt;
 *      &lt;test&gt;
 *        &lt;test-name&gt;test002&lt;/test-name&gt;
 *      &lt;/test&gt;
 *    &lt;/package&gt;
 *   
 *    &lt;package&gt;
 *      &lt;package-name&gt;TESTPACKAGENR2&lt;/package-name&gt;
 *      &lt;test&gt;
 *        &lt;test-name&gt;test003&lt;/test-name&gt;
 *        &lt;test-responsible&gt;Test Responsible Nr2&lt;/test-responsible&gt;
 *        &lt;test-parameter-file&gt;/sapdb/testframe/incl2/test003.par&lt;/test-parameter-file&gt;
 *      &lt;/test&gt;
 *      &lt;test&gt;
 *        &lt;test-name&gt;test004&lt;/test-name&gt;
 *        &lt;test-parameter-file&gt;/sapdb/testframe/incl2/test004.par&lt;/test-parameter-file&gt;
 *        &lt;test-db-restart&gt;TRUE&lt;/test-db-restart&gt;
 *      &lt;/test&gt;
 *    &lt;/package&gt;
 *   
 *    &lt;archive&gt;
 *    &lt;archive-name&gt;/sapdb/testframe/testdriver/testcase/somejar.jar&lt;/archive-name&gt;
 *    &lt;/archive&gt;
 *   
 *    &lt;archive&gt;
 *      &lt;archive-name&gt;/sapdb/testframe/testdriver/testcase/sometest.jar&lt;/archive-name&gt;
 *      &lt;test&gt;
 *        &lt;test-name&gt;test001&lt;/test-name&gt;
 *        &lt;test-responsible&gt;Test Responsible3&lt;/test-responsible&gt;
 *      &lt;/test&gt;
 *      &lt;test&gt;
 *        &lt;test-name&gt;test002&lt;/test-name&gt;
 *        &lt;test-parameter-file&gt;/sapdb/testframe/incl2/test002.par&lt;/test-parameter-file&gt;
 *        &lt;test-db-restart&gt;TRUE&lt;/test-db-restart&gt;
 *        &lt;test-parameter KEY="LogFile" VALUE="TEST2.LOG"/&gt;
 *      &lt;/test&gt;
 *    &lt;/archive&gt;
 *  &lt;/test-sequence&gt;
 * </pre>
 */
public class TestSequence extends ArrayList {
  private static final long serialVersionUID = 24L;
  /**
   * One test entry stored as a map from the constant keys below to values of mixed types; the
   * typed getters cast on read, so a value put under a key with another type fails with
   * ClassCastException when read back.
   */
  public static class TestSequenceItem extends HashMap {
    private static final long serialVersionUID = 24L;
    final static String CLASS = "Class";
    final static String ARCHIVE = "Archive";
    final static String PARAMETER = "Parameter";
    final static String RESPONSIBLE = "Responsible";
    final static String EXECUTIONTIME = "ExecutionTime";
    final static String ERRORCOUNT = "ErrorCount";
    final static String WARNCOUNT = "WarnCount";
    final static String TESTDBRESTART  = "DBRestart";
    final static String TESTPARAM = "TestParameter";
    final static String RESTARTAFTERTEST = "RestartAfterTest";
    private final TestSequence owner;
    
    TestSequenceItem(TestSequence owner) {
      this.owner = owner;
    }

    public void setClass(String pClass) {
      put(CLASS, pClass);
    }
    
    public void setArchive(File pArchive) {
      put(ARCHIVE, pArchive);
    }
    
    public void setParameter(File pParameter) {
      put(PARAMETER, pParameter);
    }
    
    public void setResponsible(String pResponsible) {
      put(RESPONSIBLE, pResponsible);
    }
    
    /**
     * Holds the restart flag as text; the XML handler upper-cases what it reads, and the sequence
     * supplies "TRUE" when the file gives none.
     */
    public void setTestDBRestart(String pRestart) {
      put(TESTDBRESTART, pRestart);
    }

    public void setRestartAfterTest(String pRestartAfterTest) {
      put(RESTARTAFTERTEST, pRestartAfterTest);
    }

    /**
     * Stores the Properties object itself, not a copy, so the item sees whatever the sequence
     * collected for this test; the handler drops the field after each test, so the next test
     * starts a fresh object.
     */
    public void setAdditionalTestParameter(Properties pParameter) {
      put(TESTPARAM, pParameter);
    }
        
    public String getClassName() {
      return ((String)get(CLASS));
    }
    
    public File getArchive()  {
      return ((File)get(ARCHIVE));
    }
    
    public File getParameter() {
      return ((File)get(PARAMETER));
    }
    
    public String getResponsible() {
      return ((String)get(RESPONSIBLE));
    }
    
    public String getTestDBRestart() {
      return ((String)get(TESTDBRESTART));
    }
        
    public String getRestartAfterTest() {
      return ((String)get(RESTARTAFTERTEST));
    }

    /**
     * Null when the test had no test-parameter elements, because the sequence field stays null
     * until one is read.
     */
    public Properties getAdditionalTestParameter() {
      return ((Properties)get(TESTPARAM));
    }

    public void setErrorCount(int pErrorCount) {
      put(ERRORCOUNT, new Integer(pErrorCount));
    }

    public void setWarnCount(int pWarnCount) {
      put(WARNCOUNT, new Integer(pWarnCount));
    }

    public void setExecutionTime(int pExecutionTime) {
      put(EXECUTIONTIME, new Integer(pExecutionTime));
    }

    /**
     * An unset counter reads as 0, so 0 alone does not tell a clean run from one never recorded;
     * wasExecuted makes that distinction.
     */
    public int getErrorCount() {
      Integer Result = (Integer)get(ERRORCOUNT);
      if (Result == null) {
        return 0;
      }
      else {
        return Result.intValue();
      }
    }

    public int getWarnCount() {
      Integer Result = (Integer)get(WARNCOUNT);
      if (Result == null) {
        return 0;
      }
      else {
        return Result.intValue();
      }
    }

    public int getExecutionTime() {
      Integer Result = (Integer)get(EXECUTIONTIME);
      if (Result == null) {
        return 0;
      }
      else {
        return Result.intValue();
      }
    }

    /**
     * A test counts as run only once setExecutionTime stored a value, even 0; error and warning
     * counts play no part.
     */
    public boolean wasExecuted() {
      Integer Result = (Integer)get(EXECUTIONTIME);
      if (Result == null) {
        return false;
      }
      else {
        return true;
      }
    }
  }
  /**
   * Inner class to handle the xml tag informations
   */
  static class TestSequenceXML extends DefaultHandler {
    //------------------------------------------------------------------------
    // Document structure

    /** Element */
    final static String E_SEQUENCE = "test-sequence";

    /** Element */
    final static String E_TEST = "test";

    /** Element */
    final static String E_TEST_NAME = "test-name";

    /** Element */
    final static String E_TEST_PARAM_FILE = "test-parameter-file";

    /** Element */
    final static String E_TEST_RESPONSIBLE = "test-responsible";
    
    /** Element */
    final static String E_PACKAGE = "package";

    /** Element */
    final static String E_PACKAGE_NAME = "package-name";

    /** Element */
    final static String E_ARCHIVE = "archive";

    /** Element */
    final static String E_ARCHIVE_NAME = "archive-name";

    /** Element */
    final static String E_TEST_DB_RESTART = "test-db-restart";

    /** Element */
    final static String E_RESTART_AFTER_TEST = "restart-after-test";
    
    /** Element */
    final static String E_TEST_PARAM = "test-parameter";

    /** Attribute */
    final static String E_TEST_PARAM_KEY = "KEY";

    /** Attribute */
    final static String E_TEST_PARAM_VALUE = "VALUE";

    //------------------------------------------------------------------------
    // Internal fields

    private StringBuffer mContent;

    /**
     * True between the start and end of an archive element; decides which add path a closing test
     * tag takes.
     */
    private boolean isArchive;
    
    private boolean isPackage;
    
    /**
     * Set once a test inside the current archive was added, so closing the archive does not also
     * add every class of the jar.
     */
    private boolean isArchiveWithTest;
    
    /**
     * Trimmed archive-name text, kept until the archive ends; the archive-name must come before
     * the test elements that use it.
     */
    private String mArchive;

    /**
     * Prefix for each test name while inside a package; cleared when the package closes.
     */
    private String mPackage;

    /**
     * Not reset after a test, so a later test with no test-name element uses the previous name
     * again.
     */
    private String mTestName;

    /**
     * Raw parameter-file text of the current test; null means the parameter file is derived from
     * the test name.
     */
    private String mTestParameter;

    private String mTestResponsible;

    /**
     * Attributes of the latest start tag; test-parameter is read at its end, which works because
     * it is an empty element, so no other start tag comes between.
     */
    private Attributes mAttributes;
    private final TestSequence owner;

    TestSequenceXML(TestSequence owner) {
      super();
      this.owner = owner;
      mContent = null;
      isArchive = false;
      isPackage = false;
      isArchiveWithTest = false;
      mArchive = null;
      mPackage = null;
      mTestName = null;
      mTestParameter = null;
      mTestResponsible = null;
      mAttributes = null;
    }

    public void parse(File pFile)
            throws IOException, SAXNotRecognizedException,
                   SAXNotSupportedException, SAXException {
      // create and initialize parser
      XMLReader parser = new SAXParser();
      // Validation makes the parser check the document against the DTD named in the DOCTYPE.
      parser.setFeature ("http://xml.org/sax/features/validation", true);
      // the DTD is still loaded for validation, but external general entities are not resolved
      parser.setFeature ("http://xml.org/sax/features/external-general-entities", false);

      parser.setContentHandler(this);
      // Parse problems reach this handler's own methods: warnings and validation errors are only
      // printed and parsing goes on, while fatal errors are printed and rethrown.
      parser.setErrorHandler(this);

      // parse document
      InputSource input = new InputSource(new FileInputStream(pFile));
      // The system id from the file URI lets the relative DTD name in the DOCTYPE resolve next to
      // the sequence file.
      input.setSystemId(pFile.toURI().toString());
      parser.parse(input);
    }

    public void warning(SAXParseException exception) {
      System.err.println(
              new StringBuffer().append("WARNING: line ").
                      append(exception.getLineNumber()).append(": ").
                      append(exception.getMessage()).toString());
    }

    public void error(SAXParseException exception) {
      System.err.println(
              new StringBuffer().append("ERROR: line ").
                      append(exception.getLineNumber()).append(": ").
                      append(exception.getMessage()).toString());
    }

    public void fatalError(SAXParseException exception)
            throws SAXParseException {
      System.err.println(
              new StringBuffer().append("FATAL: line ").
                      append(exception.getLineNumber()).append(": ").
                      append(exception.getMessage()).toString());
      // Rethrowing ends the parse; tests added before the failing point stay in the sequence.
      throw exception;
    }

    ////////////////////////////////////////////////////////////////////
    // handler methods
    ////////////////////////////////////////////////////////////////////

    //
    // ContentHandler methods
    //

    /**
     * Handle document start.
     */
    public void startDocument() {
      // The buffer exists only after this, so the other content methods rely on the parser calling
      // startDocument first.
      mContent = new StringBuffer();
    }

    /**
     * Handle element start.
     */
    public void startElement(String pNamespaceURL,
                             String pLocalName,
                             String pQName,
                             Attributes pAttributes) {
      // Text is cleared at every start tag, so only a leaf element's own text reaches endElement;
      // container text, such as whitespace inside test, is discarded.
      mContent.setLength(0);
      if (pLocalName.equals(E_PACKAGE)) {
        isPackage = true;
      }
      if (pLocalName.equals(E_ARCHIVE)) {
        isArchive = true;
        isArchiveWithTest = false;
      }
      // Presence alone counts: any restart-after-test element, whatever its text, sets the flag
      // for the current test, and its name is compared ignoring case, unlike the other elements.
      if (pLocalName.equalsIgnoreCase(E_RESTART_AFTER_TEST)) {
        owner.mRestartDatabaseAfterTest = "TRUE";
      }
      mAttributes = pAttributes;
    }

    /**
     * Handle characters.
     */
    public void characters(char[] pBuffer, int pStart, int pLength) {
      // The parser may deliver one element's text in several chunks, so chunks are appended rather
      // than assigned.
      mContent.append(pBuffer, pStart, pLength);
    }

    /**
     * Leaf elements store their trimmed text; closing a test builds an entry from the collected
     * state and resets per-test state; closing a package or archive clears that context.
     */
    public void endElement(String pNamespaceURL,
                           String pLocalName,
                           String pQName) {
      if (pLocalName.equals(E_PACKAGE_NAME)) {
        mPackage = mContent.toString().trim();
      } else if (pLocalName.equals(E_ARCHIVE_NAME)) {
        mArchive = mContent.toString().trim();
      } else if (pLocalName.equals(E_TEST_NAME)) {
        mTestName = mContent.toString().trim();
      } else if (pLocalName.equals(E_TEST_PARAM_FILE)) {
        mTestParameter = mContent.toString().trim();
      } else if (pLocalName.equals(E_TEST_DB_RESTART)) {
        // Upper-cased so "false" and "FALSE" give the same value; it applies only to the current
        // test, since it returns to "TRUE" after each test.
        owner.mRestartDatabase = mContent.toString().trim().toUpperCase();
      } else if (pLocalName.equals(E_TEST_PARAM)) {
        // Created lazily, so tests without test-parameter elements keep a null property set.
        if (owner.mParamProperties == null) 
          owner.mParamProperties = new Properties();
        // A parameter without KEY or VALUE is ignored; both key and value are trimmed.
        if (mAttributes.getValue(E_TEST_PARAM_KEY) != null
            && mAttributes.getValue(E_TEST_PARAM_VALUE) != null) 
          owner.mParamProperties.put(mAttributes.getValue(E_TEST_PARAM_KEY).trim(),
                                      mAttributes.getValue(E_TEST_PARAM_VALUE).trim());
      } else if (pLocalName.equals(E_TEST_RESPONSIBLE)) {
        mTestResponsible = mContent.toString().trim();
      } else if (pLocalName.equals(E_TEST)) {
        // Example: package-name com.sap.sapdb.testframe.incl with test-name test002 gives
        // com.sap.sapdb.testframe.incl.test002.
        if (isPackage && (mPackage != null)) {
          mTestName = new StringBuffer().append(mPackage).
                                         append(".").
                                         append(mTestName).toString();
        }
        // Four cases, by whether the test sits inside an archive and whether it names a parameter
        // file; without a named file the parameter file is derived from the class name.
        if (!isArchive && (mTestParameter == null)) {
          owner.addTest(mTestName, mTestResponsible);
        } else if (isArchive && (mTestParameter == null)) {
          // A missing archive is printed and the test skipped; isArchiveWithTest stays false, so
          // closing the archive tries the whole jar and reports the missing file again.
          try {
          owner.addTest(mTestName, mTestResponsible, mArchive);
          isArchiveWithTest = true;
          }
          catch (FileNotFoundException F) {
            System.err.println(new StringBuffer().append("File ").append(mArchive).append(" not found").toString());
          }
        } else if (!isArchive && (mTestParameter != null)) {
          // An explicit parameter name is resolved with the fallback rules of the two-argument
          // constructParameterFile.
          File param = owner.constructParameterFile(mTestName, mTestParameter);
          owner.add(mTestName, mTestResponsible, param);
        } else if (isArchive && (mTestParameter != null)) {
          try {
          // The archive is resolved before the parameter file, so a missing archive skips the test
          // without adding it.
          File archive = owner.constructFile(mArchive);
          File param = owner.constructParameterFile(mTestName, mTestParameter);
          owner.add(mTestName, mTestResponsible, archive, param);
          isArchiveWithTest = true;
          }
          catch (FileNotFoundException F) {
            System.err.println(new StringBuffer().append("File ").append(mArchive).append(" not found").toString());
          }
        }
        // Reset after every test, also when adding failed, so flags and parameters read for one
        // test never carry over to the next; the test name and package are kept.
        mTestParameter = null;
        mTestResponsible = null;
        owner.mParamProperties = null;
        // Restores the same defaults the sequence fields start with.
        owner.mRestartDatabase = "TRUE";
        owner.mRestartDatabaseAfterTest = "FALSE";
      } else if (pLocalName.equals(E_PACKAGE)) {
        isPackage = false;
        mPackage = null;
      } else if (pLocalName.equals(E_ARCHIVE)) {
        // An archive with no test children yields one entry per top-level class in the jar.
        if (!isArchiveWithTest) {
          try {
          owner.addArchive(mArchive);
          }
          catch (FileNotFoundException F) {
            System.err.println(new StringBuffer().append("File ").append(mArchive).append(" not found").toString());
          }
          catch (java.io.IOException F) {
            // Read errors from parseArchive arrive as FileNotFoundException and take the branch
            // above, so this branch sees only other I/O failures such as a failing close.
            System.err.println(new StringBuffer().append("Error open file ").append(mArchive).toString());
          }
        }
        isArchive = false;
        mArchive = null;
        isArchiveWithTest = false;
      }
    }
  }


  /**
   * Directory for parameter files; null means the working directory at the time of each lookup.
   */
  private String mTestParameterPath = null;
  /**
   * Restart flags copied into every new item; the XML handler changes them per test and resets
   * them afterwards.
   */
  private String mRestartDatabase = "TRUE";
  private String mRestartDatabaseAfterTest = "FALSE";
  /**
   * Extra parameters of the test being parsed; each add method stores this same object in the
   * item.
   */
  private Properties mParamProperties = null;
  /**
   * Set by addSequence; stays null when tests are added only directly.
   */
  private String mTestSeqName = null;

  /**
   * Creates an instance of the <code>TestSequence</code> class.
   */
  public TestSequence() {}

  /**
   * Creates an instance of the <code>TestSequence</code> class.
   * <br>
   * @param pTestParameterPath The string <code>pTestParameterPath</code>
   *                              is the directory for parameter files.
   */
  public TestSequence(String pTestParameterPath) {
    mTestParameterPath = pTestParameterPath;
  }

  /**
   * Unlike the other add paths, stores the parameter even when null and takes no archive; a null
   * class adds nothing.
   */
  void add(String pClass, String pResponsible, File pParameter) {
    if (pClass == null) {
      return;
    }
    TestSequenceItem item = new TestSequenceItem(this);
    item.setClass(pClass);
    item.setParameter(pParameter);
    item.setTestDBRestart(mRestartDatabase);
    item.setRestartAfterTest(mRestartDatabaseAfterTest);
    item.setAdditionalTestParameter(mParamProperties);
    if (pResponsible != null) item.setResponsible(pResponsible);
    add(item);
  }

  /**
   * Archive, responsible and parameter keys are left absent when null, which the getters also
   * report as null.
   */
  void add(String pClass, String pResponsible, File pArchive, File pParameter) {
    if (pClass == null) {
      return;
    }
    TestSequenceItem item = new TestSequenceItem(this);
    item.setClass(pClass);
    if (pResponsible != null) item.setResponsible(pResponsible);
    if (pArchive != null) item.setArchive(pArchive);
    if (pParameter != null) item.setParameter(pParameter);
    item.setTestDBRestart(mRestartDatabase);
    item.setRestartAfterTest(mRestartDatabaseAfterTest);
    item.setAdditionalTestParameter(mParamProperties);
    add(item);
  }

  /**
   * Every top-level class in the jar becomes a test with no responsible and a derived parameter
   * file; for example, entry com/x/Test.class becomes com.x.Test with Test.par in the parameter
   * directory.
   */
  void addArchive(String pArchive)
          throws java.io.IOException, java.io.FileNotFoundException {
    File Archive = constructFile(pArchive);
    ArrayList ArchiveContent = parseArchive(Archive);
    ListIterator it = ArchiveContent.listIterator();
    while (it.hasNext()) {
      String testName = (String)it.next();
      add(testName, null, Archive, constructParameterFile(testName));
    }
  }

  public void addSequence(String pSequence)
          throws IOException, FileNotFoundException,
                 SAXNotRecognizedException, SAXNotSupportedException,
                 SAXException {
    // Recorded before parsing, so getSequenceName returns it even when parsing then fails; entries
    // added before the failure stay in the list.
    mTestSeqName = pSequence;
    TestSequenceXML seqXML = new TestSequenceXML(this);
    seqXML.parse(constructFile(pSequence));
  }

  public String getSequenceName() {
    return mTestSeqName;
  }

  void addTest(String pClass, String pResponsible) {
    if (pClass == null) {
      return;
    }
    // Parameter file derived from the class name; for example, a.b.Foo gets Foo.par in the
    // parameter directory.
    TestSequenceItem item = new TestSequenceItem(this);
    item.setClass(pClass);
    item.setParameter(constructParameterFile(pClass));
    if (pResponsible != null) item.setResponsible(pResponsible);
    item.setTestDBRestart(mRestartDatabase);
    item.setRestartAfterTest(mRestartDatabaseAfterTest);
    item.setAdditionalTestParameter(mParamProperties);
    add(item);
  }

  void addTest(String pClass, String pResponsible, String pArchive)
          throws FileNotFoundException {
    if (pClass == null) {
      return;
    }
    // The archive is resolved before the item is added, so a missing archive throws and adds
    // nothing.
    TestSequenceItem item = new TestSequenceItem(this);
    item.setClass(pClass);
    item.setParameter(constructParameterFile(pClass));
    if (pResponsible != null) item.setResponsible(pResponsible);
    if (pArchive != null) item.setArchive(constructFile(pArchive));
    item.setTestDBRestart(mRestartDatabase);
    item.setRestartAfterTest(mRestartDatabaseAfterTest);
    item.setAdditionalTestParameter(mParamProperties);
    add(item);
  }

  void addTest(String pClass, String pResponsible, String pArchive, String pParameterFile)
          throws FileNotFoundException {
    if (pClass == null) {
      return;
    }
    TestSequenceItem item = new TestSequenceItem(this);
    item.setClass(pClass);
    // An explicit parameter name follows the fallback rules of the two-argument
    // constructParameterFile.
    item.setParameter(constructParameterFile(pClass, pParameterFile));
    if (pResponsible != null) item.setResponsible(pResponsible);
    if (pArchive != null) item.setArchive(constructFile(pArchive));
    item.setTestDBRestart(mRestartDatabase);
    item.setRestartAfterTest(mRestartDatabaseAfterTest);
    item.setAdditionalTestParameter(mParamProperties);
    add(item);
  }

  private File constructFile(String pName)
          throws FileNotFoundException {
    // Tries the name as given, relative to the process's current directory, then under the
    // user.dir property; isFile must hold, so a directory counts as not found.
    File namedFile = new File(pName);
    if (namedFile.isFile()) {
      return namedFile;
    } else {
      File userDirFile = new File(System.getProperty("user.dir"), pName);
      if (userDirFile.isFile()) {
        return userDirFile;
      } else {
        throw new FileNotFoundException("File " + pName + " not found");
      }
    }
  }

  /**
   * Never checks that the file exists; it only builds the path.
   */
  private File constructParameterFile(String pTest) {
    String paramPath = getTestParameterPath();
    if (paramPath == null) {
      paramPath = System.getProperty("user.dir");
    }
    // Example: com.x.Test.par becomes com.x.Test here, then its last segment gives Test.par under
    // the parameter directory; plain test001 gives test001.par.
    if (pTest.endsWith(".par"))  // sometimes the whole parameter file
                                       // name (including extension) is given 
                                       // so we have to remove it here
      pTest = pTest.substring(0 , pTest.length() - 4);
    if (pTest.indexOf(".") == -1) {
      return new File(paramPath, pTest + ".par");
    } else {
      String paramName = pTest.substring(pTest.lastIndexOf(".") + 1,
                                         pTest.length()) + ".par";
      return new File(paramPath, paramName);
    }
  }

  /**
   * An explicit parameter name wins if it exists, as given when absolute or else under the
   * parameter directory. Otherwise a dotted
   * test name falls back to its last segment plus ".par", while an undotted name still returns the
   * explicit name, whether it exists or not.
   */
  private File constructParameterFile(String pTest, String pParameter) {
    String paramPath = getTestParameterPath();
    if (paramPath == null) {
      paramPath = System.getProperty("user.dir");
    }
    File file = new File(pParameter);
    // A relative name is looked up only under the parameter directory.
    if (!file.isAbsolute()) file = new File(paramPath, pParameter);
    if (file.isFile()) {
      return file;
    }
    // Example: test a.b.T whose named file does not exist gives T.par in the parameter directory.
    if (pTest.endsWith(".par"))  // sometimes the whole parameter file
                                       // name (including extension) is given 
                                       // so we have to remove it here
      pTest = pTest.substring(0 , pTest.length() - 4);
    if (pTest.indexOf(".") == -1) {
      return file;
    } else {
      String paramName = pTest.substring(pTest.lastIndexOf(".") + 1,
                                         pTest.length()) + ".par";
      return new File(paramPath, paramName);
    }
  }

  /**
   * May return null; each parameter lookup then falls back to the user.dir property.
   */
  String getTestParameterPath() {
    return mTestParameterPath;
  }

  /**
   * Lists class names from a jar, so "com/x/Test.class" becomes "com.x.Test". Entries containing
   * "$" are skipped.
   */
  private static ArrayList parseArchive(File pArchive)
          throws java.io.FileNotFoundException, java.io.IOException {
    ArrayList JarItemList = new ArrayList();
    FileInputStream fin = null;
    JarInputStream jin = null;
    try {
      fin = new FileInputStream(pArchive);
      jin = new JarInputStream(fin);
      JarEntry entry;
      while ((entry = jin.getNextJarEntry()) != null) {
        String entryName = entry.toString();
        // leave internal classes out
        if (entryName.indexOf("$") != -1) continue;
        // Six is the length of ".class", so com/x/Test.class becomes com/x/Test before slashes
        // turn into dots.
        if (entryName.endsWith(".class")) JarItemList.add(entryName.substring(0, entryName.length() - 6).replace('/','.'));
      }
    }
    catch (java.io.FileNotFoundException F) {
      // Both failures surface as FileNotFoundException, so a caller catching only that type also
      // catches read errors.
      throw new FileNotFoundException("File " + pArchive + " not found");
    }
    catch (java.io.IOException ioe) {
      throw new FileNotFoundException("IOError: File " + pArchive);
    }
    finally {
      // Closing both covers the case where the jar stream failed to open after the file stream had
      // already been opened.
      if (jin != null) jin.close();
      if (fin != null) fin.close();
    }
    return JarItemList;
    }

  /**
   * Affects only lookups made afterwards; items already added keep the files computed when they
   * were added.
   */
  void setTestParameterPath(String newTestParameterPath) {
    mTestParameterPath = newTestParameterPath;
  }
}
