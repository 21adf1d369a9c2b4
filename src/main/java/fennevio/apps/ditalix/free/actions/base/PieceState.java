package fennevio.apps.ditalix.free.actions.base;

/**
 * Where a shape is in its effect cycle. Only IDLE shapes take a new effect; the effects set the
 * other states while they run, and a touch enable action puts the shape back to IDLE. IDLE stays
 * first: ActionFactory.touchEnableAction treats ordinal 0 as "restore nothing".
 */
public enum PieceState {
    IDLE,
    Spawned,
    Exploded,
    Imploding,
    Absorbing,
    Trembling
}
