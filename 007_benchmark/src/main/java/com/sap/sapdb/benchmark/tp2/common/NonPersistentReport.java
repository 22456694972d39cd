/*
 * Builds a static HTML benchmark report from the TP2 results held by NonPersistent. The
 * constructor creates an empty StructuredResults in DB-description view. writeReport first calls
 * retrieve, which groups each Tp2Result by user count, DB description and access type, turns each
 * group into an AverageResult and feeds it into those results before computing column spans.
 * writeReport then prints a matrix with one row per user count and a column for each DB
 * description and access type pair. Each cell links to a detail table that is collected in a
 * buffer and printed below the matrix, and one extra page is written for each DB description
 * listed.
 */
package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.Build;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.NonPersistent;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.ShortBuild;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Generate a static report in html from a non-persistent
 */
public class NonPersistentReport {
    /**
     * Filled by retrieve during writeReport; holds the nested view map, the span maps, the access
     * types and the user counts that shape the matrix.
     */
    private StructuredResults sResults = null;

    /**
     * Default constructor.
     */
    public NonPersistentReport() {
        // The server node names the host in the heading and is handed on to every AverageSet the
        // results create.
        ServerNode serverNode = NonPersistent.getServerNode();
        this.sResults = new StructuredResults(serverNode, StructuredResults.DBDESC_VIEW);
    }

