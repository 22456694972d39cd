package com.sap.sapdb.upgradetest;

import java.io.Serializable;

/**
 * This is the base class for all executor logic classes to be deployed.  Users defined logic classes
 * will extend from this class.
 */
public abstract class ExecutorLogic implements Serializable {
    
    private Executor executor;
    
    /**
     * Simple constructor for ExecutorLogic.
     */
    public ExecutorLogic() {
        
    }    
    
    /**
     * Use this method to set the executor for this logic instance so it can communicate
     * with its executor.
     * @param exec - the Executor object of the JVM.
     */
    void setExecutor(Executor exec) {
        executor = exec;
    }
    
    /**
     * Get the Executor the logic is running on.
     * @return Executor
     */
    Executor getExecutor() {
        return executor;
    }    
    
    /**
     * Contains the logic to be run by the executor.  Subclasses implement this method
     * with their business and test logic.
     */
    abstract void executeLogic();
    
    
}
