/*
 * Builds a benchmark definition from an XML configuration: a SAX handler writes the parsed values
 * straight into this object's private fields, and then the configured executables are resolved and
 * the TestDbInit is built by reflection. Each constructor opens a stream and calls loadBenchmark,
 * which parses first and only then calls initCaseRun, so the TestDbInit is constructed against a
 * fully populated benchmark. Later, createDbProcedures (called through EasyTestDbInit) runs the
 * collected DBProcedure texts, filtered by kernel version. newUser creates a SystemUser or a
 * reflectively loaded JavaUser and caches the JavaUser constructor. Loading errors abort the case,
 * while user-creation errors abort the test.
 */
package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.util.SimpleXMLHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * TpBenchmark whose definition is loaded from an XML configuration file.
 */
public class EasyTpBenchmark extends TpBenchmark {
    
    /**
     * Set from the name attribute of the TpBenchmark tag; stays null if the tag is absent.
     */
    private String name = null;
    
    /**
     * Class name from the class attribute of the TestDbInit tag; initCaseRun instantiates it, and
     * the instance is kept in testDbInit.
     */
    private String initClassName = null;
    private TestDbInit testDbInit = null;
    
    /**
     * The CPC and SQLDBC entries hold a prefix from the configuration, and initCaseRun asks the
     * CaseEnv to turn it into the actual executable name.
     */
    private String cpcExecutableName = null;
    private String cpcExecutablePrefix = null;
    
    /**
     * Unlike CPC and SQLDBC, the ODBC executable name is taken from the configuration as is, with
     * no lookup through the CaseEnv.
     */
    private String odbcExecutableName = null;
    
    private String sqldbcExecutableName = null;
    private String sqldbcExecutablePrefix = null;
    
    /**
     * The class name comes from the JavaUser tag; its constructor is looked up on the first
     * JAVA-type newUser call and reused afterwards.
     */
    private String javaUserClassName = null;
    private Constructor javaUserConstructor = null;
    
    /**
     * Raw texts of the DBProcedure tags in document order, including any version prefix;
     * createDbProcedures interprets them.
     */
    private Vector dbProcInitStmts = null;
        
    /**
     * Class constructor.
     */
    public EasyTpBenchmark(CaseEnv caseEnv, String confFile) throws Tp2Exception {
        super(caseEnv);
        try {
            // Looks the file up on the system class path; the null check in the finally block only
            // keeps close from being called when no resource was found.
            InputStream in = ClassLoader.getSystemResourceAsStream(confFile);
            try {
                loadBenchmark(new InputSource(in));
            } finally {
                if (in != null) in.close();
            }
        } catch (IOException e) {
            throw new Tp2Exception("Problem when loading benchmark config file "+confFile,
                                   Tp2Exception.ABORT_CASE,
                                   e);
        }
    }
    
