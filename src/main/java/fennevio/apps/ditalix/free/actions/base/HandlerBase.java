package fennevio.apps.ditalix.free.actions.base;

/**
 * Holds the effect a handler animates with; the no-arg constructor leaves it null until setEffect.
 */
public abstract class HandlerBase implements EffectHandler {
    protected ActorEffect effect;

    public HandlerBase(final ActorEffect effect) {
        this.effect = effect;
    }

    public HandlerBase() {
    }

    @Override
    public final ActorEffect getEffect() {
        return effect;
    }

    @Override
    public final void setEffect(final ActorEffect effect) {
        this.effect = effect;
    }
}
