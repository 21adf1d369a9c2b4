/*
 * Lists three tiling choices with no attached data: None, Tile and Mirror.
 */
package fennevio.apps.ditalix.free.data;

public enum TileMode {
    None, Tile, Mirror,
}
