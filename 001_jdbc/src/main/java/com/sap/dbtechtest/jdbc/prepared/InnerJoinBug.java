package com.sap.dbtechtest.jdbc.prepared;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs a prepared UNION ALL of two grouped inner joins with a binary parameter
 * and reads the record count from the first two rows.
 */

public class InnerJoinBug extends Test {

    private static final String help = "help for InnerJoinBug";

    private static final OptionDesc[] optdesc = {
    };

    /**
     * Construct a test case
     *
     * @param args   command line arguments
     * @throws SQLException if cannot connect to db
     */
    public InnerJoinBug(String[] args) throws SQLException {
        super(optdesc, help, args);
    }

    public InnerJoinBug(Test parent) throws SQLException {
        super(parent);
    }

    /**
     * Perform a test run.
     * @throws SQLException if database connection cannot be established, or database errors occur.
     */
    public void testRun() throws SQLException {
        // Both UNION ALL branches filter on the same version set id, but each placeholder is bound
        // separately, so both setBytes calls are needed.
        final String query = "SELECT \"KDL\".\"VERSIONSETID\",COUNT(DISTINCT \"KDL\"."
                + "\"VERSIONSETID\") \"RECORDCOUNT\" FROM \"PVC_VSETELEMENT\" \"VSE\" "
                + "INNER JOIN \"PVC_VERRELATION\" \"VR\" ON \"VSE\".\"OBJECTID\" = "
                + "\"VR\".\"OBJECTID\" INNER JOIN \"PVC_KNOWNDEVLINE\" \"KDL\" ON \"KDL\".\"VERSIONSETID\" = "
                + "\"VR\".\"OWNERVSID\" WHERE \"VSE\".\"VERSIONSETID\" = ? GROUP BY \"KDL\".\"VERSIONSETID\" UNION ALL "
                + "SELECT \"DL\".\"VERSIONSETID\",COUNT(DISTINCT \"DL\".\"VERSIONSETID\") \"RECORDCOUNT\" FROM "
                + "\"PVC_VSETELEMENT\" \"VSE\" INNER JOIN \"PVC_VERRELATION\" \"VR\" ON \"VSE\".\"OBJECTID\" = "
                + "\"VR\".\"OBJECTID\" INNER JOIN \"PVC_DEVLINE\" \"DL\" ON \"DL\".\"VERSIONSETID\" = "
                + "\"VR\".\"OWNERVSID\" WHERE \"VSE\".\"VERSIONSETID\" = ? GROUP BY \"DL\".\"VERSIONSETID\" ";
        PreparedStatement stmt = connection.prepareStatement(query);

        // This sixteen-byte value is bound as binary to both placeholders.
        byte[] data = new byte[]{1, 45, -116, 69, -100, 76, 17, -39, -57, 77, 0, 48, 5, 113, 26, -55};
        stmt.setBytes(1, data);
        stmt.setBytes(2, data);
        ResultSet row = stmt.executeQuery();
        // The query must yield at least two rows: the return of next() is ignored, and reading
        // column 2 with no current row raises SQLException.
        row.next();
        // Column 2 is the RECORDCOUNT alias of whichever branch produced the row; UNION ALL keeps
        // rows from both branches.
        row.getInt(2);
        row.next();
        row.getInt(2);
    }

    public static void main(String[] args) throws SQLException {
        InnerJoinBug test = new InnerJoinBug(args);
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }

        if (test.log.hasErrors())
            System.exit(5);
    }
}
