package listener;

/**
 * A click listener that ignores a repeated tap within NormalClickListener.MIN_INTERVAL.
 */
public abstract class SingleClickListener extends NormalClickListener {
}
