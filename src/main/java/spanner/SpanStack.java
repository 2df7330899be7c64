package spanner;

/**
 * Collects spans during a render. A style.Style pushed here is turned into Android spans when the
 * render ends.
 */
public interface SpanStack {

    void pushSpan(Object span, int start, int end);
}
