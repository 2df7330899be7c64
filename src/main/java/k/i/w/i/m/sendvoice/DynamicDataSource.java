package k.i.w.i.m.sendvoice;

/** State of the voice recording in progress. */
public enum DynamicDataSource {
    START,
    STOP,
    ERROR,
    PRE_CANCEL,
    UN_PRE_CANCEL
}
