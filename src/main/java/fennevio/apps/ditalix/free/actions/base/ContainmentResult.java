/*
 * Enumerates three values, Inside, Intersect and All, with no logic attached.
 */
package fennevio.apps.ditalix.free.actions.base;

public enum ContainmentResult {
    Inside,
    Intersect,
    All
}
