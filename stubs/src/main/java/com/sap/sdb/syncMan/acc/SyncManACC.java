/*
 * Stand-in for the administration program of the synchronization manager, which stores the
 * configuration of a message server (-A key, -c set) in the database. Part of the host stand-ins
 * in module stubs; see the README. It takes its options and ends: it stores nothing.
 */
package com.sap.sdb.syncMan.acc;

import com.sap.sdb.syncMan.SyncService;

public class SyncManACC {

    public static void main(String[] args) {
        System.out.println("SyncManACC stand-in: " + SyncService.options(args) + ", nothing stored");
    }
}