    /**
     * Class constructor.
     */
    public EasyTpBenchmark(CaseEnv caseEnv, File confFile) throws Tp2Exception {
        super(caseEnv);
        try {
            InputStream in = new FileInputStream(confFile);
            try {
                loadBenchmark(new InputSource(in));
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            throw new Tp2Exception("Config file "+confFile+" was not found",
                                   Tp2Exception.ABORT_CASE,
                                   e);
        } catch (IOException e) {
            throw new Tp2Exception("Problem when loading benchmark config file "+confFile,
                                   Tp2Exception.ABORT_CASE,
                                   e);
        }
    }
    
    /**
     * The statement list is recreated before parsing because the handler appends to it on every
     * DBProcedure end tag. Parser configuration and SAX errors become ABORT_CASE Tp2Exceptions
     * here, while IOException is passed up for the constructors to wrap. initCaseRun must come
     * after parsing because it reads the prefixes and the class name that the handler sets.
     */
    private void loadBenchmark(InputSource source) throws Tp2Exception, IOException {
        
        try {
            dbProcInitStmts = new Vector();
            InitHandler handler = new InitHandler(this);
            handler.parse(source);
        } catch (ParserConfigurationException e) {
            throw new Tp2Exception("Problem when loading benchmark config file ",
                                   Tp2Exception.ABORT_CASE,
                                   e);
        } catch (SAXException e) {
            throw new Tp2Exception("Problem when loading benchmark config file ",
                                   Tp2Exception.ABORT_CASE,
                                   e);
        }
        
        this.initCaseRun();
    }
    
    /**
     * Runs once per load. A null prefix means no such SystemUser was configured, so that
     * executable name stays null and getExecutableName later reports it as undefined.
     */
    private void initCaseRun() throws Tp2Exception {
        try {
            // First : Load the getExecutable names (external program)
            if (this.cpcExecutablePrefix != null) {
                this.cpcExecutableName = this.getCaseEnv().getBestCpcExecutable(this.cpcExecutablePrefix);
            }
            if (this.sqldbcExecutablePrefix != null) {
                this.sqldbcExecutableName = this.getCaseEnv().getBestSqldbcExecutable(this.sqldbcExecutablePrefix);
            }
            
            // Secondly : Retrieve a reference on the TestDbInit given in the class
            Class initClass = Class.forName(this.initClassName);
            
            // getConstructor only finds a public constructor with exactly this signature (CaseEnv,
            // EasyTpBenchmark), the one EasyTestDbInit declares.
            Class[] paramCl = {CaseEnv.class, EasyTpBenchmark.class};
            Constructor construct = initClass.getConstructor(paramCl);
            
            Object[] param = {this.getCaseEnv(), this};
            this.testDbInit = (TestDbInit) construct.newInstance(param);
        } catch (ClassNotFoundException e) {
            throw new Tp2Exception("Loaded TestDbInit "+this.initClassName+" was not found",
                                   Tp2Exception.ABORT_CASE,
                                   e);
        } catch (NoSuchMethodException e) {
            throw new Tp2Exception(""+this.initClassName+" does not have a compatible constructor <init>(CaseEnv, EasyTpBenchmark)", 
                                   Tp2Exception.ABORT_CASE,
                                   e);
        } catch (InstantiationException e) {
            throw new Tp2Exception("Could not instantiate "+this.initClassName, 
                                   Tp2Exception.ABORT_CASE,
                                   e);
        } catch (IllegalAccessException e) {
            throw new Tp2Exception("Constructor of "+this.initClassName+" is not accessible", 
                                   Tp2Exception.ABORT_CASE,
                                   e);
        } catch (InvocationTargetException e) {
            // A Tp2Exception thrown by the constructor itself is rethrown unwrapped so that its
            // own abort level is kept.
            if (e.getTargetException() instanceof Tp2Exception) throw (Tp2Exception)e.getTargetException();
            throw new Tp2Exception("Constructor of "+this.initClassName+" threw an exception"+e.getTargetException(), 
                                   Tp2Exception.ABORT_CASE,
                                   e);
        }
    }
    
    /**
     * The product version string is upper-cased and must contain KERNEL before BUILD. For example,
     * "KERNEL 7.06.10 BUILD 012" gives start at the space after KERNEL and end at the space before
     * BUILD. That yields " 7.06.10", which is trimmed and then simplified to "7.6.10". If either
     * marker is missing, substring throws an unchecked StringIndexOutOfBoundsException that this
     * method does not catch.
     */
    public void createDbProcedures(Connection testDBConnection) throws Tp2Exception {
        try {
            String dbRelease = testDBConnection.getMetaData().getDatabaseProductVersion().toUpperCase();
            int start = dbRelease.indexOf("KERNEL") + 6;
            int end = dbRelease.indexOf("BUILD") - 1;
            String dbKernelVersion = dbRelease.substring(start, end).trim();
            
            dbKernelVersion = this.convertToSimpleRel(dbKernelVersion);
            
            Statement stmt = testDBConnection.createStatement();
            
            // A text containing "//" runs only if the simplified kernel version occurs anywhere in
            // it, and only the part after the last "//" is executed. For example, "7.6.10
            // 7.6.11//CREATE ..." runs on 7.6.10 but is skipped on 7.5.0. The match is a plain
            // substring test, so "7.6.1" also matches inside "7.6.10".
            for (int i=0; i < this.dbProcInitStmts.size(); i++) {
                String stmtStr = (String)this.dbProcInitStmts.get(i);
                
                // Statements containing "//" are only run for the kernel versions they list
                if (stmtStr.indexOf("//") != -1) {
                    if (stmtStr.indexOf(dbKernelVersion) == -1) continue;
                    stmtStr = stmtStr.substring(stmtStr.lastIndexOf("//")+2);
                }
                
                // Each statement is committed separately, and a failing one is only reported and
                // logged, so the remaining procedures are still created.
                try {
                    stmt.executeUpdate(stmtStr);
                    testDBConnection.commit();
                } catch (SQLException e) {
                    Tp2Env.stdErr("Problem when creating DB Procedure :\n\t"+stmtStr+"\n\t"+e);
                    this.getCaseEnv().logError("EasyTpBenchmark.createDbProcedures", "Problem when creating DB Procedure :\n"+stmtStr, e);
                }
            }
            stmt.close();
        } catch (SQLException e) {
            throw new Tp2Exception("SQL Problem when creating the DB procedures",
                                   Tp2Exception.ABORT_CASE,
                                   e);
        }
    }
    
    /**
     * Strips one leading zero from every dot-separated part that is longer than one character,
     * then rejoins the parts with dots. For example, "7.06.10" becomes "7.6.10", "7.06.001"
     * becomes "7.6.01", and "0" stays "0". The input must contain at least one non-dot character:
     * for "" the trailing-dot removal calls substring(0, -1) and throws.
     */
    public String convertToSimpleRel(String inRelease) {
        String outRelease="";
        StringTokenizer tokenizer = new StringTokenizer(inRelease, ".");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.length()>1 && token.startsWith("0")) {
                token=token.substring(1);
            }
            
            outRelease = outRelease+token+".";
        }
        outRelease = outRelease.substring(0,outRelease.length()-1);
        return outRelease;
    }
    
    
    /**
     * Returns the name of this TpBenchmark
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns the TestDbInit used to initialize the test database in the test case.
     */
    public TestDbInit getTestDbInit() throws Tp2Exception {
        return this.testDbInit;
    }
    
    /**
     * Returns the name of the executable used to implement a simulated user
     * for the interface of the given AccessType.
     * @param accessType The AccessType used to run the executable
     * @return The file name of the executable (script, programm...)
     * @throws Tp2Exception If no executable could be found
     */
    public String getExecutableName(AccessType accessType) throws Tp2Exception {
        // CPC_DIRECT and CPC_VSERVER share the one CPC executable. A missing executable for a
        // known interface aborts the case, while an interface with no executable support only
        // aborts the test.
        if (accessType.getInterface() == AccessType.CPC_DIRECT
        ||  accessType.getInterface() == AccessType.CPC_VSERVER) {
            if (this.cpcExecutableName != null) {
                return this.cpcExecutableName;
            }
            else {
                throw new Tp2Exception("No CPC executable was defined for this TPBenchmark",
                                       Tp2Exception.ABORT_CASE);
            }
        } else if (accessType.getInterface() == AccessType.ODBC) {
            if (this.odbcExecutableName != null) {
                return this.odbcExecutableName;
            } else {
                throw new Tp2Exception("No ODBC executable was defined for this TPBenchmark",
                                       Tp2Exception.ABORT_CASE);
            }
        } else if (accessType.getInterface() == AccessType.SQLDBC) {
            if (this.sqldbcExecutableName != null) {
                return this.sqldbcExecutableName;
            } else {
                throw new Tp2Exception("No SQLDBC executable was defined for this TPBenchmark",
                                       Tp2Exception.ABORT_CASE);
            }
        }
        else {
            throw new Tp2Exception("No executable available for this AccessType ("+accessType+")",
                                   Tp2Exception.ABORT_TEST);
        }
    }
    
    /**
     * Returns a new SimulatedUser fit to use this TpBenchmark.
     * @param id The id of the SimulatedUser in a test run.
     * @param testEnv The TestEnv on which the SimulatedUserwill be run
     * @throws Tp2Exception If the user could not be created
     */
    public SimulatedUser newUser(int id, TestEnv testEnv) throws Tp2Exception {
        // The access type's user implementation chooses between an external SystemUser and an
        // in-process JavaUser; any other implementation cannot be served.
        AccessType accessType = testEnv.getAccessType();
        
        if (accessType.getUserImpl() == AccessType.SYSTEM)
            return new SystemUser(id, testEnv);
        else if (accessType.getUserImpl() == AccessType.JAVA) {
            try {
                // The reflective lookup runs only on the first call and is cached for later users
                // of this benchmark.
                if (this.javaUserConstructor == null) {
                    Class juClass = Class.forName(this.javaUserClassName);
                    // The configured class needs a public (int, TestEnv) constructor and must be a
                    // JavaUser; the id is boxed to pass through newInstance.
                    Class[] paramCl = {Integer.TYPE, TestEnv.class};
                    this.javaUserConstructor = juClass.getConstructor(paramCl);
                }
                
                Object[] param = {new Integer(id), testEnv};
                return (JavaUser)this.javaUserConstructor.newInstance(param);
            } catch (ClassNotFoundException e) {
                throw new Tp2Exception("Loaded JavaUser"+this.javaUserClassName+" was not found",
                                       Tp2Exception.ABORT_TEST,
                                       e);
            } catch (NoSuchMethodException e) {
                throw new Tp2Exception(""+this.javaUserClassName+" does not have a compatible constructor <init>(int, TestEnv)", 
                                       Tp2Exception.ABORT_TEST,
                                       e);
            } catch (InstantiationException e) {
                throw new Tp2Exception("Could not instantiate "+this.javaUserClassName, 
                                       Tp2Exception.ABORT_TEST,
                                       e);
            } catch (IllegalAccessException e) {
                throw new Tp2Exception("Constructor of "+this.javaUserClassName+" is not accessible", 
                                       Tp2Exception.ABORT_TEST,
                                       e);
            } catch (InvocationTargetException e) {
                if (e.getTargetException() instanceof Tp2Exception) throw (Tp2Exception)e.getTargetException();
                throw new Tp2Exception("Constructor of "+this.javaUserClassName+" threw an exception"+e.getTargetException(), 
                                       Tp2Exception.ABORT_TEST,
                                       e);
            }
        }
        else {
            throw new Tp2Exception("Cannot create a user for this test environment",
                                   Tp2Exception.ABORT_TEST);
        }
    }
    
    
    /**
     * A static nested class can still write the outer class's private fields, and that is how
     * parsed values reach the benchmark without setters.
     */
    private static class InitHandler extends SimpleXMLHandler {
        final EasyTpBenchmark benchmark;
        
        InitHandler(EasyTpBenchmark benchmark) {
            this.benchmark = benchmark;
        }
        
        protected void startTag(String tagName, Attributes attr) throws SAXException {
            // Process the XML tag entering
            if (tagName.equals("TpBenchmark")) {
                this.benchmark.name = attr.getValue("name");
            } else if (tagName.equals("TestDbInit")) {
                this.benchmark.initClassName = attr.getValue("class");
            } else if (tagName.equals("SystemUser")) {
                // A SystemUser tag needs an interface attribute, compared case-sensitively; values
                // other than CPC, ODBC and SQLDBC are silently ignored.
                if (attr.getValue("interface").equals("CPC")) {
                    this.benchmark.cpcExecutablePrefix = attr.getValue("executableName");
                } else if (attr.getValue("interface").equals("ODBC")) {
                    this.benchmark.odbcExecutableName = attr.getValue("executableName");
                } else if (attr.getValue("interface").equals("SQLDBC")) {
                    this.benchmark.sqldbcExecutablePrefix = attr.getValue("executableName");
                }
            } else if (tagName.equals("JavaUser")) {
                this.benchmark.javaUserClassName = attr.getValue("class");
            }
            
        }
        
        protected void endTag(String tagName) throws SAXException {
            if (tagName.equals("DBProcedure")) {
                // The text that getTagText returns for the closing DBProcedure tag is queued for
                // createDbProcedures.
                this.benchmark.dbProcInitStmts.add(this.getTagText());
            }
        }
    }
   
}
