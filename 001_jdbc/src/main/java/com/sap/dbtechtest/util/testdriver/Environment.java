package com.sap.dbtechtest.util.testdriver;

import com.sap.dbtechtest.util.options.Options;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * What the database and the connection of a test run offer: "UnicodeDB" when the database
 * parameter _UNICODE is YES, "UnicodeConnection" when the connect property unicode is yes or true.
 */
public class Environment {

    private final Set<String> features = new HashSet<>();

    Environment(Connection connection, Options options) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT value FROM dbparameters WHERE description = ?")) {
            ps.setString(1, "_UNICODE");
            ResultSet rs = ps.executeQuery();
            if (rs.next() && "YES".equalsIgnoreCase(rs.getString(1).trim()))
                features.add("UnicodeDB");
        } catch (SQLException e) {
            // no parameter view: not a Unicode database
        }
        String unicode = options.getConnectProperty("unicode");
        if ("yes".equalsIgnoreCase(unicode) || "true".equalsIgnoreCase(unicode))
            features.add("UnicodeConnection");
    }

    public boolean hasFeature(String name) {
        return features.contains(name);
    }
}
