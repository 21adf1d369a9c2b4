/*
 * Declares a contract for types that report a name through getName.
 */
package tiny.lib.sorm;

public interface Named {
	String getName();
}
