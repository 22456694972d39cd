/*
 * Carries a console command error whose message is printed before the usage text.
 */
package com.sap.sapdb.benchmark.tp2.cases;

class InteractiveOnlineDBException extends Exception {

    public InteractiveOnlineDBException(String s) {
        super(s);
    }
}
