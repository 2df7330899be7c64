package app.base;

/**
 * The broadcaster side of a call (camera preview and beauty filter), as the RTC layer provides it.
 */
public interface Anchor {
}
