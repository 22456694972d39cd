/*
 * Collects TP2 average results into a sorted two-level tree for one of two views. The outer key is
 * either a DB description or a short build plus MAXCPU; the inner key is the access type, whose
 * value is an AverageSet. Each handleNext call adds one AverageResult, records its access type and
 * user count in sorted sets and adds its test count to the total. Once all results are in, the
 * matching initSpans method walks the outer keys in order to count the access-type columns each
 * build or short build, and each version, covers. The span getters return null until that method
 * has run.
 */
package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.Build;
import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.MaxcpuWp;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.ShortBuild;
import com.sap.sapdb.benchmark.common.Version;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Provide structured results for a non-persistent
 */
public class StructuredResults {
    /**
     * View selectors for the constructor. Callers must use the handleNext and initSpans methods
     * that match the chosen view.
     */
    public static final int DBDESC_VIEW    = 0;
    public static final int SHORTBUILD_VIEW = 1;

    private ServerNode serverNode = null;

    private int viewType;
    /**
     * Sum of getTestCount over every AverageResult added.
     */
    private int testCount = 0;
    private SortedMap dbDescsView   = null;
    private SortedMap shortBuildsView   = null;
    /**
     * Distinct user counts (wrapped in CompInt) and distinct access types across all outer keys;
     * the report uses them for its rows and its legend.
     */
    private SortedSet userCountList = null;
    private SortedSet accessTypes   = null;

    /**
     * Filled by the initSpans methods; each value counts inner access-type entries under a
     * version, build or short build.
     */
    private SortedMap versionsSpans = null;
    private SortedMap buildsSpans   = null;
    private SortedMap shortBuildsSpans   = null;

    /**
     * Constructor, requires the server node and the view type.
     */
    public StructuredResults(ServerNode serverNode, int viewType)
    {
        this.serverNode = serverNode;
        this.viewType = viewType;
        this.testCount  = 0;
        this.userCountList = new TreeSet();
        this.accessTypes = new TreeSet();

        // Only the map for the chosen view is created; the other stays null.
        if (viewType == DBDESC_VIEW)
        {
            this.dbDescsView = new TreeMap(); /* { key/DBDescription, value/TreeMap { key/AccessType, value/AverageSet } } */
        }
        else if (viewType == SHORTBUILD_VIEW)
        {
            this.shortBuildsView = new TreeMap(); /* { key/SBViewId, value/TreeMap { key/AccessType, value/AverageSet } } */
        }
    }

    /**
     * The tree is DBDescription - AccessType - # of users.
     * @param ar the next average result.
     */
    public void handleNextForDbDescView(DBDescription currDd, AccessType currAt, AverageResult ar) {
        if (! this.accessTypes.contains(currAt))
        {
            this.accessTypes.add(currAt);
        }
        if (! this.dbDescsView.containsKey(currDd))
        {
            this.dbDescsView.put(currDd, new TreeMap());
        }
        SortedMap atForDd = (SortedMap)this.dbDescsView.get(currDd);
        if (! atForDd.containsKey(currAt))
        {
            // The AverageSet is created on first sight of the pair, so averages for different user
            // counts with the same DB description and access type share one set.
            atForDd.put(currAt, new AverageSet(this.serverNode, currDd, currAt));
        }
        AverageSet currAs = (AverageSet)atForDd.get(currAt);
        currAs.add(ar);
        this.testCount += ar.getTestCount();
        // handle user count
        CompInt uc = new CompInt(ar.getUserCount());
        if (! userCountList.contains(uc)) userCountList.add(uc);
    }

