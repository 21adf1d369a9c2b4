package tiny.lib.wizard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import fennevio.apps.ditalix.free.R;
import tiny.lib.misc.ui.BannerSettings;

/**
 * A view container showing its children according to specified animations. Only one view is shown at a time - the
 * currently visible view.
 */
public class SlidePresenter extends FrameLayout {

    /**
     * Set only by an animated showView and cleared only in onAnimationEnd. While it is true,
     * further animated calls are refused. Calls without animation ignore it.
     */
    public boolean animating;

    public final boolean isAnimating() {
        return animating;
    }
    private View currentView;
    private View pendingView;

    /**
     * Replaced on every animated showView. It starts as a no-op so that an end event is always
     * safe to handle.
     */
    private Function0<Unit> endCallback = NoOpCallback.INSTANCE;

    /**
     * Reading a Delegates.notNull property before it is set throws IllegalStateException. Every
     * constructor sets them through loadAttributes, so they are set before any showView.
     */
    private final ReadWriteProperty inAnimDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty inAnimReversedDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty outAnimDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty outAnimReversedDelegate = Delegates.INSTANCE.notNull();

    /**
     * The defaults are kept apart from the current animations so that resetAnimations can restore
     * them after the setters have replaced them.
     */
    private final ReadWriteProperty defInAnimDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty defInAnimReversedDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty defOutAnimDelegate = Delegates.INSTANCE.notNull();
    private final ReadWriteProperty defOutAnimReversedDelegate = Delegates.INSTANCE.notNull();

