package com.sap.sapdb.testframe.utilities;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Filter for test cases defining the test version scope, i. e. in which versions the test case
 * is executable or not.
 * <p>
 * Allows to exclude test cases for certain database versions by supplying
 * a list of exclusions. Each exclusion has the form
 * (versions; character encoding type; sqlmode), where every element may be left empty.
 * The matching versions are excluded from the test, all other are included.
 * For example (7.5-; ascii;) excludes all versions from 7.5 on for ASCII kernel builds
 * with any sqlmode.
 * </p>
 */
public class TestCaseDBVersionScope {
    
    /* character encoding type values */
    public static final int CHAR_ENC_TYPE_UNSPECIFIED = 0;
    /**
     * These values index Exclude.CHAR_ENC_TYPES_AS_STRING, so they must stay contiguous from 0.
     */
    public static final int CHAR_ENC_TYPE_ASCII = 1;
    public static final int CHAR_ENC_TYPE_UNICODE = 2;
    public static final int CHAR_ENC_TYPE_MIXED = 3;

    /* sqlmode values */
    public static final int SQLMODE_UNSPECIFIED = 0;
    /**
     * These values index Exclude.SQLMODES_AS_STRING, so they must stay contiguous from 0.
     */
    public static final int SQLMODE_INTERNAL = 1;
    public static final int SQLMODE_ORACLE = 2;

    /** filter constraints */
    private Collection m_collExcludes = new LinkedList(); 

    // Constructors
    
    public TestCaseDBVersionScope() {
    }
    
    /**
     * Creates new TestCaseDBVersionScope from the supplied string
     * @param strRestrictions String given in TestCaseDBVersionScope format.
     * Refer to class description for details.
     * @throws IllegalArgumentException Thrown if string could not be parsed and no
     * TestCaseDBVersionScope object could be created.
     */
    public TestCaseDBVersionScope(String strRestrictions) throws IllegalArgumentException {
        m_collExcludes = parse(strRestrictions);
    }
    
    /**
     * Checks if the supplied sqlmode has a version restriction
     * @param sqlmode SqlMode string (e. g. oracle etc.)
     * @return boolean true if sqlmode has a version restriction
     */
    public boolean hasSQLModeRestriction(String sqlmode) {
        // Unknown names throw, so SQLMODE_UNSPECIFIED can only be queried through the int
        // overload.
        return hasSQLModeRestriction(Exclude.sqlmode(sqlmode));
    }
    
    /**
     * Checks if the supplied sqlmode has a version restriction
     * @param sqlmode SqlMode enum.
     * @return boolean true if sqlmode has version restriction, false if not.
     */
    public boolean hasSQLModeRestriction(int sqlmode) {
        Iterator it = m_collExcludes.iterator();
        while (it.hasNext()) {
            Exclude ex = (Exclude) it.next();
            // Comparison is exact. An exclusion that leaves the sqlmode open does not count as a
            // restriction for a specific mode, and SQLMODE_UNSPECIFIED finds exactly those open
            // exclusions.
            if (ex.m_sqlmode == sqlmode)
                return true;
        }   // while (it.hasNext())
        return false;
    }
    
    /**
     * Checks if the supplied character encoding type has a version restriction
     * @param charEncType Character encoding type string
     * @return boolean true if character encoding type has a version restriction
     */
    public boolean hasCharacterEncodingTypeRestriction(String charEncType) {
        // Unknown names throw, so CHAR_ENC_TYPE_UNSPECIFIED can only be queried through the int
        // overload.
        return hasCharacterEncodingTypeRestriction(Exclude.charEncType(charEncType));
    }
    
    /**
     * Checks if the supplied character encoding type has a version restriction
     * @param charEncType Character encoding type enum.
     * @return boolean true if character encoding type has version restriction, false if not.
     */
    public boolean hasCharacterEncodingTypeRestriction(int charEncType) {
        Iterator it = m_collExcludes.iterator();
        while (it.hasNext()) {
            Exclude ex = (Exclude) it.next();
            if (ex.m_charEncType == charEncType)
                return true;
        }   // while (it.hasNext())
        return false;
    }
    
    
    /**
     * Checks if the supplied version parameter has a restriction
     * @param res Test version in TestVersion format.
     * @return boolean true if version parameter has a restriction
     */
    public boolean hasDBVersionRestriction(String res) {
        Iterator it = m_collExcludes.iterator();
        while (it.hasNext()) {
            Exclude ex = (Exclude) it.next();
            // Exclusions without versions never count here. An invalid res throws
            // IllegalArgumentException once an exclusion with versions is reached.
            if (ex.hasVersionIntersection(res))
                return true;
        }   // while (it.hasNext())
        return false;
    }

