/*
 * Stand-in for the program of the synchronization manager that compares the replicated tables
 * of a source and a target database. Part of the host stand-ins in module stubs; see the README.
 *
 * The file of -f names the users (and passwords) of both sides and the tables with their key
 * column:
 *   <compare>
 *     <source user="..." password="..."/> <target user="..." password="..."/>
 *     <table name="..." key="..."/> ...
 *   </compare>
 * Each table of the source user's schema is compared row by row, by key, with the one of the
 * target user's schema; any difference throws.
 */
package com.sap.sdb.syncMan.test;

import com.sap.sdb.syncMan.SyncService;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CompareTables {

    public static void mainWithException(String[] args) throws Exception {
        Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        Map<String, String> options = SyncService.options(args);
        Element compare = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(options.get("f"))).getDocumentElement();
        Element source = (Element) compare.getElementsByTagName("source").item(0);
        Element target = (Element) compare.getElementsByTagName("target").item(0);
        List<String> differences = new ArrayList<String>();
        try (Connection from = DriverManager.getConnection(options.get("sourceURL"), source.getAttribute("user"), source.getAttribute("password"));
             Connection to = DriverManager.getConnection(options.get("targetURL"), target.getAttribute("user"), target.getAttribute("password"))) {
            NodeList tables = compare.getElementsByTagName("table");
            for (int t = 0; t < tables.getLength(); t++) {
                String name = ((Element) tables.item(t)).getAttribute("name");
                String key = ((Element) tables.item(t)).getAttribute("key");
                Map<Object, Object[]> sourceRows = rows(from, source.getAttribute("user") + "." + name, key);
                Map<Object, Object[]> targetRows = rows(to, target.getAttribute("user") + "." + name, key);
                for (Map.Entry<Object, Object[]> row : sourceRows.entrySet()) {
                    if (!targetRows.containsKey(row.getKey())) {
                        differences.add(name + " " + key + "=" + row.getKey() + ": only in the source");
                    } else if (!Arrays.deepEquals(row.getValue(), targetRows.get(row.getKey()))) {
                        differences.add(name + " " + key + "=" + row.getKey() + ": differs");
                    }
                }
                for (Object k : targetRows.keySet()) {
                    if (!sourceRows.containsKey(k)) {
                        differences.add(name + " " + key + "=" + k + ": only in the target");
                    }
                }
            }
        }
        if (!differences.isEmpty()) {
            throw new Exception("The tables differ: " + String.join("; ", differences));
        }
    }

    /**
     * @return the rows of the table by their key
     */
    private static Map<Object, Object[]> rows(Connection c, String table, String key) throws SQLException {
        Map<Object, Object[]> rows = new LinkedHashMap<Object, Object[]>();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM " + table + " ORDER BY " + key)) {
            while (rs.next()) {
                Object[] row = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.put(rs.getObject(key), row);
            }
        }
        return rows;
    }
}
