/*
 * Base for effects whose timed steps scale by a clamped factor; copy() hands back one cached
 * follow-up effect, a PulseEffect unless a subclass sets another.
 */
package fennevio.apps.ditalix.free.animation.effects;

import fennevio.apps.ditalix.free.actions.base.ActorEffect;

public abstract class ScaledEffect implements ActorEffect {
    protected float scale;

    // The resulting duration scale never drops below 0.1.
    @Override
    public final void update(float scale) {
        // Example: update(0.2) gives 0.4 × 0.2 = 0.08, which is below the floor, so scale becomes
        // 0.1.
        this.scale = (defaultScale() * scale) > 0.1f ? (scale * defaultScale()) : 0.1f;
    }

    protected ActorEffect next;

    @Override
    public final ActorEffect copy() {
        if (next == null) {
            next = new PulseEffect();
        }
        return next;
    }

    public float defaultScale() {
        return 0.4F;
    }

}