    public SlidePresenter(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public SlidePresenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SlidePresenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * Each missing attribute falls back to a slide resource. Forward means in from the right and
     * out to the left; reversed means in from the left and out to the right. With null attrs, as
     * from the single-argument constructor, every animation is its slide resource.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidePresenter);
        int defInAnimationRes;
        if (typedArray != null) {
            defInAnimationRes = typedArray.getResourceId(R.styleable.SlidePresenter_inAnimation,
                    R.anim.slide_from_right);
        } else {
            defInAnimationRes = R.anim.slide_from_right;
        }
        int defInAnimationReversedRes;
        if (typedArray != null) {
            defInAnimationReversedRes = typedArray.getResourceId(R.styleable.SlidePresenter_inAnimationReversed,
                    R.anim.slide_from_left);
        } else {
            defInAnimationReversedRes = R.anim.slide_from_left;
        }
        int defOutAnimationRes;
        if (typedArray != null) {
            defOutAnimationRes = typedArray.getResourceId(R.styleable.SlidePresenter_outAnimation,
                    R.anim.slide_to_left);
        } else {
            defOutAnimationRes = R.anim.slide_to_left;
        }
        int defOutAnimationReversedRes;
        if (typedArray != null) {
            defOutAnimationReversedRes = typedArray.getResourceId(
                    R.styleable.SlidePresenter_outAnimationReversed, R.anim.slide_to_right);
        } else {
            defOutAnimationReversedRes = R.anim.slide_to_right;
        }
        Context context1 = getContext();
        if (context1 == null) {
            Intrinsics.throwNpe();
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(context1, defInAnimationRes);
        if (loadAnimation == null) {
            Intrinsics.throwNpe();
        }
        setDefInAnimation(loadAnimation);
        Context context2 = getContext();
        if (context2 == null) {
            Intrinsics.throwNpe();
        }
        Animation loadAnimation2 = AnimationUtils.loadAnimation(context2, defInAnimationReversedRes);
        if (loadAnimation2 == null) {
            Intrinsics.throwNpe();
        }
        setDefInAnimationReversed(loadAnimation2);
        Context context3 = getContext();
        if (context3 == null) {
            Intrinsics.throwNpe();
        }
        Animation loadAnimation3 = AnimationUtils.loadAnimation(context3, defOutAnimationRes);
        if (loadAnimation3 == null) {
            Intrinsics.throwNpe();
        }
        setDefOutAnimation(loadAnimation3);
        Context context4 = getContext();
        if (context4 == null) {
            Intrinsics.throwNpe();
        }
        loadAnimation3 = AnimationUtils.loadAnimation(context4, defOutAnimationReversedRes);
        if (loadAnimation3 == null) {
            Intrinsics.throwNpe();
        }
        setDefOutAnimationReversed(loadAnimation3);
        // This must come after all four defaults are stored, because their getters throw until
        // then.
        setInAnimations(getDefInAnimation(), getDefInAnimationReversed());
        setOutAnimations(getDefOutAnimation(), getDefOutAnimationReversed());
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    /* Reveals the incoming view when a transition starts and completes the switch when it ends. */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public final void onAnimationEnd(Animation animation) {
                // Only the in animations carry this listener. The switch therefore completes when
                // the incoming animation ends, whatever the outgoing one's duration.
                View viewToRemove = currentView;
                if (viewToRemove != null) {
                    removeView(viewToRemove);
                }
                currentView = pendingView;
                // The callback runs while animating is still true, so an animated showView called
                // from inside it returns false.
                endCallback.invoke();
                animating = false;
            }

            @Override
            public final void onAnimationStart(Animation animation) {
                View pending = pendingView;
                if (pending != null) {
                    pending.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {

            }
        };

    /**
     * Sets the animations used for the incoming view and attaches the transition listener to them.
     *
     * @param normal the animation used for forward transitions
     * @param reverse the animation used for reversed transitions
     */
    private void setInAnimations(Animation normal, Animation reverse) {
        // Only in animations get the listener. The public in setters attach it as well, so
        // onAnimationEnd runs to clear animating.
        setInAnim(normal);
        setInAnimReversed(reverse);
        getInAnim().setAnimationListener(animationListener);
        getInAnimReversed().setAnimationListener(animationListener);
    }

    /**
     * Sets the animations used for the outgoing view.
     *
     * @param normal the animation used for forward transitions
     * @param reverse the animation used for reversed transitions
     */
    private void setOutAnimations(Animation normal, Animation reverse) {
        setOutAnim(normal);
        setOutAnimReversed(reverse);
    }

    /**
     * Reset animations to the default ones.
     */
    public final void resetAnimations() {
        setInAnimations(getDefInAnimation(), getDefInAnimationReversed());
        setOutAnimations(getDefOutAnimation(), getDefOutAnimationReversed());
    }

    /**
     * Show a specified {@code View}.
     *
     * @param view the view to show
     * @param endCallback a callback which should be performed when the switch is complete
     * @param reverse determines whether normal or reverse animations should be used
     * @param params provides {@code LayoutParams} for the view; if null, the view's own parameters are used
     * @param animate determines whether an animation should be used to switch views
     * @return {@code false} if an animated transition was already in progress; {@code true} otherwise
     */
    public final boolean showView(View view, Function0<Unit> endCallback, boolean reverse, LayoutParams params,
                                  boolean animate) {
        ViewGroup.LayoutParams layoutParams;
        Animation outAnim;
        if (animate) {
            if (this.animating) {
                return false;
            }
            this.animating = true;
            Animation inAnim;
            if (reverse) {
                inAnim = getInAnimReversed();
            } else {
                inAnim = getInAnim();
            }
            if (reverse) {
                outAnim = getOutAnimReversed();
            } else {
                outAnim = getOutAnim();
            }
            this.endCallback = endCallback;
            this.pendingView = view;
            // Resetting lets the same Animation instances be reused for every transition.
            outAnim.reset();
            inAnim.reset();
            // Layout params are chosen in this order: explicit params, then the view's own, then
            // the BannerSettings default.
            if (!Intrinsics.areEqual(view.getParent(), this)) {
                if (params != null) {
                    layoutParams = params;
                } else {
                    layoutParams = view.getLayoutParams();
                }
                if (layoutParams == null) {
                    layoutParams = BannerSettings.getInstance().getDefaultLayoutParams();
                }
                addView(view, layoutParams);
            } else {
                // A view that is already a child is hidden before its animation is attached.
                view.setVisibility(View.INVISIBLE);
            }
            // Both animations begin on the next drawn frame rather than at a fixed time.
            inAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
            outAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
            // This handles showing the current view again. Clearing currentView stops
            // onAnimationEnd from removing the very view just animated in, and no out animation is
            // applied.
            if (Intrinsics.areEqual(this.currentView, this.pendingView)) {
                this.currentView = null;
            } else {
                View current = this.currentView;
                if (current != null) {
                    current.setAnimation(outAnim);
                }
            }
            view = this.pendingView;
            if (view != null) {
                view.setAnimation(inAnim);
            }
            View pending = this.pendingView;
            if (pending != null) {
                pending.setVisibility(View.VISIBLE);
            }
        } else {
            // Without animation the switch is immediate. The previous currentView stays a child but
            // is hidden, and the callback runs before this method returns.
            View previous = this.currentView;
            if (previous != null && previous != view) {
                previous.setVisibility(View.INVISIBLE);
            }
            if (!Intrinsics.areEqual(view.getParent(), this)) {
                if (params != null) {
                    layoutParams = params;
                } else {
                    layoutParams = view.getLayoutParams();
                }
                if (layoutParams == null) {
                    layoutParams = BannerSettings.getInstance().getDefaultLayoutParams();
                }
                addView(view, layoutParams);
            }
            view.setVisibility(View.VISIBLE);
            this.currentView = view;
            endCallback.invoke();
        }
        return true;
    }

    /* Newly added children stay invisible until they are shown. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every child starts invisible, including children inflated from XML. addView(View,
        // LayoutParams) also reaches this overload.
        child.setVisibility(View.INVISIBLE);
        super.addView(child, index, params);
    }

    /**
     * Shows child 0 with the forward animations and an empty callback. The result is ignored, so
     * nothing happens while a transition is running. At least one child is required.
     */
    public static void hideFirstChild(SlidePresenter presenter) {
        View child = presenter.getChildAt(0);
        if (child == null) {
            Intrinsics.throwNpe();
        }
        presenter.showView(child, (Function0)EmptyCallback.INSTANCE, false, null, true);
    }

    /**
     * Entries 4 to 7 of properties belong to the defaults and entries 0 to 3 to the current
     * animations. Each delegate must be paired with its own index.
     */
    private final Animation getDefInAnimation() {
        return (Animation) defInAnimDelegate.getValue(this, properties[4]);
    }

    private final Animation getDefInAnimationReversed() {
        return (Animation) defInAnimReversedDelegate.getValue(this, properties[5]);
    }

    private final Animation getDefOutAnimation() {
        return (Animation) defOutAnimDelegate.getValue(this, properties[6]);
    }

    private final Animation getDefOutAnimationReversed() {
        return (Animation) defOutAnimReversedDelegate.getValue(this, properties[7]);
    }

    private final void setDefInAnimation(Animation animation) {
        defInAnimDelegate.setValue(this, properties[4], animation);
    }

    private final void setDefInAnimationReversed(Animation animation) {
        defInAnimReversedDelegate.setValue(this, properties[5], animation);
    }

    private final void setDefOutAnimation(Animation animation) {
        defOutAnimDelegate.setValue(this, properties[6], animation);
    }

    private final void setDefOutAnimationReversed(Animation animation) {
        defOutAnimReversedDelegate.setValue(this, properties[7], animation);
    }

    public final Animation getInAnim() {
        return (Animation)this.inAnimDelegate.getValue(this, properties[0]);
    }

    public final Animation getInAnimReversed() {
        return (Animation)this.inAnimReversedDelegate.getValue(this, properties[1]);
    }

    public final Animation getOutAnim() {
        return (Animation)this.outAnimDelegate.getValue(this, properties[2]);
    }

    public final Animation getOutAnimReversed() {
        return (Animation)this.outAnimReversedDelegate.getValue(this, properties[3]);
    }

    public final void setInAnim(Animation animation) {
        this.inAnimDelegate.setValue(this, properties[0], animation);
        animation.setAnimationListener(animationListener);
    }

    public final void setInAnimReversed(Animation animation) {
        this.inAnimReversedDelegate.setValue(this, properties[1], animation);
        animation.setAnimationListener(animationListener);
    }

    public final void setOutAnim(Animation animation) {
        this.outAnimDelegate.setValue(this, properties[2], animation);
    }

    public final void setOutAnimReversed(Animation animation) {
        this.outAnimReversedDelegate.setValue(this, properties[3], animation);
    }

    /**
     * The order is fixed because the getters and setters address entries by index.
     */
    private static final KProperty[] properties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "inAnim", "getInAnim()Landroid/view/animation/Animation;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "inAnimReversed", "getInAnimReversed()Landroid/view/animation/Animation;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "outAnim", "getOutAnim()Landroid/view/animation/Animation;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "outAnimReversed", "getOutAnimReversed()Landroid/view/animation/Animation;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "defInAnimation", "getDefInAnimation()Landroid/view/animation/Animation;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "defInAnimationReversed", "getDefInAnimationReversed()Landroid/view/animation/Animation;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "defOutAnimation", "getDefOutAnimation()Landroid/view/animation/Animation;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SlidePresenter.class), "defOutAnimationReversed", "getDefOutAnimationReversed()Landroid/view/animation/Animation;"))};
}
