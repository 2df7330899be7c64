/*
 * An empty interface with no methods.
 */
package contract;

public interface ContractView {
}