    /**
     * Write report to HTML file
     */
    public void writeReport() {
        PrintWriter out = null;
        // An IOException from opening report.html or from writing a DB description page ends the
        // report in the catch, and finally still closes the main writer. The file name is appended
        // straight to the results-directory string, so that string must already end in a
        // separator.
        try {
            // Must run before anything below: the spans, access types, test count and user counts
            // read later are only set by it.
            this.retrieve();
            ServerNode currHost = NonPersistent.getServerNode();
            // Detail tables are built while the matrix cells are printed but can only be emitted
            // after the matrix closes, so they wait here.
            StringBuffer resultList = new StringBuffer("");
            // One counter numbers both the cell links and the detail anchors. The first cell with
            // a result links to averageResult_0, and its detail table carries the same name.
            int arId = 0;
            // Write out to HTML
            out = new PrintWriter(new FileWriter(new StringBuffer(String.valueOf(NonPersistent.getResultsDir())).append("report.html").toString()));
            out.print("<HTML>\n");
            out.print("<HEADER><TITLE>Non persistent report</TITLE></HEADER>\n");
            out.print("<BODY style=\"FONT-FAMILY:sans-serif; FONT-SIZE:12px\">\n");
            out.print(new StringBuffer("<P style=\"FONT-SIZE:20px; FONT-WEIGHT:bold; TEXT-ALIGN:center\">TP2 NonPersistent report - ").append(this.convDate(new Date())).append("</P><HR>\n").toString());
            // Counts the DB descriptions; with none, the access header and matrix are skipped and
            // the page holds only the heading.
            int nbrOfAS = 0;
            if (this.sResults.getViewType() == StructuredResults.DBDESC_VIEW) {
                nbrOfAS = this.sResults.getDbDescsView().size();
            }
            if (nbrOfAS > 0) {
                out.print(new StringBuffer("<P style=\"FONT-SIZE:14px; FONT-WEIGHT:bold\">").append(currHost.getHostName()).append(" (").append(currHost.getOsName()).append(") - ").append(this.sResults.getTestCount()).append(" tests</P>\n").toString());
                // With exactly one access type it is named once in a paragraph and the per-column
                // Access row is dropped; otherwise a legend of codes is printed and every column
                // gets its code.
                boolean accessTypesHeader = this.sResults.getAccessTypes().size() != 1;
                if (accessTypesHeader) {
                    out.print("Access :<BR><TABLE style=\"FONT-SIZE:10px\" border=\"1\">\n");
                    Iterator atIt = this.sResults.getAccessTypes().iterator();
                    while (atIt.hasNext()) {
                        AccessType at = (AccessType) atIt.next();
                        out.print(new StringBuffer("<TR><TD style=\"TEXT-ALIGN:right\">").append(at.getCode()).append("</TD>").toString());
                        out.print(new StringBuffer("<TD style=\"TEXT-ALIGN:left\">").append(at.getCodeStr()).append("</TD></TR>\n").toString());
                    }
                    out.print("</TABLE>\n");
                }
                else {
                    // Every DB description entry is created together with its first access type,
                    // so when nbrOfAS is above zero this set holds at least one element for
                    // first().
                    out.print(new StringBuffer("<P>Access : ").append(((AccessType) this.sResults.getAccessTypes().first()).getCodeStr()).append("</P>\n").toString());
                }
                // Header widths are counted in access-type columns. The version and build spans,
                // and each DB description's colspan, are sums or counts of the access types under
                // the DB descriptions, one column per access type as printed in the Access row.
                out.print("<TABLE style=\"FONT-SIZE:12px\" border=\"1\">");
                out.print("<TR style=\"BACKGROUND-COLOR: #eeeeee\"><TD>Version</TD>");
                // Each version cell spans the access-type columns counted for it by
                // initSpansForDbDescView; the key also serves as the tooltip.
                Iterator vIt = this.sResults.getVersionsSpans().entrySet().iterator();
                while (vIt.hasNext()) {
                    Map.Entry entry = (Map.Entry) vIt.next();
                    out.print(new StringBuffer("<TD title=\"").append(entry.getKey()).append("\" colspan=\"").append(entry.getValue()).append("\">").append(entry.getKey()).append("</TD>").toString());
                }
                out.print("</TR>\n");
                if (this.sResults.getViewType() == StructuredResults.DBDESC_VIEW) {
                    out.print("<TR style=\"BACKGROUND-COLOR: #eeeeee\"><TD>Build</TD>");
                    SortedMap map = this.sResults.getBuildsSpans();
                    Iterator bIt = map.keySet().iterator();
                    while (bIt.hasNext()) {
                        Build build = (Build) bIt.next();
                        ShortBuild sBuild = build.getShortBuild();
                        // The cell shows the short build followed by "-...", while the tooltip
                        // carries the full build text.
                        out.print(new StringBuffer("<TD colspan=\"").append(map.get(build)).append("\" title=\"").append(build).append("\">").append(sBuild.getShortBuildAsString()).append("-...</TD>").toString());
                    }
                    out.print("</TR>\n");
                    out.print("<TR style=\"BACKGROUND-COLOR: #eeeeee\"><TD>DB Desc</TD>");
                    Iterator ddIt = this.sResults.getDbDescsView().entrySet().iterator();
                    while (ddIt.hasNext()) {
                        Map.Entry entry = (Map.Entry) ddIt.next();
                        DBDescription dd = (DBDescription) entry.getKey();
                        // colspan is the number of access types recorded for this DB description;
                        // the tooltip joins the build and the id.
                        out.print(new StringBuffer("<TD colspan=\"").append(((SortedMap) entry.getValue()).size()).append("\" title=\"").append(dd.getBuildObject()).append("#").append(dd.getId()).append("\">").toString());
                        out.print(new StringBuffer("<A href=\"dbDescription_").append(dd.getId()).append(".html\">#").append(dd.getId()).append("[").append(dd.getMAXCPU()).append("]</A></TD>").toString());
                        // The description page is written while its header cell is printed, so
                        // each DB description in the view gets one page per report. Both this
                        // header link and the detail rows point to that page.
                        this.writeDBDescFile(dd);
                    }
                    out.print("</TR>\n");
                }
                if (accessTypesHeader) {
                    out.print("<TR  style=\"BACKGROUND-COLOR: #eeeeee\"><TD>Access</TD>");
                    Iterator atIt = null;
                    // Walks the same view map, in the same order, as the DB Desc row, so each
                    // access code sits under its own DB description.
                    if (this.sResults.getViewType() == StructuredResults.DBDESC_VIEW) {
                        atIt = this.sResults.getDbDescsView().entrySet().iterator();
                    }
                    else if (this.sResults.getViewType() == StructuredResults.SHORTBUILD_VIEW) {
                        atIt = this.sResults.getShortBuildsView().entrySet().iterator();
                    }
                    while (atIt.hasNext()) {
                        Map.Entry entry = (Map.Entry) atIt.next();
                        Iterator ats = ((SortedMap) entry.getValue()).keySet().iterator();
                        while (ats.hasNext()) {
                            AccessType at = (AccessType) ats.next();
                            out.print(new StringBuffer("<TD title=\"").append(at.getCodeStr()).append("\">").append(at.getCode()).append("</TD>").toString());
                        }
                    }
                    out.print("</TR>\n");
                }
                // One row per distinct user count, in CompInt order. Each row visits every DB
                // description and access type in the same order as the header rows.
                Iterator ucIt = this.sResults.getUserCountList().iterator();
                while (ucIt.hasNext()) {
                    String ucStr = ucIt.next().toString();
                    out.print(new StringBuffer("<TR><TD style=\"FONT-WEIGHT: bold;TEXT-ALIGN:right\">").append(ucStr).append("</TD>").toString());
                    Iterator asIt1 = null;
                    if (this.sResults.getViewType() == StructuredResults.DBDESC_VIEW) {
                        asIt1 = this.sResults.getDbDescsView().entrySet().iterator();
                    }
                    else if (this.sResults.getViewType() == StructuredResults.SHORTBUILD_VIEW) {
                        asIt1 = this.sResults.getShortBuildsView().entrySet().iterator();
                    }
                    while (asIt1.hasNext()) {
                        Map.Entry entry1 = (Map.Entry) asIt1.next();
                        Iterator asIt2 = ((SortedMap) entry1.getValue()).entrySet().iterator();
                        while (asIt2.hasNext()) {
                            Map.Entry entry2 = (Map.Entry) asIt2.next();
                            AverageSet as = (AverageSet) entry2.getValue();
                            // An AverageSet that reports itself empty emits no cell at all.
                            if (!as.isEmpty()) {
                                AverageResult ar = as.get(ucStr);
                                // A set with no average for this user count still gets a cell,
                                // shown as a centred dash.
                                if (ar == null) {
                                    out.print("<TD align=\"center\">-</TD>");
                                }
                                else {
                                    // The tooltip gives the number of tests averaged and the TPS
                                    // deviation in percent. The link text is the average TPS,
                                    // drawn in the result's own colour.
                                    out.print(new StringBuffer("<TD align=\"right\" title=\"").append(ar.getTestCount()).append(" / ").append(ar.getTpsDev()).append("%\">").toString());
                                    out.print(new StringBuffer("<A style=\"COLOR:").append(ar.getColor()).append("\" href=\"#averageResult_").append(arId).append("\">").append(ar.getTpsAvg()).append("</A></TD>\n").toString());
                                    // The matching anchor is followed by one table row per
                                    // Tp2Result in the average. Each row links to its DB
                                    // description page and to its xConsShowAll page.
                                    resultList.append(new StringBuffer("<A name=\"averageResult_").append(arId).append("\" style=\"FONT-SIZE:12px; FONT-WEIGHT:bold\">").toString());
                                    resultList.append(new StringBuffer("Details #").append(arId).append(" : ").append(ar.getUserCount()).append(" users").toString());
                                    resultList.append("</A><BR>");
                                    resultList.append("<TABLE style=\"FONT-SIZE:12px\" border=\"1\">\n");
                                    resultList.append("<TR  style=\"BACKGROUND-COLOR: #eeeeee\"><TD>Id</TD><TD>TPS</TD><TD>DB Description</TD><TD>x_cons show all</TD><TD>Dur.</TD><TD>Time</TD><TD>Access type</TD></TR>");
                                    Iterator resIt = ar.getResults().iterator();
                                    while (resIt.hasNext()) {
                                        Tp2Result res = (Tp2Result) resIt.next();
                                        resultList.append(new StringBuffer("<TR><TD style=\"COLOR: #000000\">").append(res.getId()).append("</TD>").toString());
                                        resultList.append(new StringBuffer("<TD style=\"FONT-WEIGHT:bold\">").append(res.getTps()).append("</TD>").toString());
                                        resultList.append(new StringBuffer("<TD><A style=\"COLOR: #000000\" href=\"dbDescription_").append(res.getDBDescription().getId()).append(".html\">").append(res.getDBDescription().getBuildObjectWithIdAndMAXCPU()).append("</A></TD>").toString());
                                        resultList.append(new StringBuffer("<TD><A style=\"COLOR: #000000\" href=\"./xConsShowAll/xConsShowAll_").append(res.getId()).append(".html\">x_cons show all</A></TD>").toString());
                                        resultList.append(new StringBuffer("<TD style=\"COLOR: #000000\">").append(res.getDuration()).append("</TD>").toString());
                                        resultList.append(new StringBuffer("<TD style=\"COLOR: #000000\">").append(this.convDate(res.getTestTime())).append("</TD>").toString());
                                        resultList.append(new StringBuffer("<TD style=\"COLOR: #000000\">").append(res.getAccessType()).append("</TD>").toString());
                                        resultList.append("</TR>\n");
                                    }
                                    resultList.append("</TABLE><HR>\n");
                                    // Incremented only after a cell with data is printed, so
                                    // anchor numbers run consecutively from 0.
                                    arId++;
                                }
                            }
                        }
                    }
                    out.print("</TR>\n");
                }
                out.print("</TABLE><HR>\n");
                out.flush();
            }
            // Printed outside the nbrOfAS check; when the matrix was skipped, the buffer is still
            // empty.
            out.print(resultList.toString());
            out.print("</BODY>\n</HTML>\n");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing also flushes. out stays null when the exception came before the writer was
            // opened.
            if (out != null) out.close();
        }
    }

