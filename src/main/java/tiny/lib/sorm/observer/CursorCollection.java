/*
 * Declares a cursor collection type that adds no members to KeyedRowMapper.
 */
package tiny.lib.sorm.observer;

public interface CursorCollection<E> extends KeyedRowMapper<E> {
}
