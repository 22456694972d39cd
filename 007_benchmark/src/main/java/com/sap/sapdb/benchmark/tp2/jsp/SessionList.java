/*
 * Lists the benchmark sessions that match a SearchFilter, together with each session's user and
 * its number of linked test definitions. The constructor copies the filter's atomic filters into
 * this FilteredView and notes the benchmark type. getPreparedQuery builds SQL over either the
 * Wisconsin or the tp2 tables. retrieve runs that query once per next() pass and merges the rows
 * by session id. The getters read what retrieve stored, so retrieve must run first.
 */
package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.common.User;
import com.sap.sapdb.benchmark.common.where.FilteredView;
import com.sap.sapdb.benchmark.common.where.WhereException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class SessionList extends FilteredView {
    
    /**
     * Holds session ids wrapped in CompInt as keys and Session objects as values; it is created
     * only by retrieve.
     */
    private SortedMap sessions = null;
    /**
     * The sum of tests_count over every row of every pass, including rows merged into an existing
     * session.
     */
    private int globalTestCount = 0;
    private String benchmarkType = null;
    
    public SessionList() {
    }
    
    public SessionList(SearchFilter searchFilter) throws SQLException, WhereException {
        Iterator it = searchFilter.getAFKeys();
        while (it.hasNext()) {
            Class clss = (Class)it.next();
            addAtomicFilter(searchFilter.getAF(clss));
        }
        // getBenchmarkType falls back to "OriginalTp2", so this field is non-null after this
        // constructor.
        benchmarkType = searchFilter.getBenchmarkType();
    }

    /**
     * Returns the prepared query
     *
     * @return
     * @throws WhereException
     */
    public String getPreparedQuery() throws WhereException {
        StringBuffer res = new StringBuffer("");
        // Only the exact, case-sensitive value "Wisconsin" selects the wisc_ tables; any other
        // type uses the tp2_ tables.
        if (benchmarkType.equals("Wisconsin")) {
            res.append("SELECT \n");
            // The aliases sess, users, nodes, dbdesc and def match the aliases of the atomic
            // filters built by SearchFilter, so their where parts bind to these tables.
            res.append("sess.id AS sess_id,\n");
            res.append("sess.description AS sess_desc,\n");
            res.append("sess.benchmark_type,\n");
            res.append("sess.begin_date,\n");
            res.append("sess.end_date,\n");
            res.append("users.id AS user_id,\n");
            res.append("users.name AS user_name,\n");
            res.append("users.description AS user_desc,\n");
            res.append("users.mail AS user_mail,\n");
            res.append("COUNT(lnk.def_id) AS tests_count\n");
            res.append(" FROM \n");
            res.append("sessions sess,\n");
            res.append("users,\n");
            res.append("servernodes nodes,\n");
            res.append("dbdescriptions dbdesc,\n");
            res.append("wisc_definitions def,\n");
            res.append("wisc_sessions_results lnk\n");
            res.append(" WHERE \n");
            res.append(" lnk.session_id = sess.id\n");
            res.append(" AND lnk.def_id = def.id\n");
            res.append(" AND sess.user_id = users.id\n");
            res.append(" AND dbdesc.id = def.dbdescription_id\n");
            res.append(" AND nodes.id = def.servernode_id\n");
        }
        else {
            res.append("SELECT \n");
            res.append("sess.id AS sess_id,\n");
            res.append("sess.description AS sess_desc,\n");
            res.append("sess.benchmark_type,\n");
            res.append("sess.begin_date,\n");
            res.append("sess.end_date,\n");
            res.append("users.id AS user_id,\n");
            res.append("users.name AS user_name,\n");
            res.append("users.description AS user_desc,\n");
            res.append("users.mail AS user_mail,\n");
            res.append("COUNT(lnk.def_id) AS tests_count\n");
            res.append(" FROM \n");
            res.append("sessions sess,\n");
            res.append("users,\n");
            res.append("servernodes nodes,\n");
            res.append("dbdescriptions dbdesc,\n");
            res.append("tp2_definitions def,\n");
            res.append("tp2_sessions_results lnk\n");
            res.append(" WHERE \n");
            res.append(" lnk.session_id = sess.id\n");
            res.append(" AND lnk.def_id = def.id\n");
            res.append(" AND sess.user_id = users.id\n");
            res.append(" AND dbdesc.id = def.dbdescription_id\n");
            res.append(" AND nodes.id = def.servernode_id\n");
        }
        // The WHERE clause already holds the join conditions, so filter conditions are joined with
        // AND and left out entirely when there are none.
        if (getFilterCount() > 0) {
            res.append(" AND " + getPreparedWherePart() + "\n");
        }
        // Every non-aggregated selected column is grouped, so COUNT(lnk.def_id) gives the number
        // of linked test definitions per session and user.
        res.append
		(" GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,users.id,users.name" +
		 ",users.description,users.mail");
        return res.toString();
    }
    
    /**
     * Retrives the sessions for search-filter
     *
     * @throws SQLException
     * @throws WhereException
     */
    public void retrieve() throws SQLException, WhereException {
        prepare(StorableObject.getConnection());
        // Both the map and the total are reset, so calling retrieve again recounts from scratch.
        sessions = new TreeMap();
        globalTestCount = 0;
        // next() is called before each execution, and the query runs once per pass that the parent
        // provides.
        while (next()) {
            ResultSet RS = executeQuery();
            while(RS.next()) {
                Session sess  = new Session(
                        RS.getInt("sess_id"),
                        RS.getString("sess_desc"),
                        new User(
                                RS.getInt("user_id"),
                                RS.getString("user_name"),
                                RS.getString("user_desc"),
                                RS.getString("user_mail")),
                        RS.getString("benchmark_type"),
                        RS.getTimestamp("begin_date"), RS.getTimestamp("end_date"));
                sess.setRelatedTestsCount(RS.getInt("tests_count"));
                // The total grows for every row, including rows whose session is already in the
                // map.
                globalTestCount += sess.getRelatedTestsCount();
                CompInt sessId = new CompInt(sess.getId());
                if (!sessions.containsKey(sessId)) {
                    sessions.put(sessId, sess);
                }
                else { // after an addFilter the session can allready be in the list
                    Session sortedSess = (Session)sessions.get(sessId);
                    sortedSess.setRelatedTestsCount(sortedSess.getRelatedTestsCount()+RS.getInt("tests_count"));
                }
            }
            RS.close();
        }
    }
    
    /**
     * Returns the sessions
     *
     * @return
     */
    public SortedSet getSessions() {
        // Returns a new set ordered by the natural order of Session, so changes to it do not touch
        // the map.
        return new TreeSet(sessions.values());
    }
    
    /**
     * Returns the globalTestCount
     *
     * @return
     */
    public int getGlobalTestCount() {
        return globalTestCount;
    }
}
