/*
 * Keeps two process-wide running totals, sent and received, as atomic counters so network threads
 * can add to them without locking; toLogString renders both in kilobytes.
 */
package com.app.model.net;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/** Counts the bytes that HTTPCaller sends and receives. */
public class FlowManager {
    private static final FlowManager INSTANCE = new FlowManager();
    private final AtomicLong sent = new AtomicLong();
    private final AtomicLong received = new AtomicLong();

    public static FlowManager instance() {
        return INSTANCE;
    }

    public void add(long sentBytes, long receivedBytes) {
        // Negative sizes add nothing: add(-1, 200) raises only the received total, by 200.
        sent.addAndGet(Math.max(0, sentBytes));
        received.addAndGet(Math.max(0, receivedBytes));
    }

    public String toLogString() {
        return String.format(Locale.US, "up %.1fKB down %.1fKB", sent.get() / 1024f, received.get() / 1024f);
    }
}
