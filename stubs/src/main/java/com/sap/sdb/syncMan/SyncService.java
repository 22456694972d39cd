/*
 * Stand-in for the synchronization service of the synchronization manager. Part of the host
 * stand-ins in module stubs; see the README. It takes its options and ends at once: it
 * replicates nothing.
 */
package com.sap.sdb.syncMan;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyncService {

    public static void main(String[] args) {
        System.out.println("SyncService stand-in: " + options(args) + ", nothing replicated");
    }

    /**
     * @return the options of a command line in their order: -name value, or -name alone (value "")
     */
    public static Map<String, String> options(String[] args) {
        Map<String, String> options = new LinkedHashMap<String, String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-")) {
                boolean value = i + 1 < args.length && !args[i + 1].startsWith("-");
                options.put(args[i].substring(1), value ? args[++i] : "");
            }
        }
        return options;
    }
}
