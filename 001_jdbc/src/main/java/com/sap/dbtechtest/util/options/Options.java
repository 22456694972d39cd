package com.sap.dbtechtest.util.options;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The command line of a test program: the standard options that reach a database, plus the
 * program's own options.
 */
public class Options {

    private static final OptionDesc[] STANDARD = {
        new OptionDesc("-d", "dbname", "database name (default TESTDB)"),
        new OptionDesc("-n", "host[:port]", "database host (default localhost)"),
        new OptionDesc("-u", "user,password", "database user and password (default DBA,DBA)"),
        new OptionDesc("-p", "name=value", "connect property, e.g. unicode=yes; may be repeated"),
        new OptionDesc("-h", null, "print this help"),
    };

    /** The value of each option given, by option name; "" for a flag. */
    private final Map<String, String> values = new LinkedHashMap<>();

    /** The connect properties given with -p, in their order. */
    private final Map<String, String> properties = new LinkedHashMap<>();

    /**
     * Parses args against the standard options and optdesc.
     *
     * @throws IllegalArgumentException for an unknown option or a missing or malformed argument
     */
    public Options(OptionDesc[] optdesc, String[] args) {
        for (int i = 0; i < args.length; i++) {
            OptionDesc desc = find(args[i], optdesc);
            if (desc == null)
                throw new IllegalArgumentException("unknown option: " + args[i]);
            String value = "";
            if (desc.argName != null) {
                if (++i == args.length)
                    throw new IllegalArgumentException("option " + desc.name + " needs <" + desc.argName + ">");
                value = args[i];
            }
            if (desc.name.equals("-p")) {
                int eq = value.indexOf('=');
                if (eq <= 0)
                    throw new IllegalArgumentException("option -p needs <name=value>, got: " + value);
                properties.put(value.substring(0, eq), value.substring(eq + 1));
            } else if (desc.name.equals("-u") && value.indexOf(',') < 0) {
                throw new IllegalArgumentException("option -u needs <user,password>, got: " + value);
            } else {
                values.put(desc.name, value);
            }
        }
    }

    private static OptionDesc find(String arg, OptionDesc[] optdesc) {
        for (OptionDesc d : STANDARD)
            if (d.name.equals(arg))
                return d;
        for (OptionDesc d : optdesc)
            if (d.name.equals(arg))
                return d;
        return null;
    }

    /**
     * The option list for the help text, one line per option.
     */
    public static String usage(OptionDesc[] optdesc) {
        StringBuilder sb = new StringBuilder("options:\n");
        for (OptionDesc[] list : new OptionDesc[][]{STANDARD, optdesc})
            for (OptionDesc d : list)
                sb.append(String.format("  %-22s %s%n", d.name + (d.argName == null ? "" : " <" + d.argName + ">"), d.help));
        return sb.toString();
    }

    public boolean isHelp() {
        return values.containsKey("-h");
    }

    /**
     * jdbc:sapdb://host[:port]/dbname, followed by ?name=value&... for the connect properties.
     */
    public String getConnectURL() {
        StringBuilder url = new StringBuilder("jdbc:sapdb://").append(getHostname()).append('/').append(getDBName());
        char sep = '?';
        for (Map.Entry<String, String> p : properties.entrySet()) {
            url.append(sep).append(p.getKey()).append('=').append(p.getValue());
            sep = '&';
        }
        return url.toString();
    }

    /**
     * The database host as given with -n, with its port if one was given.
     */
    public String getHostname() {
        return values.getOrDefault("-n", "localhost");
    }

    public String getDBName() {
        return values.getOrDefault("-d", "TESTDB");
    }

    public String getUsername() {
        String u = values.get("-u");
        return u == null ? "DBA" : u.substring(0, u.indexOf(','));
    }

    public String getPasswd() {
        String u = values.get("-u");
        return u == null ? "DBA" : u.substring(u.indexOf(',') + 1);
    }

    /**
     * A connect property given with -p, or null.
     */
    public String getConnectProperty(String name) {
        return properties.get(name);
    }
}
