/*
 * Defines an AverageSetGroup limited to a single session on a single server node. The constructor
 * passes host, mode and paramCompar to the parent and then adds two atomic filters for them.
 */
package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.BenchmarkException;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.where.AtomicFilter;

import java.sql.SQLException;

public class SessionASG extends AverageSetGroup{

    private Session session = null;

    /**
     * Constructor
     * 
     * @param host
     * @param session
     * @param resultsEnv
     * @param mode
     * @param paramCompar
     * @throws BenchmarkException
     * @throws SQLException
     */
    public SessionASG(ServerNode host, Session session, ResultsEnv resultsEnv, int mode, boolean paramCompar) throws BenchmarkException, SQLException {
        super(host, mode, paramCompar);
        this.session = session;
        // The aliases "sess" and "nodes" are the same ones SearchFilter uses for these producer
        // classes.
        AtomicFilter af = new AtomicFilter(Session.class, "sess");
        af.add(session);
        addAtomicFilter(af);
        af = new AtomicFilter(ServerNode.class, "nodes");
        af.add(host);
        addAtomicFilter(af);
    }
}
