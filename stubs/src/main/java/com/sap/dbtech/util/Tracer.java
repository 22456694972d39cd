/*
 * Stand-in for the trace utility of the database's JDBC driver: hex text of bytes.
 * Part of the host stand-ins in module stubs; see the README.
 */
package com.sap.dbtech.util;

public class Tracer {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Two hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff".
     */
    public static String Hex2String(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
