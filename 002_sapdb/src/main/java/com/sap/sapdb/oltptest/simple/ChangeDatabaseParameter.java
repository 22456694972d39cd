/*
 * Reads numbered name/value pairs from the test parameters, logs them as one info message and sets
 * them on the database in a single setParameters call. The isSap() check must come first, because
 * the cast before setParameters depends on it.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.SQLException;
import java.util.Properties;

public class ChangeDatabaseParameter extends TestCase {

    public ChangeDatabaseParameter() throws SQLException, TestDatabaseException {
        super();
    }
    
    public void run(){
        
        if ( !getDatabase().isSap() ){
            // Leaves with an error message and sets nothing when isSap() is false; the cast
            // further down relies on this guard.
            addMessage("No SAP DB!", 'E', "This database is no SAP DB -> no test!");
            return;
        }
        
        final String parameterStart = "PARAM";
        final String valueStart = "VALUE";
        
        // create list of all Parameters to set
        Properties parameterToSet = new Properties();

        // Numbering starts at 1, so PARAM1/VALUE1 is the first pair read and PARAM0 is never
        // looked at.
        int parameterCounter = 1;
        String parameterName = null;
        String parameterValue = null;
        StringBuffer allParameterAsALongString = new StringBuffer();
        
        try {
            allParameterAsALongString.append("Parameter \tValue\n\n");
            
            while (true){
                parameterName = getParameterString(parameterStart + parameterCounter, "NOPARAMETERGIVEN" );
                parameterValue = getParameterString(valueStart + parameterCounter, "NOVALUEGIVEN");
                
                // The sentinel defaults mark a missing parameter, so the loop ends at the first
                // index where either half is missing: with PARAM1, VALUE1, PARAM2, PARAM3 and
                // VALUE3 given, only pair 1 is read because VALUE2 is absent.
                if ( parameterName.equalsIgnoreCase("NOPARAMETERGIVEN") || parameterValue.equalsIgnoreCase("NOVALUEGIVEN") )
                    break;
                
                // A value holding a space, such as a b, is stored and logged with quotes around
                // it; values without spaces are stored as given.
                if ( parameterValue.indexOf(" ") != -1 ){
                    //contains spaces -> set quotes around the value
                    parameterToSet.setProperty(parameterName, new StringBuffer("\"").append(parameterValue).append("\"").toString());
                    allParameterAsALongString.append(parameterName).append(" \t").append("\"").append(parameterValue).append("\"").append("\n");
                }
                else {
                    parameterToSet.setProperty(parameterName, parameterValue);
                    allParameterAsALongString.append(parameterName).append(" \t").append(parameterValue).append("\n");
                }
                
                //prepare the next parameter
                parameterCounter++;
            }
            
            // If pair 1 is missing, nothing is logged and setParameters is not called. Properties
            // keeps one entry per name, so a repeated name counts once in size() while the log
            // text lists every pair read.
            if ( parameterToSet.size() > 0 ){
                addMessage("", 'I', new StringBuffer("Set ").append(parameterToSet.size()).append(" database parameter(s):\n\n").append(allParameterAsALongString.toString()).toString());
                
                ( (TestDatabaseSap) getDatabase()).setParameters(parameterToSet); 
            }
        } catch (Exception e) {
            handleExceptions(e);
        }     
        
    }
}