    /**
     * The tree is ShortBuild/MAXCPU - AccessType - # of users.
     * @param ar the next average result.
     */
    public void handleNextForShortBuildView(ShortBuild sb, MaxcpuWp maxcpu, AccessType currAt, AverageResult ar) {
        // SBViewId keys the outer map, so results with the same short build but different MAXCPU
        // get separate entries.
        SBViewId id = new SBViewId(sb, maxcpu);
        if (! this.accessTypes.contains(currAt))
        {
            this.accessTypes.add(currAt);
        }
        if (! this.shortBuildsView.containsKey(id))
        {
            this.shortBuildsView.put(id, new TreeMap());
        }
        SortedMap sbMap = (SortedMap)this.shortBuildsView.get(id);
        if (! sbMap.containsKey(currAt))
        {
            sbMap.put(currAt, new AverageSet(this.serverNode, id.getShortBuild(), id.getMaxcpu(), currAt));
        }
        AverageSet currAs = (AverageSet)sbMap.get(currAt);
        currAs.add(ar);
        this.testCount += ar.getTestCount();
        CompInt uc = new CompInt(ar.getUserCount());
        if (! userCountList.contains(uc))
        {
            userCountList.add(uc);
        }
    }

    /**
     * A supporing method to initialize spans for the dbDescriptionView.
     */
    public void initSpansForDbDescView()
    {
        // Both maps are rebuilt from scratch, so a later call replaces earlier spans.
        this.versionsSpans = new TreeMap();
        this.buildsSpans = new TreeMap();
        // initialize spans
        Build currBuild = null;
        int spanForBuild = 0;
        Build build;
        int spanForVers = 0;
        Version vers;
        Version currVers = null;
        DBDescription dd;
        Iterator ddIt = this.dbDescsView.keySet().iterator();
        // Walks the DB descriptions in key order, and each adds its access-type count to the
        // running build and version spans. A span is stored when the build changes, and the
        // version is compared only at that moment. Example: A (build b1, version v1, 2 access
        // types), B (b1, v1, 1) and C (b2, v2, 3) give buildsSpans {b1=3, b2=3} and versionsSpans
        // {v1=3, v2=3}.
        while (ddIt.hasNext())
        {
            // load fields
            dd = (DBDescription)ddIt.next();
            build = dd.getBuildObject();
            vers = build.getVersion();
            // first condition handling
            if (currBuild == null)
            {
                // The first description only opens the spans; its count is added below like every
                // other.
                currBuild = build;
                currVers = vers;
            }
            else // current build is not null
            {
                if (! build.equals(currBuild))
                {
                    this.buildsSpans.put(currBuild, new Integer(spanForBuild));
                    spanForBuild = 0;
                    currBuild = build;
                    if (! vers.equals(currVers))
                    {
                        this.versionsSpans.put(currVers, new Integer(spanForVers));
                        spanForVers = 0;
                        currVers = vers;
                    }
                }
            }
            // general final handling
            spanForBuild += ((SortedMap)this.dbDescsView.get(dd)).size();
            spanForVers  += ((SortedMap)this.dbDescsView.get(dd)).size();
        }
        // nothing to close when the view is empty
        if (currBuild != null)
        {
            // The still-open build and version spans are stored after the loop.
            this.buildsSpans.put(currBuild, new Integer(spanForBuild));
            this.versionsSpans.put(currVers, new Integer(spanForVers));
        }
    }

    /**
     * A supporing method to initialize spans for the shortBuildView.
     */
    public void initSpansForShortBuildView()
    {
        // Walks the view the same way as initSpansForDbDescView, but over SBViewId keys.
        // Consecutive keys with the same short build and different MAXCPU share one short-build
        // span: (sb1, m1) with 2 access types and (sb1, m2) with 1 give shortBuildsSpans {sb1=3}.
        // buildsSpans is left untouched.
        this.versionsSpans = new TreeMap();
        this.shortBuildsSpans = new TreeMap();
        // initialize spans
        ShortBuild currShortBuild = null;
        int spanForBuild = 0;
        Version vers;
        int spanForVers = 0;
        Version currVers = null;
        SBViewId id;
        Iterator mIt = this.shortBuildsView.keySet().iterator();
        while (mIt.hasNext())
        {
            // load fields
            id = (SBViewId)mIt.next();
            vers = id.getShortBuild().getVersion();
            // first condition handling
            if (currShortBuild == null)
            {
                currShortBuild = id.getShortBuild();
                currVers = vers;
            }
            else // current build is not null
            {
                if (! id.getShortBuild().equals(currShortBuild))
                {
                    this.shortBuildsSpans.put(currShortBuild, new Integer(spanForBuild));
                    spanForBuild = 0;
                    currShortBuild = id.getShortBuild();
                    if (! vers.equals(currVers))
                    {
                        this.versionsSpans.put(currVers, new Integer(spanForVers));
                        spanForVers = 0;
                        currVers = vers;
                    }
                }
            }
            // general final handling
            spanForBuild += ((SortedMap)this.shortBuildsView.get(id)).size();
            spanForVers  += ((SortedMap)this.shortBuildsView.get(id)).size();
        }
        // nothing to close when the view is empty
        if (currShortBuild != null)
        {
            this.shortBuildsSpans.put(currShortBuild, new Integer(spanForBuild));
            this.versionsSpans.put(currVers, new Integer(spanForVers));
        }
    }


