package com.sap.sapdb.oltptest.innertransaction.sync;

/**
 * Thrown by the SyncMaster when a serious error occurred during the
 * lifecycle of the synchronisation master.
 */
public class SyncException extends Exception {

    public SyncException(String message) {
        super(message);
    }
}
