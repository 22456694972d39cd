/*
 * Turns a request parameter map into a set of AtomicFilter objects keyed by WhereProducer class,
 * then answers questions about that set for page rendering. setRequest wraps the map in a
 * PseudoRequest and builds one AtomicFilter per parameter that is present. Each filter carries the
 * table alias ("users", "nodes", "sess", "def" or "dbdesc") that its conditions bind to in the
 * query. SessionList reads the filters through getAFKeys and getAF, and also reads
 * getBenchmarkType. The text getters write values in the same formats that setRequest parses, so a
 * page can submit them back unchanged.
 */
package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.BenchmarkException;
import com.sap.sapdb.benchmark.common.BenchmarkWp;
import com.sap.sapdb.benchmark.common.MaxcpuWp;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.ShortBuild;
import com.sap.sapdb.benchmark.common.User;
import com.sap.sapdb.benchmark.common.where.AtomicFilter;
import com.sap.sapdb.benchmark.common.where.WhereProducer;
import com.sap.sapdb.benchmark.tp2.common.AccessType;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class SearchFilter {
    
    public static final String SESSION_VIEW = "sessions";
    public static final String OVERVIEW = "overview";
    
    /**
     * Maps a WhereProducer class to the single AtomicFilter holding all selected producers of that
     * class; at most one filter exists per class.
     */
    private Hashtable atomicFilters = null;
    private String viewType = null;
    private boolean alreadyInitialized = false;
    
    /**
     * Constructor
     */
    public SearchFilter() {
        atomicFilters = new Hashtable();
        // Starting at SESSION_VIEW means viewType is non-null before any setRequest call, so
        // getViewTypeSel can call equals on it directly.
        viewType = SESSION_VIEW;
        alreadyInitialized = false;
    }

    /**
     * Initializes the filter by request
     * @param request
     * @throws SQLException
     * @throws BenchmarkException
     */
    public void setRequest(Map request) throws SQLException, BenchmarkException {
        PseudoRequest pRequest = new PseudoRequest(request);
        // A fresh table is built on every call, so filters from an earlier request never carry
        // over into a later one.
        atomicFilters = new Hashtable();
        // The flag is set before any parsing, so it stays true even when a later load call throws
        // and leaves only the filters added up to that point.
        alreadyInitialized = true;
        viewType = pRequest.getParameter("viewType");
        if (viewType == null) viewType = SESSION_VIEW;

        String[] param = null;

        param = pRequest.getParameterValues("userIds");
        if (param != null) {
            int userIds[] = ResultsEnv.convIntList(param);
            // The filter class is also the key under which it is stored; contains() later looks it
            // up by the exact runtime class of a producer.
            AtomicFilter userAF = new AtomicFilter(User.class, "users");
            for (int i = 0; i < userIds.length; i++) {
                userAF.add(User.loadUser(userIds[i]));
            }
            // The filter is stored even when the id list converts to no entries, unlike the
            // maxcpus case below.
            atomicFilters.put(User.class, userAF);
        }

        param = pRequest.getParameterValues("serverNodeIds");
        if (param != null) {
            int nodeIds[] = ResultsEnv.convIntList(param);
            AtomicFilter hostAF = new AtomicFilter(ServerNode.class, "nodes");
            for (int i = 0; i < nodeIds.length; i++) {
                hostAF.add(ServerNode.loadServerNode(nodeIds[i]));
            }
            atomicFilters.put(ServerNode.class,hostAF);
        }

        param = pRequest.getParameterValues("sessionIds");
        if (param != null) {
            int sessIds[] = ResultsEnv.convIntList(param);
            AtomicFilter sessionAF = new AtomicFilter(Session.class, "sess");
            for (int i = 0; i < sessIds.length; i++) {
                sessionAF.add(Session.loadSession(sessIds[i]));
            }
            atomicFilters.put(Session.class, sessionAF);
        }

        param = pRequest.getParameterValues("accessTypes");
        if (param != null) {
            int accessTypeIds[] = ResultsEnv.convIntList(param);
            AtomicFilter accessTypeAF = new AtomicFilter(AccessType.class, "def");
            for (int i = 0; i < accessTypeIds.length; i++) {
                accessTypeAF.add(new AccessType(accessTypeIds[i]));
            }
            atomicFilters.put(AccessType.class, accessTypeAF);
        }

        // maxcpus arrives as one value holding several numbers, which is handed to convIntList
        // with a comma separator, rather than as repeated parameter values.
        String maxcpus = pRequest.getParameter("maxcpus");
        if (maxcpus != null) {
            try {
                int[] maxcpuInt = ResultsEnv.convIntList(maxcpus, ",");
                AtomicFilter maxcpuAF = new AtomicFilter(MaxcpuWp.class, "dbdesc");
                for (int i=0; i<maxcpuInt.length; i++) {
                    maxcpuAF.add(new MaxcpuWp(maxcpuInt[i]));
                }
                // The filter is stored only when at least one number was produced, so an empty
                // list adds no condition.
                if (maxcpuInt.length != 0) atomicFilters.put(MaxcpuWp.class, maxcpuAF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        param = pRequest.getParameterValues("shortBuilds");
        if (param != null) {
            String shortBuilds[] = param;
            // The build strings are passed as a ready sorted set through the three-argument
            // constructor instead of being added one by one.
            AtomicFilter shortBuildAF = new AtomicFilter(ShortBuild.class, "dbdesc", convShortBuilds(shortBuilds));
            atomicFilters.put(ShortBuild.class, shortBuildAF);
        }
        try {
            // An empty test_time is treated the same as a missing one.
            if (pRequest.getParameter("test_time") != null && !pRequest.getParameter("test_time").equals("")) {
                // The date is expected as day.month.year; for example, "5.3.07" gives day 5, month
                // 3 and year 7.
                StringTokenizer ST = new StringTokenizer(pRequest.getParameter("test_time"),".");
                int day = Integer.parseInt(ST.nextToken());
                int month = Integer.parseInt(ST.nextToken());
                int year = Integer.parseInt(ST.nextToken());
                // Years below 100 count as two-digit years, so 7 becomes 2007.
                if (year < 100) year += 2000;
                AtomicFilter testTimeAF = new AtomicFilter(TestTimeWp.class, "def");
                // One is subtracted from the month because Calendar months start at zero, so month
                // 3 becomes 2, which is March.
                testTimeAF.add(new TestTimeWp(year, month-1, day));
                atomicFilters.put(TestTimeWp.class, testTimeAF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pRequest.getParameter("benchmarkType") != null) {
            AtomicFilter benchTypeAF = new AtomicFilter(BenchmarkWp.class, "sess");
            benchTypeAF.add(new BenchmarkWp(pRequest.getParameter("benchmarkType")));
            atomicFilters.put(BenchmarkWp.class, benchTypeAF);
        }
    }
    
    /**
     * Converts short builds
     * @param versions
     * @return
     */
    private SortedSet convShortBuilds(String[] versions) {
        // The TreeSet keeps builds in their natural order and drops any that compare as equal.
        SortedSet res = new TreeSet();
        for (int i=0; i < versions.length; i++) {
            ShortBuild sb = new ShortBuild(versions[i]);
            res.add(sb);
        }
        return res;
    }
    
    /**
     * Returns if the filter contains the WherePoducer
     * @param wp
     * @return
     */
    public boolean contains(WhereProducer wp) {
        // The lookup uses the producer's runtime class, so a producer of a subclass will not match
        // a filter keyed by its parent class.
        if (atomicFilters.containsKey(wp.getClass())) {
            return getAF(wp.getClass()).getWhereProducers().contains(wp);
        }
        else return false;
    }
    
    /**
     * Returns the SELECTED-String if the WhereProducer is contained in filter
     * @param wp
     * @return
     */
    public String getSel(WhereProducer wp) {
        // Surrounding spaces let the marker be concatenated straight into markup; getMark offers
        // the same check with a caller-chosen marker.
        if (contains(wp)) return " SELECTED ";
        else return "";
    }

    /**
     * Returns the SELECTED-String if the viewTypeArg is the viewType
     * @param viewTypeArg
     * @return
     */
    public String getViewTypeSel(String viewTypeArg) {
        if (viewType.equals(viewTypeArg)) return " SELECTED ";
        else return "";
    }

    /**
     * Returns a String that represents all maxcpu WhereProducers
     * @return
     */
    public String getMaxcpuText() {
        StringBuffer res = new StringBuffer("");
        if (atomicFilters.containsKey(MaxcpuWp.class)) {
            Iterator it = getAF(MaxcpuWp.class).getWhereProducers().iterator();
            while (it.hasNext()) {
                res.append(((MaxcpuWp)it.next()).getMaxcpu());
                // The separator is a plain comma, so producers 4 and 8 give "4,8", the same form
                // setRequest parses from maxcpus.
                if (it.hasNext()) res.append(',');
            }
        }
        return res.toString();
    }
    
    /**
     * Returns the date of the only one testtime WhereProducer as text
     * @return
     */
    public String getTestTimeText() {
        if (atomicFilters.containsKey(TestTimeWp.class)) {
            // Only the first producer is read; setRequest never adds more than one TestTimeWp.
            TestTimeWp tt = (TestTimeWp)getAF(TestTimeWp.class).getWhereProducers().first();
            Calendar cal = tt.getCalendar();
            // Month is shifted back by one and the year is reduced modulo 100, so 2007-03-05
            // renders with day 5, month 3 and year 7, the inverse of the parsing in setRequest.
            return (new StringBuffer()).append(ResultsEnv.formatNbr(cal.get(Calendar.DATE))).append(".")
            .append(ResultsEnv.formatNbr(cal.get(Calendar.MONTH)+1)).append(".")
            .append(ResultsEnv.formatNbr(cal.get(Calendar.YEAR)%100)).toString();
        } else return "";
    }

    /**
     * Returns the benchmark type of the filter, or OriginalTp2 if none is set
     * @return
     */
    public String getBenchmarkType() {
        if (atomicFilters.containsKey(BenchmarkWp.class)) {
            return ((BenchmarkWp)getAF(BenchmarkWp.class).getWhereProducers().first()).getBenchmark();
        } else return "OriginalTp2";
    }
    
    /**
     * Returns the marker-String if the WhereProducer is contained in filter
     * @param wp
     * @param marker
     * @return
     */
    public String getMark(WhereProducer wp, String marker) {
        if (contains(wp)) {
            return marker;
        } else {
            return "";
        }
    }
    
    /**
     * Returns a comma seperated list of the WhereProducers
     * @param clss
     * @return
     */
    public String getWpList(Class clss) {
        if (atomicFilters.containsKey(clss)) {
            StringBuffer res = new StringBuffer("");
            AtomicFilter af = getAF(clss);
            Iterator it = af.getWhereProducers().iterator();
            while (it.hasNext()) {
                res.append(it.next().toString());
                if (it.hasNext()) res.append(", ");
            }
            return res.toString();
        }
        // "All" is shown when no filter exists for the class; a filter that exists but is empty
        // yields an empty string instead.
        return "All";
    }
    
    /**
     * Get the AtomicFilter for a WhereProducerClass
     * @param wpClass
     * @return
     */
    public AtomicFilter getAF(Class wpClass) {
        // Returns null when no filter was stored for that class.
        return (AtomicFilter)atomicFilters.get(wpClass);
    }
    
    /**
     * Returns the AtomicFilter keys
     * @return
     */
    public Iterator getAFKeys() {
        // Iterates the live key set of the Hashtable, in no defined order.
        return atomicFilters.keySet().iterator();
    }
    


    /**
     * Returns the viewType
     * @return
     */
    public String getViewType() {
        return viewType;
    }

    /**
     * Returns if setRequest was already called
     * @return
     */
    public boolean isAlreadyInitialized() {
        return this.alreadyInitialized;
    }

    /**
     * A class that simulate a request for the initialization of the filter
     */
    private class PseudoRequest {
        
        /**
         * The map must hold String arrays as values; any other value type fails on the cast in the
         * getters.
         */
        private Map parameters = null;
        
        /**
         * Constructor
         * @param parameters
         */
        public PseudoRequest(Map parameters) {
            this.parameters = parameters;
        }
        
        /**
         * Returns the fist value of a parameter, or null if it is missing
         *
         * @param key
         * @return
         */
        public String getParameter(String key) {
            String[] values = (String[])parameters.get(key);
            // A missing key and an empty array are both reported as null.
            if (values == null || values.length == 0) return null;
            return values[0];
        }
        
        /**
         * Returns the complete list of a parameter
         * 
         * @param key
         * @return
         */
        public String[] getParameterValues(String key) {
            return (String[])parameters.get(key);
        }
    }
}
