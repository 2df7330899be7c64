/*
 * Accumulates, per request path, how many calls succeeded, how many failed and their total time,
 * and renders these numbers as one summary line (getDetails) or one line per path (getReport).
 * Every method is synchronized because record is called from OkHttp threads while reports may be
 * read from another thread.
 */
package com.app.model.net;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Per-path counts and times of the requests HTTPCaller made. */
public class HttpLogStatistics {
    private static final HttpLogStatistics INSTANCE = new HttpLogStatistics();
    /**
     * Each value is {successes, failures, total milliseconds}; insertion order lists paths in the
     * order they were first seen.
     */
    private final Map<String, long[]> byPath = new LinkedHashMap<>();

    public static HttpLogStatistics instance() {
        return INSTANCE;
    }

    public synchronized void record(String path, boolean ok, long millis) {
        long[] entry = byPath.get(path);
        if (entry == null) {
            entry = new long[3];
            byPath.put(path, entry);
        }
        // Index 0 counts successes and index 1 failures, while every call adds its time to index
        // 2.
        entry[ok ? 0 : 1]++;
        entry[2] += millis;
    }

    /** Totals over all paths: requests, failures, mean time. */
    public synchronized String getDetails() {
        long ok = 0, failed = 0, millis = 0;
        for (long[] entry : byPath.values()) {
            ok += entry[0];
            failed += entry[1];
            millis += entry[2];
        }
        long total = ok + failed;
        // Integer mean: three calls taking 100 ms in all report 33ms; with no calls the mean is 0
        // instead of a division by zero.
        return String.format(Locale.US, "requests %d, failed %d, mean %dms", total, failed, total == 0 ? 0 : millis / total);
    }

    public synchronized StatisticsReport getReport() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, long[]> e : byPath.entrySet()) {
            long[] v = e.getValue();
            long total = v[0] + v[1];
            sb.append(String.format(Locale.US, "%s: %d ok, %d failed, mean %dms\n",
                    e.getKey(), v[0], v[1], total == 0 ? 0 : v[2] / total));
        }
        return new StatisticsReport(sb.toString());
    }

    /**
     * Wraps the text of getReport; its constructor is package-private, so only this package
     * creates reports.
     */
    public static class StatisticsReport {
        private final String report;

        StatisticsReport(String report) {
            this.report = report;
        }

        public String getReport() {
            return report;
        }
    }
}
