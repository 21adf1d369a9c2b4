/*
 * The basic sort keys: rating, download count or date.
 */
package fennevio.apps.ditalix.free.data.util;

public enum BasicSortType {
    rating,
    downloads,
    date
}
