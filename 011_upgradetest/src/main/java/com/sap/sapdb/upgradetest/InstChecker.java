/*
 * Finds where the installed database software lives and which database instances exist. run first
 * tries to start a Dbmcli client found through the PATH. Only if that fails does it read the
 * Windows registry or, on other systems, two registry files to find the programs directory and
 * start the client from there. Any client that started is then asked for the programs path, the
 * data path and the instance list. Each result or failure is reported through fireLogEvent, and
 * the fields keep the results for the getters to read once run has returned.
 */
package com.sap.sapdb.upgradetest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

public class InstChecker extends Executor {

    /**
     * Null while unknown; registry sources set these first, and evalDbmcli may replace them with
     * what dbmcli reports.
     */
    String indepProg=null;
    String indepData=null;
    /**
     * Stays null if no client started or dbenum failed.
     */
    String[] dbs = null;
    /**
     * Shared by run, the registry lookups and destroy, so destroy can stop a client that is still
     * running; transient keeps it out of serialization.
     */
    private transient Dbmcli dbmcli = null;

    Properties sysProps;

    /**
     * get the installation path of independted programes (white label software)
     */
    String getIndepPrograms() {
        return indepProg;
    }

    /**
     * get the installation path of independted data (white label software)
     */
    String getIndepData() {
        return indepData;
    }

    /**
     * get the names of all installed databases
     */ 
    String[] getDBS() {
        // Never returns null: with no result callers get an empty array and can loop without a
        // check.
        return ( dbs== null ? new String[0] : dbs );
    }

    Properties getSysProps() {
        return sysProps;
    }

    /**
     * PATH start comes first; the registry lookups are only a fallback, used when that constructor
     * threw. evalDbmcli runs either way and returns at once if no client could be started.
     */
    void run() {
        setHasStarted();
        sysProps = System.getProperties();
        try {
            dbmcli = new Dbmcli( 2000L );
        } catch ( java.io.IOException ex ) {
            fireLogEvent( "Could not start dbmcli via PATH Environment: '"+ ex.getMessage() + "'" );
        }
        if  ( dbmcli == null ) {
            if ( Configuration.isWindows() ) {
               checkRegistry();
            }
            else {
               checkRegFiles();
            }
        }
        evalDbmcli( dbmcli );
        setHasFinished( "finished normally" );
    }

    /**
     * Stops the client only if one was started, marks the run "killed" and returns true.
     */
    public boolean destroy() throws RemoteException {
        interruptMe();
        if ( dbmcli != null ) {
            dbmcli.destroy();
        }
        setHasFinished( "killed" );
        return true;
    }


    /**
     * The second file is read only when the first yielded no IndepPrograms; a second read replaces
     * indepData as well.
     */
    private void checkRegFiles() {
        evalRegFile( "/etc/opt/sdb" );
        if ( indepProg == null ) {
            evalRegFile( "/usr/spool/sql/ini/SAP_DBTech.ini" );
        }
        if ( indepProg != null ) {
            File f = new File( indepProg );
            File dbmcliFile = Configuration.getDbmcliExe( f, Configuration.LINUXINTEL ); // TODO Everything done with dbmcli needs to be generalized!!
            try {
                dbmcli = new Dbmcli( dbmcliFile, 2000L );
            } catch ( IOException ex ) {
                fireLogEvent( "Could not start dbmcli via path found in registry files: "+ ex.getMessage() );
            }
        }
        else {
          fireLogEvent( "Could not find IndepPrograms directory" );
        }
    }

