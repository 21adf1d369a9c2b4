package fennevio.apps.ditalix.free.data;

/**
 * Names the explosion decoration variants; any use of ordinal() or valueOf() depends on this
 * declaration order and spelling.
 */
public enum ExplosionDecoration {
    Bubble,
    CogWheel,
    CogWheelCrazy,
    Expand,
    Experimental,
    Lego,
    Original,
    Strong,
    Wind,
    Test,
    Test2,
    Test3,
    Test4,
    Test5,
    Test6,
    Test7,
    Rocket,
    Rocket2;

}