    /**
     * Checks if the supplied test case DB version scope has any intersection with the exclusion set
     * @param scope TestCaseDBVersionScope to be checked.
     * @return boolean true if it has interesections with set
     */
    public boolean hasExclusionSetIntersection(TestCaseDBVersionScope scope) {
        // An empty exclusion list on either side yields false.
        Iterator it1 = m_collExcludes.iterator();
        while (it1.hasNext()) {
            Exclude ex1 = (Exclude) it1.next();
            Iterator it2 = scope.m_collExcludes.iterator();
            while (it2.hasNext()) {
                Exclude ex2 = (Exclude) it2.next();
                if (ex1.intersects(ex2))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Checks if the test case DB version scope object is for the supplied database version
     * and kernel build
     * @param charEncType Character encoding type
     * @param sqlmode SQL mode
     * @param version Database kernel version (e. g. 7.5.0.3)
     * @return boolean Returns true if test case runnable on specified version, false if not.
     * @throws IllegalArgumentException If one of the parameters could not be parsed
     */
    public boolean isInScope(
            String charEncType, String sqlmode, String version) 
            throws IllegalArgumentException {
        return isInScope(
                Exclude.charEncType(charEncType),
                Exclude.sqlmode(sqlmode),
                version);
    }
    
    /**
     * Checks if the test case DB version scope object is for the supplied database version
     * and kernel build
     * @param charEncType Character encoding type
     * @param sqlmode SQL mode
     * @param version Database kernel version (e. g. 7.5.0.3)
     * @return boolean Returns true if test case runnable on specified version, false if not.
     * @throws IllegalArgumentException If the version string could not be parsed
     */
    public boolean isInScope(
            int charEncType, int sqlmode, String version) 
            throws IllegalArgumentException {
        // Exact negation of isOutOfScope, so an unparsable version throws rather than counting as
        // in or out.
        return !isOutOfScope(charEncType, sqlmode, version);
    }
    

    /**
     * Checks if the test case DB version scope object is out of scope for the supplied
     * database version.
     * @param charEncType Character encoding type
     * @param sqlmode SQL mode
     * @param version Database kernel version (e. g. 7.5.0.3)
     * @return boolean Returns true if test case not runnable on specified version, false if not.
     * @throws IllegalArgumentException If one of the parameters could not be parsed
     */
    public boolean isOutOfScope(
            String charEncType, String sqlmode, String version) 
            throws IllegalArgumentException {
        return isOutOfScope(
                Exclude.charEncType(charEncType),
                Exclude.sqlmode(sqlmode),
                version);
    }
    
    /**
     * Checks if the test case DB version scope object is out of scope for the supplied database version
     * and kernel build.
     * @param charEncType Character encoding type
     * @param sqlmode SQL mode
     * @param version Database kernel version (e. g. 7.5.0.3)
     * @return boolean Returns true if test case not runnable on specified version, false if not.
     * @throws IllegalArgumentException If the version string could not be parsed
     */
    public boolean isOutOfScope(int charEncType, int sqlmode, String version)
            throws IllegalArgumentException {
        return hasMatchingExclude(charEncType, sqlmode, version);
    }
    
    /**
     * Checks for an Exclude object that matches the supplied parameters
     * @param charEncType Character encoding type
     * @param sqlmode SQL mode
     * @param version DB kerenl version
     * @return boolean True if matching Exclude object found, false if not.
     */
    private boolean hasMatchingExclude(int charEncType, int sqlmode, String version) {
        Iterator it = m_collExcludes.iterator();
        while (it.hasNext()) {
            // Exclusions are combined with OR: one match puts the test out of scope. An empty list
            // never matches, so everything is in scope.
            if (((Exclude) it.next()).matches(charEncType, sqlmode, version))
                return true;
        }
        return false;
    }
    
    /**
     * Parses the supplied string and builds the format object
     * @param str TestCaseDBVersionScope string.
     * @return Collection LinkedList containing the Exclude objects built.
     * @throws IllegalArgumentException If str could not be parsed.
     */
    protected Collection parse(String str) throws IllegalArgumentException {
        StreamTokenizer st = new StreamTokenizer(new StringReader(str));
        // resetSyntax makes every character ordinary and turns off number parsing, so versions
        // arrive as TT_WORD tokens rather than numbers.
        st.resetSyntax();
        st.whitespaceChars(' ',' ');
        st.whitespaceChars('\t','\t');
        st.whitespaceChars('\r','\r');
        st.whitespaceChars('\n','\n');
        // Because '.', '-' and '*' are word characters, "7.5-" or "7.4-7.5" is a single token.
        // '(', ';', ',' and ')' stay one-character tokens whose ttype is the character itself.
        st.wordChars('*', '*');
        st.wordChars('0', '9');
        st.wordChars('.', '.');
        st.wordChars('-', '-');
        st.wordChars('a', 'z');
        st.wordChars('A', 'Z');
        st.eolIsSignificant(false);
        st.slashSlashComments(false);
        st.slashStarComments(false);
        
        /* Parser states */
        final int ST_EXP_OPENING_BRACKET = 0;
        final int ST_EXP_VERSION_OR_NEXT_ELEMENT = 1;
        final int ST_EXP_COMMA_OR_NEXT_ELEMENT = 2;
        final int ST_EXP_NEXT_VERSION = 3;
        final int ST_EXP_CHAR_ENC_TYPE_OR_NEXT_ELEMENT = 4;
        final int ST_EXP_NEXT_ELEMENT_AFTER_CHAR_ENC_TYPE = 5;
        final int ST_EXP_SQLMODE_OR_CLOSING_BRACKET = 6;
        final int ST_EXP_CLOSING_BRACKET_AFTER_SQLMODE = 7;
        
        // Each exclusion must read "(" versions ";" encoding ";" sqlmode ")", with versions
        // separated by commas and every part optional. Both semicolons are required, so "()" is
        // rejected. "(;;)" is accepted and excludes every version.
        int state = ST_EXP_OPENING_BRACKET;
        Exclude curExclude = new Exclude();
        Collection collExcludes = new LinkedList();
        // Only IOException is caught. An IllegalArgumentException from building a Version or
        // mapping an encoding or sqlmode name passes through unchanged.
        try {
            while (st.nextToken() != StreamTokenizer.TT_EOF) {
                switch (state) {
                    case ST_EXP_OPENING_BRACKET: {
                        if (st.ttype == (int) '(')
                            state = ST_EXP_VERSION_OR_NEXT_ELEMENT;
                        else
                            throw new IllegalArgumentException("Expecting '(', got '" + st.toString() + "'");
                    } break;
                    
                    case ST_EXP_VERSION_OR_NEXT_ELEMENT: {
                        if (st.ttype == (int) ';')
                            state = ST_EXP_CHAR_ENC_TYPE_OR_NEXT_ELEMENT;
                        else if (st.ttype == StreamTokenizer.TT_WORD) {
                            curExclude.addVersion(st.sval);
                            state = ST_EXP_COMMA_OR_NEXT_ELEMENT;
                        } else
                            throw new IllegalArgumentException("Expecting version or next element, got '" + st.toString() + "'");
                    } break;
                    
                    case ST_EXP_COMMA_OR_NEXT_ELEMENT: {
                        if (st.ttype == (int) ';')
                            state = ST_EXP_CHAR_ENC_TYPE_OR_NEXT_ELEMENT;
                        else if (st.ttype == (int) ',')
                            state = ST_EXP_NEXT_VERSION;
                        else throw new IllegalArgumentException("Expecting comma or next element, got '" + st.toString() + "'");
                    } break;
                    
                    case ST_EXP_NEXT_VERSION: {
                        if (st.ttype == StreamTokenizer.TT_WORD) {
                            curExclude.addVersion(st.sval);
                            state = ST_EXP_COMMA_OR_NEXT_ELEMENT;
                        } else
                            throw new IllegalArgumentException("Expecting next version, got '" + st.toString() + "'");
                    } break;
                    
                    case ST_EXP_CHAR_ENC_TYPE_OR_NEXT_ELEMENT: {
                        if (st.ttype == (int) ';')
                            state = ST_EXP_SQLMODE_OR_CLOSING_BRACKET;
                        else if (st.ttype == StreamTokenizer.TT_WORD) {
                            curExclude.setCharacterEncodingType(st.sval);
                            state = ST_EXP_NEXT_ELEMENT_AFTER_CHAR_ENC_TYPE;
                        } else
                            throw new IllegalArgumentException("Expecting character encoding type or next element, got '" + st.toString() + "'");
                    } break;
                    
                    case ST_EXP_NEXT_ELEMENT_AFTER_CHAR_ENC_TYPE: {
                        if (st.ttype == (int) ';')
                            state = ST_EXP_SQLMODE_OR_CLOSING_BRACKET;
                        else
                            throw new IllegalArgumentException("Expecting next element, got '" + st.toString() + "'");
                    } break;
                    
                    case ST_EXP_SQLMODE_OR_CLOSING_BRACKET: {
                        if (st.ttype == (int) ')') {
                            // The finished exclusion is stored and a fresh one started, so no
                            // field carries over into the next exclusion.
                            collExcludes.add(curExclude);
                            curExclude = new Exclude();
                            state = ST_EXP_OPENING_BRACKET;
                        } else if (st.ttype == StreamTokenizer.TT_WORD) {
                            curExclude.setSQLMode(st.sval);
                            state = ST_EXP_CLOSING_BRACKET_AFTER_SQLMODE;
                        } else
                            throw new IllegalArgumentException("Expecing sqlmode or closing bracket, got '" + st.toString() + "'");
                    } break;
                    
                    case ST_EXP_CLOSING_BRACKET_AFTER_SQLMODE: {
                        if (st.ttype == (int) ')') {
                            collExcludes.add(curExclude);
                            curExclude = new Exclude();
                            state = ST_EXP_OPENING_BRACKET;
                        } else
                            throw new IllegalArgumentException("Expecting closing bracket, got '" + st.toString() + "'");
                    } break;
                }   // switch (state)
            }   // while (st.nextToken() != StreamTokenizer.TT_EOF)
            
            // Input that ends inside an exclusion is rejected. Empty or whitespace-only input ends
            // in the start state and yields an empty list, which excludes nothing.
            if (state != ST_EXP_OPENING_BRACKET)
                throw new IllegalArgumentException("Unexpected end of string");
            
            return collExcludes;
        } catch (IOException ex) {
            // Rethrown as IllegalArgumentException so callers only have to handle that one type.
            throw new IllegalArgumentException("Got IOException while parsing: " + ex.getMessage());
        }
    }
    
    public String toString() {
        String str = "";
        
        Iterator it = m_collExcludes.iterator();
        while (it.hasNext()) {
            // Exclusions are joined without a separator. Versions print as their scaled long
            // values, so "7.5-" shows as "7005000000000-".
            str += it.next();
        }   // while (it.hasNext())
        
        return str;
    }
    
    /**
     * Represents a version exclusion.
     */
    private static class Exclude {

        /**
         * Indexed by the CHAR_ENC_TYPE_* value, so the order must follow those constants, with the
         * first slot for unspecified.
         */
        private static final String[] CHAR_ENC_TYPES_AS_STRING = {
            "", "ascii", "unicode", "mixed"
        };
        /**
         * Indexed by the SQLMODE_* value, so the order must follow those constants, with the first
         * slot for unspecified.
         */
        private static final String[] SQLMODES_AS_STRING = {
            "", "internal", "oracle"
        };
        
        /** excluded version sequences */
        private Collection m_collVersions = new LinkedList();
        /** character encoding type if specified */
        private int m_charEncType = TestCaseDBVersionScope.CHAR_ENC_TYPE_UNSPECIFIED;
        /** sqlmode if specified */
        private int m_sqlmode = TestCaseDBVersionScope.SQLMODE_UNSPECIFIED;
        
        public Exclude() {
        }
        
        public void addVersion(String strVersion) throws IllegalArgumentException {
            m_collVersions.add(new Version(strVersion));
        }
        
        /**
         * Returns for the character encoding type string the corresponding constant
         * from the TestCaseDBVersionScope class
         * @param encType Character encoding type as string ("ascii", "unicode", 
         * "mixed")
         * @return The corresponding CHAR_ENC_TYPE_* constant value
         */
        public static final int charEncType(String encType)
                throws IllegalArgumentException {
            // Comparison ignores case. null throws NullPointerException, and any other name throws
            // IllegalArgumentException.
            if (encType.equalsIgnoreCase("ascii"))
                return TestCaseDBVersionScope.CHAR_ENC_TYPE_ASCII;
            else if (encType.equalsIgnoreCase("unicode"))
                return TestCaseDBVersionScope.CHAR_ENC_TYPE_UNICODE;
            else if (encType.equalsIgnoreCase("mixed"))
                return TestCaseDBVersionScope.CHAR_ENC_TYPE_MIXED;
            else
                throw new IllegalArgumentException(
                        "Illegal character encoding type '" + encType + "';\n" +
                        " choose 'ascii', 'unicode' or 'mixed'");
        }

        /**
         * Returns for the SQL mode string the corresponding constant
         * from the TestCaseDBVersionScope class
         * @param sqlmode SQL mode as string ("internal", "oracle")
         * @return The corresponding SQLMODE_* constant value
         */
        public static final int sqlmode(String sqlmode)
                throws IllegalArgumentException {
            if (sqlmode.equalsIgnoreCase("internal"))
                return TestCaseDBVersionScope.SQLMODE_INTERNAL;
            else if (sqlmode.equalsIgnoreCase("oracle"))
                return TestCaseDBVersionScope.SQLMODE_ORACLE;
            else 
                throw new IllegalArgumentException(
                        "Illegal sqlmode '" + sqlmode + "', choose 'internal' or 'oracle'");
        }
        
        public void setCharacterEncodingType(String encType)
                throws IllegalArgumentException {
            m_charEncType = charEncType(encType);
        }

        public void setSQLMode(String sqlmode)
                throws IllegalArgumentException {
            m_sqlmode = sqlmode(sqlmode);
        }

        public String toString() {
            String str = "( ";
            boolean first = true;
            Iterator it = m_collVersions.iterator();
            while (it.hasNext()) {
                str += (first ? "" : ", ") + it.next();
                first = false;
            }   // while (it.hasNext())
            return str + "; " +
                    CHAR_ENC_TYPES_AS_STRING[m_charEncType] + "; " +
                    SQLMODES_AS_STRING[m_sqlmode] + " )";
        }
        
        /**
         * Checks if the supplied parameters match this exclusion
         * @param charEncType Character encoding type
         * @param sqlmode SQL mode
         * @param strVersion Version number to be tested, e. g. 7.5.0.3
         * @return boolean true if the parameters match this exclusion, false if not.
         */
        public boolean matches(
                int charEncType, int sqlmode, String strVersion)
                throws IllegalArgumentException {
            // An unspecified encoding or sqlmode acts as a wildcard, and so does an empty version
            // list. The version string is parsed only when an exclusion gets this far, so an
            // invalid version throws only in that case.
            return (m_charEncType == TestCaseDBVersionScope.CHAR_ENC_TYPE_UNSPECIFIED ||
                        m_charEncType == charEncType) &&
                    (m_sqlmode == TestCaseDBVersionScope.SQLMODE_UNSPECIFIED ||
                        m_sqlmode == sqlmode) &&
                    (noVersionSpecified() || hasMatchingVersion(strVersion));
        }
        
        /**
         * Checks if this Exclude object intersects with the specified Exclude object
         * @param ex Exclude object to intersect with
         * @return boolean true if intersection otherwise false.
         */
        public boolean intersects(Exclude ex) {
            // Unspecified fields on either side act as wildcards, and an empty version list
            // overlaps any list.
            return 
                (m_charEncType == TestCaseDBVersionScope.CHAR_ENC_TYPE_UNSPECIFIED ||
                 ex.m_charEncType == TestCaseDBVersionScope.CHAR_ENC_TYPE_UNSPECIFIED ||
                 m_charEncType == ex.m_charEncType) &&
                (m_sqlmode == TestCaseDBVersionScope.SQLMODE_UNSPECIFIED ||
                 ex.m_sqlmode == TestCaseDBVersionScope.SQLMODE_UNSPECIFIED ||
                 m_sqlmode == ex.m_sqlmode) &&
                (noVersionSpecified() || ex.noVersionSpecified() || hasVersionIntersection(ex));
        }
        
        private boolean hasVersionIntersection(Exclude ex) {
            Iterator it1 = m_collVersions.iterator();
            while (it1.hasNext()) {
                Version v1 = (Version) it1.next();
                Iterator it2 = ex.m_collVersions.iterator();
                while (it2.hasNext()) {
                    Version v2 = (Version) it2.next();
                    if (v1.intersects(v2))
                        return true;
                }
                
            }
            return false;
        }
        
        private boolean hasVersionIntersection(String str) {
            // The supplied string may use any version form, including ranges and prefix patterns.
            Version v = new Version(str);
            Iterator it1 = m_collVersions.iterator();
            while (it1.hasNext()) {
                Version v1 = (Version) it1.next();
                if (v.intersects(v1))
                    return true;
            }
            return false;
        }
        
        private boolean noVersionSpecified() {
            return (m_collVersions.size() == 0);
        }
        
        private boolean hasMatchingVersion(String strVersion) throws IllegalArgumentException {
            Iterator it = m_collVersions.iterator();
            while (it.hasNext()) {
                if (((Version) it.next()).matches(strVersion))
                    return true;
            }
            return false;
        }
        
        /**
         * Single version to be excluded. Can either be a fixed version (i. e. '7503')
         * or a left open interval (e. g. '7503-'), a right open interval (i. e. '-7504'),
         * an exact interval (i. e. '7503-7505') or a prefix pattern (i. e. '7.5*').
         */
        private static class Version {
            /**
             * Tested test case version
             */
            private long m_version = 0;
            private long m_rightBoundVersion = 0;
            private boolean m_matchFrom = false;
            private boolean m_matchUntil = false;
            private boolean m_matchAllBelow = false;
            private boolean m_matchInterval = false;
            /* number of elements given in a prefix pattern */
            private int m_prefixLevels = 0;
            /* number of levels */
            private static final int VERSION_LEVELS = 5;
            /* bit width (decimal) of one element (major, minor, fixpack, build, patch) */
            private static final int VERSION_ELEMENT_WIDTH = 3;
            
            /**
             * Two versions are treated as overlapping when both are up-to ranges or either one
             * matches the other's base version (for an interval, its left bound).
             */
            public boolean intersects(Version v) {
                return (m_matchUntil && v.m_matchUntil) ||
                    matches(v.m_version) ||
                    v.matches(m_version);
            }
            
            /**
             * Creates new Version object from given string.
             * @param str Test case version in test case format ('7500', '7500-', '-7500',
             * '7400-7500' or '7.5*').
             * @throws IllegalArgumentException Thrown if str specifies an illegal
             * version. 
             */
            public Version(String str) throws IllegalArgumentException {
                String origStr = str;
                // The markers are stripped in a fixed order: leading '-' (up to and including),
                // trailing '-' (from), trailing '*' (prefix), and only then an inner '-'
                // (interval). Stripping the ends first keeps "-7500" and "7500-" from being read
                // as intervals. Any combination of two forms is rejected.
                if (str.startsWith("-")) {
                    m_matchUntil = true;
                    str = str.substring(1);
                }
                if (str.endsWith("-")) {
                    if (m_matchUntil)
                        throw new IllegalArgumentException("Illegal version specification '" + origStr + "'");
                    m_matchFrom = true;
                    str = str.substring(0, str.length() - 1);
                }
                if (str.endsWith("*")) {
                    if (m_matchUntil || m_matchFrom)
                        throw new IllegalArgumentException("Illegal version specification '" + origStr + "'");
                    m_matchAllBelow = true;
                    str = str.substring(0, str.length() - 1);
                    m_prefixLevels = new StringTokenizer(str, ".", false).countTokens();
                }
                
                int pos;
                // Once the ends are stripped, a remaining '-' can only separate the two bounds of
                // an interval. The split is made at its first occurrence.
                if ((pos = str.indexOf('-')) != -1) {
                    if (m_matchUntil || m_matchFrom || m_matchAllBelow)
                        throw new IllegalArgumentException("Illegal version specification '" + origStr + "'");
                    m_matchInterval = true;
                    m_rightBoundVersion = parse(str.substring(pos + 1));
                    str = str.substring(0, pos);
                }
                m_version = parse(str);
                
                // An interval needs a right bound strictly above its left bound, so "7.5-7.5" and
                // "7.5-7.4" are rejected.
                if (m_matchInterval &&
                    m_rightBoundVersion <= m_version)
                    throw new IllegalArgumentException("Illegal version specification (wrong interval) '" + origStr + "'");
            }
            
            /**
             * Checks if the supplied version matches the specified version (according to
             * optional range specification).
             * @param strVersion Version number to be tested, e. g. 7.5.0.3
             * @return boolean true if supplied version matches, false if not.
             */
            public boolean matches(String strVersion) throws IllegalArgumentException {
                return matches(parse(strVersion));
            }
            
            public boolean matches(long v) {
                boolean allBelowResult = false;
                if (m_matchAllBelow) {
                    char[] str = (v + "").toCharArray();
                    char[] mask = (m_version + "").toCharArray();
                    boolean r = false;
                    allBelowResult = (str.length == mask.length);
                    for (int i = str.length - 1; allBelowResult && i >= 0; i--) {
                        if (r) {
                            if (str[i] != mask[i]) {
                                allBelowResult = false;
                                break;
                            }
                        } else {
                            r = (str.length - i > (VERSION_LEVELS - m_prefixLevels) * VERSION_ELEMENT_WIDTH);
                            // Stepping one position back makes the next pass compare this first
                            // digit of the given prefix itself before moving further left.
                            if (r) // check this character
                                i++;
                        }
                    }
                }
                // A lower bound is included, an upper bound is not: "7.5-" includes 7.5 itself,
                // "-7.5" and "7.4-7.5" do not.
                return
                    (v == m_version && !m_matchUntil) ||
                    (m_matchUntil && v < m_version) ||
                    (m_matchFrom && v > m_version) || 
                    (m_matchInterval && v >= m_version && v < m_rightBoundVersion) ||
                    (m_matchAllBelow && allBelowResult);
            }
            
            /**
             * Parses the supplied str and creates the corresponding long value.
             * @param str Version to be parsed (i. e. 7.5.0.3, 7503, etc.)
             * @return long Long value for given str.
             * @throws IllegalArgumentException If str could not be parsed.
             */
            private long parse(String str) {
                long r = 0;
                
                long curExp = (long) Math.pow(10, (VERSION_LEVELS - 1) * VERSION_ELEMENT_WIDTH);
                StringTokenizer st = new StringTokenizer(str, ".", false);
                int n=0;
                // An empty string yields no tokens and parses to 0. Empty parts between dots are
                // skipped by StringTokenizer rather than read as zero.
                while (st.hasMoreTokens()) {
                    try {
                        n = Integer.parseInt(st.nextToken());
                    } catch (NumberFormatException ex) {
                        throw new IllegalArgumentException("Illegal version specification '" + str + "'");
                    }
                    // Each element has to stay below 1000 to fit its own three-digit slot. Larger
                    // values carry into the next higher level.
                    r += n * curExp;
                    // The double result is cast back to long. After the fifth element the factor
                    // drops to zero, so any further elements add nothing.
                    curExp /= Math.pow(10, VERSION_ELEMENT_WIDTH);
                }
                return r;
            }

            public String toString() {
                return
                    (m_matchUntil ? "-" : "") +
                    m_version +
                    (m_matchFrom ? "-" : "") +
                    (m_matchAllBelow ? "*" : "") +
                    (m_matchInterval ? ("-" + m_rightBoundVersion) : "");
            }
            
        }   // private class TestCaseDBVersionScope.Exclude.Version
        
    }   // private Exclude
    
    
}   // public TestCaseDBVersionScope
