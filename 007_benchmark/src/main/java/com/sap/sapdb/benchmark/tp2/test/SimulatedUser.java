package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

/**
 * This class represents an abstract test user. All test user should inherite
 * this class.
 */

public abstract class SimulatedUser implements Comparable {

    /**
     * States follow this order: EMPTY, then INITIALIZED (set by the constructor), READY, RUNNING,
     * and finally FINISHED_OK or FINISHED_BAD. JavaUser moves through them in its run method.
     */
    public static final int EMPTY = 0;
    public static final int INITIALIZED = 1;
    public static final int READY = 2;
    public static final int RUNNING = 3;
    public static final int FINISHED_OK = 4;
    public static final int FINISHED_BAD = 5;

    public static final String SIMULATED_USER_NAME = "bench";
    public static final String SIMULATED_USER_PASSWORD = "bench";

    /**
     * This flag is static and shared by every user in this JVM, so one call to
     * setWaitingForBegin(false) releases all waiting users together.
     */
    protected static volatile boolean waitingForBegin = false;

    /**
     * Returns a string representation for a given state.
     * @param state The state of the SystemUser to convert
     * @return A string representation of to the given <code>state</code>
     */
    public static String convertState(int state) {
        // Values outside 0 to 5 give "UNKNOWN" instead of an exception, so this is safe to use in
        // messages.
        if (state == SimulatedUser.EMPTY)
            return "EMPTY";
        else if (state == SimulatedUser.INITIALIZED)
            return "INITIALIZED";
        else if (state == SimulatedUser.READY)
            return "READY";
        else if (state == SimulatedUser.RUNNING)
            return "RUNNING";
        else if (state == SimulatedUser.FINISHED_OK)
            return "FINISHED_OK";
        else if (state == SimulatedUser.FINISHED_BAD)
            return "FINISHED_BAD";
        else
            return "UNKNOWN";
    }

    /**
     * Mutation method of static attribute waitingForBegin. While this flag is
     * set, the users wait before starting their execution.
     */
    public static void setWaitingForBegin(boolean waitForBegin) {
        waitingForBegin = waitForBegin;
    }

    /**
     * The id of this SimulatedUser It must be unique on this testEnv
     */
    private int id;

    /**
     * State of this SimulatedUser.
     */
    protected int currentState = SimulatedUser.EMPTY;

    private TestEnv testEnv = null;


    /**
     * Class constructor. This is protected in order to keep this class abstract
     * and so it can only be used as a generic type.
     * @param id The unique logical id of this SimulatedUser on a TestEnv (see
     * getId()).
     * @param testEnv The TestEnv on which this SimulatedUser will be run.
     */
    protected SimulatedUser(int id, TestEnv testEnv) {
        this.id = id;
        this.testEnv = testEnv;
        // A freshly constructed user is therefore already INITIALIZED and is never seen as EMPTY.
        this.currentState = SimulatedUser.INITIALIZED;
    }


    /**
     * This method is used to obtain the exit value of the simulatedUser once
     * it has terminated.
     * @return 0 If the SimulatedUser has terminated its run in a correct way
     * @return 1 If the SimulatedUser has terminated its run in a bad way
     * @throws IllegalThreadStateException If the SimulateUser has not terminated its
     * execution yet
     */
    public abstract int getExitValue() throws IllegalThreadStateException;

    /**
     * The current execution of this SimulatedUser must be stopped.
     */
    public abstract void abort();


    /**
     * Runs this simulated user : start its process or thread in non-blocking way.
     * @throws Tp2Exception if the execution of the run fails.
     */
    public abstract void runUser() throws Tp2Exception;


    /**
     * Runs this simulated user : start its process or thread in blocking way.
     * This method returns after the execution of the SimulatedUser.
     * @param generationMaxDuration The maximum duration in second of the test run.
     * @throws Tp2Exception if the execution of the run fails.
     */
    public abstract void runUser(int generationMaxDuration) throws Tp2Exception;


    /**
     * The id of this SimulatedUser (1 for the first, 2 for the second...). This id
     * is not an id in the Java way, but only a logical unique id used for logging
     * and debugging purpose.
     * @return This attributes of the SimulatedUser
     */
    public int getId() {
        return this.id;
    }

    /**
     * Indicates if this SimulatedUser is currently finished.
     */
    public boolean isFinished() {
        // Both end states count as finished. Use getExitValue to tell them apart.
        if (this.currentState == SimulatedUser.FINISHED_OK ||
            this.currentState == SimulatedUser.FINISHED_BAD) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the (internal) current state of this SimulatedUser.
     */
    public int getCurrentState() {
        return this.currentState;
    }

    /**
     * Returns the TestEnv in which this SimulatedUser is executed.
     */
    public TestEnv getTestEnv() {
        return this.testEnv;
    }

    /**
     * Compares this object with the specified object for order.
     * This method is used to have an order between SimulatedUsers. It base the
     * comparison on their id (see getId()).
     *
     * @param obj the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less
     *		  than, equal to, or greater than the specified object.
     */
    public int compareTo(Object obj) {
        // Users are ordered by ascending id: id 3 against id 5 gives -2. An object that is not a
        // SimulatedUser compares as equal.
        if (obj instanceof SimulatedUser)
            return this.getId() - ((SimulatedUser)obj).getId();
        else
            return 0;
    }

    /**
     * Tests if some other object is "equal to" this one.
     *
     * Returns  true if the compared object represents the same id as this object that is if
     * they contain the same id.
     *
     * @param obj  the object to compare this object against.
     * @return     true if the objects are the same; false otherwise.
     */
    public boolean equals(Object obj) {
        // Equality depends only on the id, so users from different TestEnvs that share an id are
        // equal.
        if (obj instanceof SimulatedUser) {
            if (this.getId() == ((SimulatedUser)obj).getId())
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Returns a hash code consistent with equals, based on the id.
     */
    public int hashCode() {
        return this.getId();
    }
}