    /**
     * @return viewType
     */
    public int getViewType()
    {
        return this.viewType;
    }

    /**
     * @return serverNode
     */
    public ServerNode getServerNode()
    {
        return this.serverNode;
    }

    /**
     * @return total of tests.
     */
    public int getTestCount()
    {
        return this.testCount;
    }

    /**
     * @return dbDescsView
     */
    public SortedMap getDbDescsView()
    {
        return this.dbDescsView;
    }

    /**
     * @return shortBuildsView
     */
    public SortedMap getShortBuildsView()
    {
        return this.shortBuildsView;
    }

    /**
     * @return versionsSpans { key/Version, value/Integer }
     */
    public SortedMap getVersionsSpans()
    {
        return this.versionsSpans;
    }


    /**
     * @return buildsSpans { key/Build, value/Integer }
     */
    public SortedMap getBuildsSpans()
    {
        return this.buildsSpans;
    }

    /**
     * @return shortBuildsSpans { key/ShortBuild, value/Integer }
     */
    public SortedMap getShortBuildsSpans()
    {
        return this.shortBuildsSpans;
    }

    /**
     * @return accessTypes
     */
    public SortedSet getAccessTypes()
    {
        return this.accessTypes;
    }

    /**
     * @return userCountList
     */
    public SortedSet getUserCountList() 
    {
        return this.userCountList;
    }

    public boolean isDBDescView() {
        if (this.viewType == StructuredResults.DBDESC_VIEW) return true;
        else                                                return false;
    }

    public boolean isShortBuildView() {
        if (this.viewType == StructuredResults.SHORTBUILD_VIEW) return true;
        else                                                    return false;
    }

    /**
     * Outer key of the short-build view. equals needs both the short build and MAXCPU to match,
     * and compareTo orders by short build, then MAXCPU. toString prints MAXCPU, a comma, then the
     * short build.
     */
    public class SBViewId implements Comparable 
    {
        private ShortBuild shortBuild = null;
        private MaxcpuWp   maxcpu     = null;

        public SBViewId (ShortBuild shortBuild, MaxcpuWp maxcpu)
        {
            this.shortBuild = shortBuild;
            this.maxcpu     = maxcpu;
        }

        public boolean equals(Object obj) 
        {
            if (obj instanceof SBViewId)
            {
                return (this.shortBuild.equals(((SBViewId)obj).getShortBuild()) && this.maxcpu.equals(((SBViewId)obj).getMaxcpu()));
            }
            else
            {
                return false;
            }
        }

        public int compareTo(Object obj) {
            if (obj instanceof SBViewId)
            {
                SBViewId sbwi = (SBViewId)obj;
                int sbC = this.getShortBuild().compareTo(sbwi.getShortBuild());
                if (sbC == 0)
                {
                    return this.getMaxcpu().compareTo(sbwi.getMaxcpu());
                }
                else
                {
                    return sbC;
                }
            }
            else
            {
                return 0;
            }
        }

        public MaxcpuWp getMaxcpu() {
            return this.maxcpu; 
        }

        public ShortBuild getShortBuild() {
            return this.shortBuild; 
        }

        public String toString() {
            return new StringBuffer().append(this.maxcpu).
                       append(",").append(this.shortBuild).toString();
        }

    }
}
