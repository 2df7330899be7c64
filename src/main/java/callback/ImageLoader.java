/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package callback;

public interface ImageLoader {
}
