/*
 * Enum of preference keys, holding a single constant, save_mult_cp.
 */
package unnamed;

public enum PrefKey {
    save_mult_cp
}
