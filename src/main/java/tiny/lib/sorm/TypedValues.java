/*
 * Declares getters that return a value as short, int, long, float, double, String or boolean.
 */
package tiny.lib.sorm;

public interface TypedValues {

	short getShort();

	int getInt();

	long getLong();

	float getFloat();

	double getDouble();

	String getString();

	boolean getBoolean();
}
