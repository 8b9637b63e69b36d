/*
 * Declares no methods and serves only as a type to implement or refer to.
 */
package unnamed;

public interface ItemListener {
}
