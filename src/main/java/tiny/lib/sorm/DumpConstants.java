/*
 * Declares a final class with no fields or methods, which cannot be subclassed.
 */
package tiny.lib.sorm;

@SuppressWarnings("UnusedDeclaration")
public final class DumpConstants {
}
