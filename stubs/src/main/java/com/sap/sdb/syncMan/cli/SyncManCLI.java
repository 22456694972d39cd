/*
 * Stand-in for the command line client of the synchronization manager, which defines the
 * replication units of a -file. Part of the host stand-ins in module stubs; see the README. It
 * takes its options and ends: it defines nothing.
 */
package com.sap.sdb.syncMan.cli;

import com.sap.sdb.syncMan.SyncService;

public class SyncManCLI {

    public static void main(String[] args) {
        System.out.println("SyncManCLI stand-in: " + SyncService.options(args) + ", nothing defined");
    }
}
