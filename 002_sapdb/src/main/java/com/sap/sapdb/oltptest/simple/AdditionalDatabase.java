/*
 * Builds three extra databases in one test run through additionalDatabase, then reports on them.
 * The first configuration starts from the test driver options and overrides only name and kind.
 * The second is written out value by value and given its own data and log devices. The third
 * starts from the second's configuration and device list, then changes the name, the keep and drop
 * flags, and adds a parameter map. Once all three exist, the second's state is printed, the second
 * is stopped, and the parameters of all three are printed. Any exception along the way skips every
 * later step and goes to handleExceptions.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDatabaseSapDevice;
import com.sap.sapdb.testframe.driver.TestDriverConfiguration;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class AdditionalDatabase extends TestCase {

    public AdditionalDatabase() throws SQLException, TestDatabaseException {
        super();
    }

    public static String getTestClassId() {
        return "AdditionalDatabase";
    }

    @Override
        public void run(){
            try {
                //First database: OLTP, based on the test driver options
                TestDriverConfiguration configOfFirstDB = new TestDriverConfiguration();
                // The driver options are loaded first and the two setConfigValue calls come after
                // them, so DBName and DBKind are the last values set on this configuration.
                configOfFirstDB.setConfiguration(mTestDriverOptions);
                configOfFirstDB.setConfigValue("DBName", "OL74_T");
                configOfFirstDB.setConfigValue("DBKind", "OLTP");
                
                TestDatabaseSap myFirstDB = additionalDatabase(configOfFirstDB, 3);
                
                //Second database: LVC
                TestDriverConfiguration configOfSecondDB = new TestDriverConfiguration();
                configOfSecondDB.setConfigValue("DBName", "LC74_A");
                configOfSecondDB.setConfigValue("DBRoot", "F:\\SAPDevelop\\V74\\usr");
                // Host and OS password come from test parameters of the same name, with the given
                // literal used when the parameter is absent; every other value of this
                // configuration is fixed.
                configOfSecondDB.setConfigValue("DBHost", getParameterString("DBHost", "dbhost.example"));
                configOfSecondDB.setConfigValue("DBForce", true);
                configOfSecondDB.setConfigValue("DBKeep", true);
                configOfSecondDB.setConfigValue("DBDrop", false);
                configOfSecondDB.setConfigValue("DBType", "SAP");
                configOfSecondDB.setConfigValue("DBMode", "FAST");
                configOfSecondDB.setConfigValue("DBSize", "SMALL");
                configOfSecondDB.setConfigValue("DBKind", "LVC");
                configOfSecondDB.setConfigValue("DBMUser", "DBM");
                configOfSecondDB.setConfigValue("DBMPwd", "DBM");
                configOfSecondDB.setConfigValue("DBAUser", "DBA");
                configOfSecondDB.setConfigValue("DBAPwd", "DBA");
                configOfSecondDB.setConfigValue("OSPwd", getParameterString("OSPwd", "<os-password>"));
                configOfSecondDB.setConfigValue("OSUser", "remuser");
                configOfSecondDB.setConfigValue("DBKeepState", "OFFLINE");
                configOfSecondDB.setConfigValue("TestFrameTrace", true);
                
                ArrayList mySecondDBDevices = new ArrayList(4);
                // One data device and one log device; this same list is handed on to the third
                // configuration through getDBDeviceList.
                mySecondDBDevices.add(new TestDatabaseSapDevice("DATA", "DAT01", "F",1, 5000));
                mySecondDBDevices.add(new TestDatabaseSapDevice("LOG", "LOG01", "F",1, 5100));
                
                configOfSecondDB.setDBDeviceList(mySecondDBDevices);
                
                TestDatabaseSap mySecondDB = additionalDatabase(configOfSecondDB, 2);
                
                //Third database: copy of the second configuration, not kept but dropped
                TestDriverConfiguration configOfThirdDB = new TestDriverConfiguration();
                // Takes whatever getConfiguration returns for the second configuration, and the
                // calls below then override only DBName, DBKeep and DBDrop, so host, OS password,
                // kind and the rest come from the second.
                configOfThirdDB.setConfiguration(configOfSecondDB.getConfiguration());
                configOfThirdDB.setConfigValue("DBName", "LC74_B");
                configOfThirdDB.setDBDeviceList(configOfSecondDB.getDBDeviceList());
                configOfThirdDB.setConfigValue("DBKeep", false);
                configOfThirdDB.setConfigValue("DBDrop", true);
                //Now the parameter set
                
                HashMap parameterMapOfSecondDB = new HashMap();
                parameterMapOfSecondDB.put("_UNICODE", "NO");
                parameterMapOfSecondDB.put("_PACKET_SIZE", "124000");
                
                // The map is given only to the third configuration; no parameter map is set on the
                // first or the second.
                configOfThirdDB.setDBParameterMap(parameterMapOfSecondDB);
                
                TestDatabaseSap myThirdDB = additionalDatabase(configOfThirdDB, 1);
                
                //check state after construction
                System.out.println(new StringBuffer("State: ").append(mySecondDB.getState()).toString());
                
                //stop the second database
                System.out.println("stop the second db");
                // The state is printed before this stop, so it shows the second database as
                // additionalDatabase left it; the getAllParameter call on it below runs after the
                // stop.
                mySecondDB.stop();
                
                //displays all parameter
                System.out.println(new StringBuffer("all parameter of first DB:\n").append(myFirstDB.getAllParameter()).toString());
                System.out.println(new StringBuffer("\nall parameter of second DB:\n").append(mySecondDB.getAllParameter()).toString());
                System.out.println(new StringBuffer("\nall parameter of third DB:\n").append(myThirdDB.getAllParameter()).toString());
            } catch (Exception e) {
                // A failure while building any of the three databases, or while printing, ends the
                // run here, so later databases are not created and later output is not printed.
                handleExceptions(e);
            }
        }
}