    /**
     * Fills the results only in the DB-description view; for any other view type nothing is read.
     * The map is a TreeMap keyed by DBDescViewId, so grouping relies on compareTo: results with
     * equal user count, DB description and access type land in one TreeSet.
     */
    private void retrieve()
    {
        Iterator it;
        SortedMap map = new TreeMap();
        it = NonPersistent.list(Tp2Result.class);
        if (this.sResults.isDBDescView())
        {
            // first initialize the sorted map with DBDescription - AccessType - # of users
            while (it.hasNext())
            {
                Tp2Result result = (Tp2Result)it.next();
                DBDescViewId id = new DBDescViewId(result.getDBDescription(), result.getAccessType(), result.getUserCount());
                // The first result seen for a key creates its set.
                if (! map.containsKey(id)) map.put(id, new TreeSet());
                SortedSet set = (SortedSet)map.get(id);
                set.add(result);
            }
            // next update the flat view
            it = map.keySet().iterator();
            while (it.hasNext())
            {
                DBDescViewId id = (DBDescViewId)it.next();
                AverageResult ar = new AverageResult(id.userCount, (SortedSet)map.get(id));
                this.sResults.handleNextForDbDescView(id.dbDesc, id.accessType, ar);
            }
            // update the spans
            this.sResults.initSpansForDbDescView();
        }
    }

