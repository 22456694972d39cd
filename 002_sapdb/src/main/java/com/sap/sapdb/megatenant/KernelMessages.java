package com.sap.sapdb.megatenant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class makes contents from the knldiag log (or sysmsg) available.
 * It does so by parsing each such output channel individually, and it
 * allows to search for contents.
 */
public class KernelMessages {
    List lines;
    /**
     * Forward-only cursor shared by nextMessage, nextMatch and allMatches; lines already read are
     * never returned again and there is no reset.
     */
    Iterator lineIterator;

    public KernelMessages (String knlmsgContent) {
        lines = Util.split (knlmsgContent, '\n');
        lineIterator = lines.iterator();
    }

    public Entry nextMessage() {
        Entry result = null;
        while (result == null && lineIterator.hasNext()) {
            String line = (String) lineIterator.next();

            // try to parse the line
            String kind, component;
            int errorCode;
            String message;
            try {
                // Fixed-column layout: lines shorter than 70 characters, or whose five-character
                // code field at 62 to 66 does not parse as an int (Integer.parseInt accepts no
                // blanks), are skipped without notice.
                kind = line.substring (47, 50);
                component = line.substring (51, 61).trim();
                String errcodeString = line.substring (62, 67);
                try {
                    errorCode = Integer.parseInt (errcodeString);
                } catch (NumberFormatException nfExc) {
                    continue;
                }
                message = line.substring (70).trim();
            } catch (StringIndexOutOfBoundsException indexExc) {
                continue;
            }

            // successful parse: return entry
            result = new Entry (kind, component, errorCode, message);
        }
        // null only when the lines are used up.
        return result;
    }

    public Entry nextMatch (EntryPattern pattern) {
        Entry result = null;
        while (result == null) {
            Entry current = nextMessage();
            if (current == null) break;
            if (pattern.matches (current)) {
                result = current;
            }
        }
        return result;
    }

    /**
     * @return a list of matching entries.
     */
    public List allMatches(EntryPattern pattern) {
        ArrayList result = new ArrayList();
        Entry current;
        // Drains the remaining lines, so a second call on the same object returns an empty list.
        while ((current = nextMatch (pattern)) != null) {
            result.add (current);
        }
        return result;
    }


    /**
     * A kernel message entry is a group of four fields:
     * kind (3 characters - at position 47 to 49),
     * component name (10 characters - 51 to 60),
     * kernel code (5 digits - 62 to 66)
     * and message text (till end of line, 70 to end)
     */
    public static class Entry {
        String kind, component, text;
        int code;

        public Entry (String kind_init, String component_init,
                      int code_init, String text_init) {
            kind = kind_init;
            component = component_init;
            code = code_init;
            text = text_init;
        }

        public String toString() {
            return "Entry (" + kind + ", " + component + ", " + code + ", " + text + ")";
        }

    }

    /**
     * An entry pattern contains optional values that can be used as wildcards.
     * For strings null means any, for numbers -1 means any.
     */
    public static class EntryPattern extends Entry {
        /**
         * Wildcards are compared by reference: a null field means any, and a code of -1 matches
         * every code, so -1 itself cannot be searched for exactly.
         */
        final String wildString = null;
        final int wildInt = -1;

        public EntryPattern (String kind_init, String component_init,
                             int code_init, String text_init) {
            super (kind_init, component_init, code_init, text_init);
        }

        public String toString() {
            return "EntryPattern (" + ((kind == wildString) ? "*" : kind) + ", " +
                ((component == wildString) ? "*" : component) + ", " +
                        ((code == wildInt) ? "*" : Integer.toString (code)) + ", " +
                ((text == wildString) ? "*" : text) + ")";
        }

        /**
         * @return true if all non-wildcard values match the actual value.
         */
        public boolean matches (Entry other) {
            if (kind != wildString && ! kind.equals (other.kind)) return false;
            if (component != wildString && ! component.equals (other.component)) return false;
            if (code != wildInt && code != other.code) return false;
            // The text must equal the trimmed message exactly; there is no substring match.
            if (text != wildString && ! text.equals (other.text)) return false;
            return true;
        }
    }
}
