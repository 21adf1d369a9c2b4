/*
 * Opens the cursor that a CursorList reads, and turns the cursor's current row into one element.
 */
package tiny.lib.sorm.observer;

import android.database.Cursor;

public interface RowMapper<E> {

	Cursor openCursor();
	E mapRow(Cursor c);

}