    /**
     * Writes dbDescription_<id>.html in the results directory, with the build and a sorted table
     * of DB parameters. An IOException goes to the caller. A SQLException from reading the
     * parameters is printed into the page in place of the table rows, and the page is still
     * closed.
     */
    private void writeDBDescFile(DBDescription dbDesc) throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(new StringBuffer(String.valueOf(NonPersistent.getResultsDir())).append("dbDescription_").append(dbDesc.getId()).append(".html").toString()));
        out.print("<HTML>\n");
        out.print(new StringBuffer("<HEADER><TITLE>DBdescription #").append(dbDesc.getId()).append("</TITLE></HEADER>\n").toString());
        out.print("<BODY style=\"FONT-FAMILY:sans-serif; FONT-SIZE:10px\">\n");
        out.print(new StringBuffer("<P style=\"FONT-SIZE:20px; FONT-WEIGHT:bold; TEXT-ALIGN:center\">DBDescription #").append(dbDesc.getId()).append("</P>\n").toString());
        out.print(new StringBuffer("Build : ").append(dbDesc.getBuildObject()).toString());
        out.print("<HR>");
        // Name, value of parameters
        try {
            out.print("<TABLE style=\"FONT-SIZE:10px\" border=\"1\">");
            out.print("<TR><TD  style=\"BACKGROUND-COLOR: #eeeeee\">Parameter</TD><TD  style=\"BACKGROUND-COLOR: #eeeeee\">Value</TD></TR>");
            Iterator it = dbDesc.getDBParameters().getAsSortedMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                out.print(new StringBuffer("<TR><TD>").append(entry.getKey()).append("</TD><TD>").append(entry.getValue()).append("</TD></TR>\n").toString());
            }
            out.print("</TABLE>\n");
        }
        catch (SQLException e) {
            out.print(e.toString());
        }
        out.print("</BODY>\n</HTML>\n");
        out.close();
    } 

    /**
     * Formats as day.month.year, a space, then hour "h" minute, using Calendar fields 5, 2, 1, 11
     * and 12 (DAY_OF_MONTH, MONTH, YEAR, HOUR_OF_DAY, MINUTE), each passed through
     * BenchEnv.formatNbr. The month adds one because Calendar months start at 0, and % 100 keeps
     * only the last two digits of the year. A null date gives "-".
     */
    private String convDate(Date in) {
        if (in == null) return "-";
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(in);
        return new StringBuffer(String.valueOf(BenchEnv.formatNbr(cal.get(5)))).append(".").append(BenchEnv.formatNbr(cal.get(2) + 1)).append(".").append(BenchEnv.formatNbr(cal.get(1) % 100)).append(" ").append(BenchEnv.formatNbr(cal.get(11))).append("h").append(BenchEnv.formatNbr(cal.get(12))).toString();
    }

    /**
     * Key grouping results by user count, DB description and access type.
     */
    private class DBDescViewId implements Comparable {
        private DBDescription dbDesc = null;
        private AccessType    accessType = null;
        private int           userCount = 0;

        public DBDescViewId(DBDescription dbDesc, AccessType accessType, int userCount) {
            this.dbDesc     = dbDesc;
            this.accessType = accessType;
            this.userCount  = userCount;
        }

        /**
         * Equal only when the user count, the DB description and the access type all match.
         */
        public boolean equals(Object obj) {
            if (obj instanceof DBDescViewId) {
                DBDescViewId id = (DBDescViewId)obj;
                return (this.userCount == id.userCount &&  this.dbDesc.equals(id.dbDesc) && this.accessType.equals(id.accessType));
            }
            else {
                return false;
            }
        }

        /**
         * Orders by user count first, then DB description, then access type; the first difference
         * decides. Example: user counts 10 and 20 give 10 - 20 = -10, so the 10-user group sorts
         * first whatever its description.
         */
        public int compareTo(Object obj) {
            if (obj instanceof DBDescViewId) {
                DBDescViewId id = (DBDescViewId)obj;
                if (this.userCount == id.userCount) {
                    int ddC = this.dbDesc.compareTo(id.dbDesc);
                    if (ddC == 0) {
                        return this.accessType.compareTo(id.accessType);
                    }
                    else {
                        return ddC;
                    }
                }
                else {
                    return this.userCount - id.userCount;
                }
            }
            else {
                return 0;
            }
        }
    }
}
