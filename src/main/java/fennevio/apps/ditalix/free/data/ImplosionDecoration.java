package fennevio.apps.ditalix.free.data;

/**
 * Names the implosion decoration variants; ordinal() and valueOf() depend on this declaration
 * order and spelling.
 */
public enum ImplosionDecoration {
    CogWheel,
    Flower,
    FlowerShadow,
    Lego,
    Original,
    Strong,
    StrongNew,
    Wind,
    Test,
    Test2,
    Rocket,
    TestExpand,
    Simple,
    SimpleMomental

}
