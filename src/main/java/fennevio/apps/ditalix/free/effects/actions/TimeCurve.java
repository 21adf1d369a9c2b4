package fennevio.apps.ditalix.free.effects.actions;

/**
 * Reports how much time remains until an action's next step.
 *
 */
public interface TimeCurve
{
    /**
     * Time left after delta is spent. Zero or less means the next step is due.
     */
    public abstract float timeLeft( float delta );
}
