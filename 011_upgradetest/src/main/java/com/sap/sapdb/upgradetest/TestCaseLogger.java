/*
 * Callbacks through which executor listeners report log lines, step names, messages, error state
 * and exceptions back to the running test.
 */
package com.sap.sapdb.upgradetest;

public interface TestCaseLogger {    
   
    public void log(String logString);
    public void setCurrentStep(String step);
    public void setCurrentSubStep(String subStep);
    public void addMessage(String prefix, char severity, String text);
    public void setHasErrors(boolean hasErrors);
    public void handleException(Throwable ex);

}
