/*
 * Accepts file names ending in .txt, .prot, .prt or .err, the same suffixes as the anonymous
 * filter inside LcBenchmarkWrapper.getLogFile.
 */
package com.sap.sapdb.benchmark.lcbenchmarks;

import java.io.File;
import java.io.FilenameFilter;

class ProtocolFileFilter implements FilenameFilter {
    private final LcBenchmarkWrapper wrapper;

    ProtocolFileFilter(LcBenchmarkWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public boolean accept(File dir, String name) {
        return ((name.endsWith(".txt")) ||
               (name.endsWith(".prot")) ||
               (name.endsWith(".prt")) ||
               (name.endsWith(".err")));
    }
}