    /**
     * A missing file returns early and leaves both fields untouched; the file is parsed as
     * Properties, e.g. a line IndepPrograms=/some/dir.
     */
    private void evalRegFile( String fileName ) {
        Properties props;
        File f = new File( fileName );
        if ( !f.exists() ) {
            fireLogEvent( f +" not found" );
            return;
        }
        props = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream( f );
            props.load( in );
        } catch ( IOException ex ) {
            fireLogEvent( "Cannot read "+ f +": "+ ex.getMessage() );
        } finally {
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException ex ) {
                }
            }
        }
        // Also reached after a read error; props is then empty or partly loaded, so missing keys
        // set the fields to null.
        indepProg = props.getProperty( "IndepPrograms" );
        if ( indepProg == null ) {
            fireLogEvent( "Did not find IndepPrograms in " + f );
        } else {
            fireLogEvent( "Found IndepPrograms='" + indepProg + "' in " + f );
        }
        indepData = props.getProperty( "IndepData" );
        if ( indepData == null ) {
            fireLogEvent( "Did not find IndepData in " + f );
        } else {
            fireLogEvent( "Found IndepData='" + indepData + "' in " + f );
        }
    }

    /**
     * If readWinRegistry throws, neither field is assigned and both keep their earlier values; the
     * client is started only when IndepPrograms is known.
     */
    private void checkRegistry() {
        Properties props = null;
        try {
              props = Configuration.readWinRegistry();
              indepProg = props.getProperty( "IndepPrograms" );
              indepData = props.getProperty( "IndepData" );
        } catch ( IOException ex ) {
            fireLogEvent( "Error reading windows registry: "+ ex.getMessage() );
        }

        if ( indepProg == null ) {
            fireLogEvent( "Could not find IndepPrograms in windows registry" );
        } else {
            fireLogEvent( "Found IndepPrograms='" + indepProg + "' in registry" );

            File f = new File( indepProg );
            File dbmcliFile = Configuration.getDbmcliExe( f, Configuration.NTINTEL ); // TODO Everything done with dbmcli needs to be generalized!!
            try {
                dbmcli = new Dbmcli( dbmcliFile, 2000L );
            } catch ( IOException ex ) {
                fireLogEvent( "Could not start dbmcli via path found in windows registry: "+ ex.getMessage() );
            }
            if ( dbmcli != null ) {
            }
        }
        if ( indepData == null ) {
            fireLogEvent( "Could not find IndepData in windows registry" );
        } else {
            fireLogEvent( "Found IndepData='" + indepData + "' in registry" );
        }
    }

    /**
     * Try to get several infos from the installation
     * @param dbmcli
     */
    private void evalDbmcli( Dbmcli dbmcli ){
        // Each query has its own try, so a failure in one still lets the later queries run.
        if  ( dbmcli == null ) {
            return;
        }
        try {
            fireLogEvent( "Trying to get  independend Programs via dbmcli ..."  );
            // Assigned only when dbmcli reports a value, so a path found in the registry is kept.
            String prog = dbmcli.getIndepProg();
            if ( prog != null ) {
                indepProg = prog;
                fireLogEvent( "Found IndepPrograms='" + indepProg + "' via  dbmcli" );
            }
        } catch ( IOException ex ) {
            fireLogEvent( "Could not get IndepPrograms via dbmcli: "+ ex.getMessage() );
        }
        try {
            // Only a non-null result is logged.
            indepData = dbmcli.getIndepData();
            if ( indepData != null ) {
                fireLogEvent( "Found IndepData='" + indepData + "' via  dbmcli" );
            }
        } catch ( IOException ex ) {
            fireLogEvent( "Could not get IndepData via dbmcli: "+ ex.getMessage() );
        }
        try {
            // Each instance name is logged on its own line; a null result leaves dbs null.
            dbs = dbmcli.dbenum();
            if ( dbs != null ) {
               for ( int i=0; i< dbs.length; i++ ) {
                   fireLogEvent("Found database " + dbs[i] );
               }
            }
        } catch ( IOException ex ) {
            fireLogEvent( "Could not get instance list via dbmcli: "+ ex.getMessage() );
        }


        // The client is stopped once the three queries are done and is not used again.
        dbmcli.destroy();
    }

    public InstChecker() {
        // The short name identifies this executor to code that reads it through setShortName.
        setShortName( "Installation Checker" );
    }

    // for testing
    public static void main( String[] args ) throws Exception {
        // Runs synchronously on the calling thread; the listener prints log text and error stack
        // traces to the console.
        InstChecker checker = new InstChecker();
        checker.addExecutorListener(
           new ExecutorListenerAdapter() {
              public void log( ExecutorEvent e ) {
                  db( "[LOG] " + e.getText() );
              }

              public void exceptionOccurred( ExecutorEvent e ) {
                  db( "[Error] "+ e.getThrowable() );
                  e.getThrowable().printStackTrace();
              }
           }
         );
        checker.run();
    }

    private static void db( Object ob ) {
        // Writes the object's toString to standard output.
        System.out.println( ob );
    }
}
