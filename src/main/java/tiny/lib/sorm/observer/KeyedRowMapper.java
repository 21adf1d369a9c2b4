/*
 * Row mapper that names the integer key column by which CachedCursorList caches entities.
 */
package tiny.lib.sorm.observer;

public interface KeyedRowMapper<E> extends RowMapper<E> {

	String keyColumn();

}
