/*
 * Names five explosion styles as constants, from None through Tremor.
 */
package fennevio.apps.ditalix.free.effects;

public enum ExplosionStyle {

    None, Explode, Implode, ImplodeNeighbors, Tremor,

}
