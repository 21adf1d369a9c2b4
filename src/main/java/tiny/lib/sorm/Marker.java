/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package tiny.lib.sorm;

@SuppressWarnings("UnusedDeclaration")
public interface Marker {
}
