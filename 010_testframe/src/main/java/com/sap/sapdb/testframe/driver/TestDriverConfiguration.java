package com.sap.sapdb.testframe.driver;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The class <code>TestDriverConfiguration</code> implements the configuration
 * part of testparameter. The class is initialize by the <code>SAX</code> parser
 * (content and error handling is implemented too).
 */
public class TestDriverConfiguration extends DefaultHandler
    implements TestDriverConstants {

    /**
     * Created lazily and stays null until the first db-param that has both a name and a value.
     */
    private HashMap
        mDBParameterMap = null;

    private ArrayList
        mDBDeviceList   = null;

    private HashMap
        mConfig         = null;

    /**
     * Created in startDocument and emptied at every element start, so characters() must not run
     * before startDocument.
     */
    private StringBuffer
        mContent        = null;

    /**
     * These are the attributes of the most recently started element. At the end of an element they
     * belong to that element only if it has no child elements.
     */
    private Attributes
        mAttributes     = null;

    private TestDatabaseSapDevice
        mDBDevice         = null;

    /**
     * Shared by user and db-trace, and cleared at the end of either one.
     */
    private String
        mKind           = null;

    private String
        mParamName      = null;

    private String
        mParamValue     = null;

    /**
     * Held until the end of the enclosing user element, where the kind decides the keys they are
     * stored under.
     */
    private String
        mUserName       = null;

    private String
        mUserPasword    = null;

    /**
     * These two flags choose the key prefix for db-name and db-host. The test-results flag is
     * checked first.
     */
    private boolean
        mIsTestResult   = false;

    private boolean
        mIsSaveResult   = false;

    private Properties
        jdbcProperties  = null;
    
    /**
     * Created on the first command and grown for the whole document. The same Vector sits in
     * mConfig, so later additions show up there too.
     */
    private Vector
       databasecommands = null;
    
    private Vector
       dbmsrvcommands = null;    
    /**
     * Default constructor.
     */
    public TestDriverConfiguration() {
        // Only the configuration map exists from the start. Parameters, devices, commands and JDBC
        // properties are created on first use.
        mConfig = new HashMap();
    }

    /**
     * Receive notification of character data.
     * <p>
     * This method receives all characters of an element (if existing) and
     * stores them in a <code>StringBuffer</code>. To consider that the
     * SAX parser will not deliver all characters within one call, the
     * characters must be appended.
     * </p>
     */
    public void characters( char[] pBuffer, int pStart, int pLength ) {
        mContent.append( pBuffer, pStart, pLength );
    }

    /**
     * Receive notification of the end of the document.
     */
    public void endDocument() {
    }

    /**
     * Receive notification of the end of an element.
     * <p>Concerning the content of all elements, in this place the mapping from
     * the parsed elements to the configuration data structure will be done.
     * </p>
     * @param pNamespaceURL the namespace URL (uninteresting)
     * @param pLocalName the element local name
     * @param pQName the fully qualified element type name (uninteresting)
     */
    public void endElement(
        String pNamespaceURL,
        String pLocalName,
        String pQName )
    {
        if ( pLocalName.equals( "db-name" ) ) {
            // If both flags are set, the value goes to the Result key, not the Save key.
            if(mIsTestResult){
                put( mConfig, "ResultDBName",
                    mContent.toString().trim().toUpperCase() );
            } else if(mIsSaveResult){
                put( mConfig, "SaveDBName",
                    mContent.toString().trim().toUpperCase() );
            } else {
                put( mConfig, "DBName",
                    mContent.toString().trim().toUpperCase() );
            }
        } else if ( pLocalName.equals( "db-host" ) ) {
            if(mIsTestResult){
                put( mConfig, "ResultDBHost",
                    mContent.toString().trim() );
            } else if(mIsSaveResult){
                put( mConfig, "SaveDBHost",
                    mContent.toString().trim() );
            } else {
                put( mConfig, "DBHost",
                    mContent.toString().trim() );
            }
        } else if ( pLocalName.equals( "db-type" ) ) {
            put( mConfig, "DBType",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "webdav-host" ) ) {
            if (mIsSaveResult) {
                put(mConfig, "SaveWebdav-host", mContent.toString().trim());
            }
        } else if ( pLocalName.equals( "sqlservice-url" ) ) {
            if (mIsSaveResult) {
                put(mConfig, "sql-service-url", mContent.toString().trim());
            }
        } else if ( pLocalName.equals( "monitor-host" ) ) {
            if (mIsSaveResult) {
                put(mConfig, "Monitor-Host", mContent.toString().trim());
            }
        } else if ( pLocalName.equals( "user-name" ) ) {
            if(mIsSaveResult){
                put(mConfig, "SaveDBUser", mContent.toString().trim());
            } else {
                mUserName = mContent.toString().trim();
            }
        } else if ( pLocalName.equals( "user-password" ) ) {
            if(mIsSaveResult){
                put(mConfig, "SaveDBUser-password", mContent.toString().trim());
            } else {
                mUserPasword = mContent.toString().trim();
            }
        } else if ( pLocalName.equals( "user" ) ) {
            // Without a kind attribute mKind is null here. A missing kind and kinds other than
            // DBM, DBA and OS drop the collected credentials. Null or empty names and passwords
            // are not stored, so a pair may be stored only in part.
            if ("DBM".equalsIgnoreCase(mKind)) {
                put(mConfig, "DBMUser", mUserName);
                put(mConfig, "DBMPwd", mUserPasword);
            } else if ("DBA".equalsIgnoreCase(mKind)) {
                put(mConfig, "DBAUser", mUserName);
                put(mConfig, "DBAPwd", mUserPasword);
            } else if ("OS".equalsIgnoreCase(mKind)) {
                put(mConfig, "OSUser", mUserName);
                put(mConfig, "OSPwd", mUserPasword);
            }
            mKind        = null;
            mUserName    = null;
            mUserPasword = null;
        } else if ( pLocalName.equals( "db-kernel-mode" ) ) {
            put( mConfig, "DBMode",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "db-trace" ) ) {
            // A db-trace without a kind, or with an unknown kind, sets no flag. Matching ignores
            // case.
            if (mKind != null) {
                if (mKind.equalsIgnoreCase("OLTP")) {
                    mConfig.put("DBOltpTrace", Boolean.valueOf(true));
                }
                if (mKind.equalsIgnoreCase("OMS")) {
                    mConfig.put("DBOmsTrace", Boolean.valueOf(true));
                }
                if (mKind.equalsIgnoreCase("JDBC")) {
                    mConfig.put("DBJdbcTrace", Boolean.valueOf(true));
                }
            }
            // Cleared so a later user or db-trace element does not inherit this kind.
            this.mKind = null;
        } else if ( pLocalName.equals( "db-additional-trace" ) ) {
            put( mConfig, "DBAdditionalTrace",
                mContent.toString().trim() );
        }
        else if ( pLocalName.equals( "database-command" ) ) {
            if (databasecommands == null) databasecommands = new Vector();
            // Added unfiltered, so an empty command becomes an empty string. Re-putting the same
            // Vector each time is harmless.
            databasecommands.add(mContent.toString().trim());
            mConfig.put("Database_Command", databasecommands);
            } 
        else if ( pLocalName.equals( "dbmsrv-command" ) ) {
            if (dbmsrvcommands == null) dbmsrvcommands = new Vector();
            dbmsrvcommands.add(mContent.toString().trim());
            mConfig.put("DBMsrv_Command", dbmsrvcommands);
        }
        else if ( pLocalName.equals( "jdbc-property" ) ) {
            if(jdbcProperties == null) jdbcProperties = new Properties();
            // A value attribute is assumed whenever prop is present. Both are trimmed, and a
            // repeated prop replaces the earlier value.
            if(mAttributes.getValue("prop") != null){
            	jdbcProperties.put(
                		mAttributes.getValue("prop").trim(), mAttributes.getValue("value").trim());
            	mConfig.put("JDBC_Property", jdbcProperties);
            }
        }
        else if ( pLocalName.equals( "db-root" ) ) {
            put( mConfig, "DBRoot",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "db-size" ) ) {
            put( mConfig, "DBSize",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "db-create-mode" ) ) {
            // An unrecognised mode leaves the configuration unchanged. The comparison ignores
            // case.
            if ( mContent.toString().trim().equalsIgnoreCase("FORCE") ) {
                mConfig.put( "DBForce", Boolean.valueOf(true) );
            } else if ( mContent.toString().trim().equalsIgnoreCase("OFF") ) {
                mConfig.put( "DBGenerate", Boolean.valueOf(false) );
            } else if ( mContent.toString().trim().equalsIgnoreCase("NONE") ) {
                // NONE overwrites DBKind and DBType. A later new or db-type element in the
                // document overwrites them again, so document order decides.
                mConfig.put( "DBNone", Boolean.valueOf(true) );
                mConfig.put( "DBKind", "NONE" );
                mConfig.put( "DBForce", Boolean.valueOf(false) );
                mConfig.put( "DBGenerate", Boolean.valueOf(false) );
                mConfig.put( "DBType", "NONE" );
            }
        } else if ( pLocalName.equals( "db-destroy-mode" ) ) {
            if ( mContent.toString().trim().equalsIgnoreCase("KEEP") ) {
                mConfig.put( "DBKeep", Boolean.valueOf(true) );
            } else if ( mContent.toString().trim().equalsIgnoreCase("DROP") ) {
                mConfig.put( "DBDrop", Boolean.valueOf(true) );
            } else if (    mContent.toString().trim().equalsIgnoreCase("DOS")
                        || mContent.toString().trim().equalsIgnoreCase("DROP_ON_SUCCESS") )
            {
                // DOS clears both flags explicitly, overriding a KEEP or DROP given earlier.
                mConfig.put( "DBKeep", Boolean.valueOf(false) );
                mConfig.put( "DBDrop", Boolean.valueOf(false) );
            }
        } else if ( pLocalName.equals( "db-keep-state" ) ) {
            put( mConfig, "DBKeepState",
                mContent.toString().trim().toUpperCase() );
        } else if ( pLocalName.equals( "param-name" ) ) {
            mParamName = mContent.toString().trim();
        } else if ( pLocalName.equals( "param-value" ) ) {
            mParamValue = mContent.toString().trim();
        } else if ( pLocalName.equals( "db-param" ) ) {
            // An incomplete pair is dropped silently. A repeated name keeps the last value.
            if ( mParamName != null && mParamValue != null ) {
                if ( mDBParameterMap == null ) {
                    mDBParameterMap = new HashMap();
                }
                put( mDBParameterMap, mParamName, mParamValue );
            }
            // Reset so a name or value cannot carry over into the next db-param.
            mParamName  = null;
            mParamValue = null;
        } else if ( pLocalName.equals( "dev-name" ) && mDBDevice != null ) {
            mDBDevice.setName( mContent.toString().trim() );
        } else if ( pLocalName.equals( "dev-number" ) && mDBDevice != null ) {
            // Not trimmed: the text must be a bare integer, or NumberFormatException escapes from
            // parse. The same holds for dev-size.
            mDBDevice.setNumber( Integer.parseInt( mContent.toString() ) );
        } else if ( pLocalName.equals( "dev-size" ) && mDBDevice != null ) {
            mDBDevice.setSize( Integer.parseInt( mContent.toString() ) );
        } else if ( pLocalName.equals( "dev-type" ) && mDBDevice != null ) {
            mDBDevice.setType( mContent.toString().trim() );
        } else if ( pLocalName.equals( "dev-partitionnumber" ) && mDBDevice != null ) {
            mDBDevice.setPartitionNumber( Integer.parseInt( mContent.toString().trim() ) );
        } else if ( pLocalName.equals( "db-device" ) && mDBDevice != null ) {
            if ( mDBDeviceList == null ) {
                mDBDeviceList = new ArrayList();
            }
            // The device is added only when db-device closes. Clearing it makes stray dev-*
            // elements afterwards be ignored.
            mDBDeviceList.add( mDBDevice );
            mDBDevice = null;
        } else if ( pLocalName.equals( "test-input-dir" ) ) {
            put( mConfig, "ParameterInputDir",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "test-repetition-rate" ) ) {
            put( mConfig, "RepetitionRate",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "test-parallel-rate" ) ) {
            put( mConfig, "ParallelRate",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "test-mode" ) ) {
            put( mConfig, "TestMode",
                mContent.toString().trim() );
            // The label is found only if test-mode has no child elements, since mAttributes must
            // still be its own.
            if(mAttributes.getValue("label") != null){
                put(mConfig, "TestLabel", mAttributes.getValue("label").trim());
            }
        } else if ( pLocalName.equals( "test-results-save" ) ) {
            mConfig.put( "SaveResult", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "test-results" ) ) {
            mIsTestResult = false;
        } else if ( pLocalName.equals( "save-result" ) ) {
            mIsSaveResult = false;
       } else if ( pLocalName.equals( "test-verification" ) ) {
           mConfig.put( "VerificationTrace", Boolean.valueOf(true) );
       } else if ( pLocalName.equals( "test-verification-result" ) ) {
           mConfig.put( "VerificationTraceWithResult", Boolean.valueOf(true) );
       } else if ( pLocalName.equals( "test-verification-explain" ) ) {
           mConfig.put( "VerificationTraceWithExplain", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "test-exception-traceback" ) ) {
           mConfig.put( "ExceptionTraceback", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "protocol-output" ) ) {
            put( mConfig, "ProtocolOutput",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "protocol-async" ) ) {
            mConfig.put( "ProtocolAsync", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "protocol-info-filter" ) ) {
            mConfig.put( "ProtocolInfoFilter", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "filter-summary" ) ) {
            mConfig.put( "ProtocolFilterSummary", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "files-to-upload" ) ) {
            // Stored directly, so an empty element stores an empty string rather than being
            // skipped. The same goes for Restart, ZipAttachment and db-port.
            mConfig.put( "files-to-upload",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "responsible" ) ) {
            put( mConfig, "Responsible",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "mailsizelimit" ) ) {
            put( mConfig, "MailSizeLimit",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "mailsubject" ) ) {
            put( mConfig, "MailSubject",
                mContent.toString().trim() );
        } else if ( pLocalName.equals( "individual" ) ) {
            mConfig.put( "MailIndividual", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "test-frame-trace" ) ) {
            mConfig.put( "TestFrameTrace", Boolean.valueOf(true) );
        } else if ( pLocalName.equals( "restart" ) ) {
            mConfig.put( "Restart", mContent.toString().trim() );
        } else if ( pLocalName.equals( "monitor" ) ) {
            mConfig.put("Monitor", Boolean.valueOf(true));
        } else if ( pLocalName.equals( "nomonitor" ) ) {
            mConfig.put("NoMonitor", Boolean.valueOf(true));
        } else if ( pLocalName.equals( "no-webdav" ) ) {
            mConfig.put("NoWebdav", Boolean.valueOf(true));
        } else if ( pLocalName.equals( "noknldiag" ) ) {
            mConfig.put("NoKnldiag", Boolean.valueOf(true));
        } else if ( pLocalName.equals( "novtrace" ) ) {
            mConfig.put("NoVtrace", Boolean.valueOf(true));
        } else if ( pLocalName.equals( "knldump" ) ) {
            mConfig.put("knldump", Boolean.valueOf(true));
        } else if ( pLocalName.equals( "zipattachment" ) ) {
            mConfig.put("ZipAttachment", mContent.toString().trim());
        } else if ( pLocalName.equals( "db-port" ) ) {
            mConfig.put("db-port", mContent.toString().trim());
        }
    }

    /**
     * Receive notification of a recoverable error.
     * <p>The error is written to <code>System.err</code> and parsing continues.
     * </p>
     * @param pException the current internal exception
     */
    public void error( SAXParseException pException ) {
        // Parsing goes on after this. With validation on, an invalid document is reported but
        // still read in full.
        System.err.println( "ERROR: line "
            + pException.getLineNumber()
            + ": "
            + pException.getMessage() );
    }

    /**
     * Receive notification of a non-recoverable error.
     * <p>If an error is not able to solve, while parsing the testparameter
     * document the parsing process must be aborted immediately.
     * </p>
     * @param pException the current internal exception thrown by SAX
     * @exception SAXParseException when parsing process can not continue
     */
    public void fatalError( SAXParseException pException ) throws SAXParseException {
        System.err.println( "FATAL: line "
            + pException.getLineNumber()
            + ": "
            + pException.getMessage() );
        // Rethrowing aborts the parse. The exception leaves parse() as a SAXException.
        throw pException;
    }

    /**
     * Returns the configuration data structure.
     * @return the configuration as <code>HashMap</code> instance
     */
    public HashMap getConfiguration() {
        // The live map is returned, not a copy, so changes by the caller affect this
        // configuration.
        return mConfig;
    }

    /**
     * Sets the configuration data structure.
     * @param pConfiguration the new configuration
     */
    public void setConfiguration( HashMap pConfiguration ) {
        // A shallow copy: later changes to the argument's own entries are not seen, but Vector and
        // Properties values stay shared. A null argument throws NullPointerException.
        mConfig = new HashMap( pConfiguration );
    }

    /**
     * Sets the configuration data structure.
     * @param pConfiguration the new configuration
     */
    public void setConfiguration( Properties pConfiguration ) {
        // Only the entries held directly are copied. Values reachable only through the Properties
        // defaults are not.
        mConfig = new HashMap( pConfiguration );
    }

    /**
     * Returns the {@link Object} instance to a given key.
     * @param pName is the key for which the value will be returned
     * @return the corresponding {@link Object} to the given key if the
     *   key will be in the <code>HashMap</code> containes, <b>null</b> otherwise
     */
    public Object getConfigValue( String pName ) {
        return mConfig.get( pName );
    }

    /**
     * Sets a new entry inside the configuration data structure.
     * @param pName is the key for which pValue is added
     * @param pValue the {@link Object} instance which will be added
     */
    public void setConfigValue( String pName, Object pValue ) {
        mConfig.put( pName, pValue );
    }

    /**
     * Returns the list of {@link TestDatabaseSapDevice}'s.
     * @return an instance of <code>ArrayList</code> containes all
     *         {@link TestDatabaseSapDevice} instances, <b>null</b> if the list is empty.
     */
    public ArrayList getDBDeviceList() {
        // An empty list is reported as null, so callers need to test only for null. A list never
        // set is null too.
        if ( mDBDeviceList != null && mDBDeviceList.isEmpty() ) {
            return null;
        } else {
            return mDBDeviceList;
        }
    }

    /**
     * Sets the mDBDeviceList data structure.
     * @param pDBDeviceList the new configuration
     */
    public void setDBDeviceList( ArrayList pDBDeviceList ) {
        // Copied, so later changes to the argument are not seen. A null argument throws
        // NullPointerException.
        mDBDeviceList = new ArrayList( pDBDeviceList );
    }

    /**
     * Returns the parameter list.
     * @return an instance of <code>HashMap</code> containes all
     *         parameter instances.
     */
    public HashMap getDBParameterMap() {
        return mDBParameterMap;
    }

    /**
     * Sets the mDBParameterMap data structure.
     * @param pParameterMap the new configuration
     */
    public void setDBParameterMap( HashMap pParameterMap ) {
        mDBParameterMap = new HashMap( pParameterMap );
    }

    /**
     * Returns the value of a database parameter.
     * @param pName the name of the parameter
     * @return the parameter value, <b>null</b> if not set
     */
    public String getDBParameterValue( String pName ) {
        // Call only when isDBParametersEmpty() is false. The map is null until the first complete
        // db-param.
        return (String)mDBParameterMap.get( pName );
    }

    /**
     * Returns <b>true</b> if the <code>HashMap</code> instance for
     * the parameters is empty.
     * @return <b>true</b> if the internal data structure for the parameters
     * is empty or does not exists, <b>false</b> otherwise
     */
    public boolean isDBParametersEmpty() {
        return mDBParameterMap == null || mDBParameterMap.isEmpty();
    }

    /**
     * Return <b>true</b> if the configuration is empty.
     * @return a <b>boolean</b> value if the configuration is exists or not
     */
    public boolean isEmpty() {
        return mConfig.isEmpty();
    }

    /**
     * Parses the testparameter document given as first argument,
     * relative to the current working directory.
     * @param pArgs the first argument is the file name of the document
     */
    public static void main( String[] pArgs ) {
        // At least one argument is required. Without it the index error is not caught here.
        try {
            TestDriverConfiguration config = new TestDriverConfiguration();
            // The argument is always appended to user.dir. For example, user.dir /home/t and
            // cfg.xml give /home/t/cfg.xml.
            config.parse(
                new File( System.getProperty ("user.dir" )
                    + System.getProperty ("file.separator")
                    + pArgs[0] ) );
        }
        catch ( IOException e ) {
            System.err.println( e.getMessage() );
        }
        catch ( SAXException e ) {
            System.err.println( e.getMessage() );
        }
    }

    /**
     * Parse the testparameter document.
     * <p>
     * The document is given in the terms of an <code>File</code> object.
     * </p>
     * @param  pFile is the corresponding <code>File</code> object
     * @throws IOException if the document cannot be read
     * @throws SAXException is thrown if a SAX exception occure
     */
    public void parse( File pFile )
        throws IOException, SAXException
    {
        XMLReader parser = new SAXParser();
        // Validation needs a document type declaration. Validity errors go to error() and do not
        // stop parsing.
        parser.setFeature( "http://xml.org/sax/features/validation", true );
        // External general and parameter entities are not included in the parsed content.
        parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        // This object acts as both content and error handler, so all state lives in its fields.
        parser.setContentHandler( this );
        parser.setErrorHandler( this );
        // Given a character stream, the parser ignores the encoding declared in the document. The
        // platform default charset of FileReader is used instead.
        FileReader reader = new FileReader( pFile );
        try {
            InputSource input = new InputSource( reader );
            input.setSystemId( pFile.toURI().toString() );
            // State is not reset between calls. Parsing again on the same instance merges into the
            // existing configuration, and command lists keep growing.
            parser.parse( input );
        } finally {
            reader.close();
        }
    }

    /**
     * Internal method to put a key-value pair inside a given <code>HashMap</code>
     * instance. Empty or <b>null</b> values are ignored.
     * @param pConfig HashMap instance in which the key-value
     *   pair should be added
     * @param pName unique name of the HashMap entry
     * @param pValue value of the HashMap entry
     */
    private void put( HashMap pConfig, String pName, String pValue ) {
        if ( pName == null ) {
            return;
        }
        // An empty element leaves any earlier value in place instead of clearing it.
        if ( pValue != null && pValue.length() != 0 ) {
            if ( pConfig != null ) {
                pConfig.put( pName, pValue );
            }
        }
    }

    /**
     * Receive notification of the beginning of the document.
     * <p>
     * We use this point to initialize the data structures needed by
     * the SAX parser.
     * </p>
     */
    public void startDocument() {
        // A fresh buffer is created for each document. This must happen before the first
        // characters() call.
        mContent = new StringBuffer();
    }

    /**
     * Receive notification of the beginning of the element.
     * @param pNamespaceURL the namespace URL (uninteresting)
     * @param pLocalName the element local name
     * @param pQName the fully qualified element type name (uninteresting)
     * @param pAttributes the element attributes
     */
    public void startElement(
        String pNamespaceURL,
        String pLocalName,
        String pQName,
        Attributes pAttributes )
    {
        // For an element with children, the text seen at its end is only what came after the last
        // child started. For example, <a>x<b>y</b>z</a> yields "yz" for a.
        mContent.setLength( 0 );
        this.mAttributes = pAttributes;
        // A user without a kind keeps the current mKind, which is null after any earlier user or
        // db-trace has closed.
        if ( pLocalName.equals( "user" ) ) {
            if (    this.mAttributes != null
                 && this.mAttributes.getValue( "kind" ) != null )
            {
                mKind  = this.mAttributes.getValue( "kind" ).trim();
            }
        }
        // Set when the element opens. A later db-create-mode of OFF or NONE overwrites these.
        if ( pLocalName.equals( "new" ) ) {
            if (    this.mAttributes != null
                 && this.mAttributes.getValue( "kind" ) != null )
            {
                mConfig.put( "DBGenerate", Boolean.valueOf(true) );
                mConfig.put( "DBKind", this.mAttributes.getValue( "kind" ).trim() );
            }
        }
        // Without a kind attribute no device is created, and its dev-* children are ignored.
        if ( pLocalName.equals( "db-device" ) ) {
            if (    this.mAttributes != null
                 && this.mAttributes.getValue( "kind" ) != null )
            {
                mDBDevice = new TestDatabaseSapDevice();
                mDBDevice.setKind( this.mAttributes.getValue( "kind" ).trim() );
            }
        }
        if ( pLocalName.equals( "db-trace" ) ) {
            if (    this.mAttributes != null
                 && this.mAttributes.getValue( "kind" ) != null )
            {
                mKind  = this.mAttributes.getValue( "kind" ).trim();
            }
        }

        // Flags are set on start and cleared on end; nesting depth is not counted.
        if ( pLocalName.equals( "test-results" ) ) {
            this.mIsTestResult = true;
        }
        if ( pLocalName.equals( "save-result" ) ) {
            this.mIsSaveResult = true;
        }

    }

    /**
     * Receive notification of a warning.
     * <p>SAX parser will use this method to report on conditions that
     * are not errors or fatal errors as defined by the XML recommendation.
     * </p>
     * @param pException the current internal exception
     */
    public void warning( SAXParseException pException ) {
        System.err.println( "WARNING: line "
            + pException.getLineNumber()
            + ": "
            + pException.getMessage() );
    }
}
