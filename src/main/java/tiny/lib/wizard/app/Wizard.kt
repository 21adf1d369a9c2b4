/*
 * A RelativeLayout that runs a paged wizard: it inflates a host layout, which styled attributes
 * can override, finds its back and next buttons, two SlidePresenters and a progress bar, and
 * routes button clicks to goNext and goBack. Pages are Step objects appended by addStep, and
 * showStep is the single transition point. It sets button labels by position, skips steps whose
 * canEnter refuses, records the page being left on pageStack, inflates each step's views once and
 * hands them to the presenters. pos holds the current index, -1 before the first page, and indexes
 * past either end call finishClosure or exitClosure instead.
 */
package tiny.lib.wizard.app

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar
import java.util.Stack
import kotlin.LazyThreadSafetyMode.NONE
import kotlin.properties.Delegates.notNull
import tiny.lib.net.connectivity.AppHub
import tiny.lib.misc.ui.BannerSettings
import fennevio.apps.ditalix.free.R
import tiny.lib.wizard.widget.SlidePresenter

class Wizard : RelativeLayout {
    /**
     * Property initializers run before each constructor body, so initAttributes sees the lazy
     * delegates and defaults; this constructor keeps the default layouts and leaves all labels
     * null.
     */
    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(context, attrs)
    }

    /**
     * Resolved on first access, which must follow the host inflation in initAttributes or the cast
     * fails; NONE skips locking, so touch these only from the UI thread.
     */
    val backButton: Button by lazy(NONE) { findViewById<View>(R.id.wizardBackButton) as Button }
    val nextButton: Button by lazy(NONE) { findViewById<View>(R.id.wizardNextButton) as Button }

    /**
     * Both presenters' isAnimating flags block goNext, goBack and showStep while a transition is
     * running.
     */
    val titlePresenter: SlidePresenter by lazy(NONE) { findViewById<View>(R.id.wizardTitlePresenter) as SlidePresenter }
    val contentPresenter: SlidePresenter by lazy(NONE) { findViewById<View>(R.id.wizardContentPresenter) as SlidePresenter }

    /**
     * showStep copies these onto the buttons according to the target index; they stay null unless
     * set by attributes or callers.
     */
    var nextText: CharSequence? = null
    var backText: CharSequence? = null
    var closeText: CharSequence? = null
    var exitText: CharSequence? = null
    var finishText: CharSequence? = null

    var titleLayout = R.layout.wizard_title
    var contentLayout = R.layout.wizard_content

    /**
     * Read only inside initAttributes, so assigning it later does not change the bar.
     */
    var progressDrawable = R.drawable.wizard_progress_bar_drawable

    val layoutInflater: LayoutInflater by lazy(NONE) { LayoutInflater.from(context!!) }

    /**
     * Index of the shown step; -1 before any page, which goNext treats as "show step 0".
     */
    var pos = -1

    val steps: MutableList<Step> = ArrayList()

    /**
     * Looked up on every access rather than cached; the !! throws if the host layout lacks
     * wizardProgress.
     */
    val progressBar: SmoothProgressBar
        get() = findViewById<View>(R.id.wizardProgress)!! as SmoothProgressBar

    /**
     * One wizard page: navigation vetoes, lifecycle callbacks and its lazily inflated title and
     * content views, plus a back reference that showStep assigns on every show.
     */
    class Step {
        /**
         * Set by markComplete; goNext and goToPage pass it as goingBack, so leaving a completed
         * step forward does not push its index and Back later skips it.
         */
        internal var complete = false
        internal var viewsInflated = false
        /**
         * notNull throws if read before showStep's first inflation, so textView, customView and
         * the title views work only from customViewFactory and onCreate onward.
         */
        internal var titleView: ViewGroup by notNull()
        internal var contentView: ViewGroup by notNull()
        /**
         * When 0 or more, goNext jumps there instead of pos + 1; e.g. step 2 with nextIndex 5
         * leads to showStep(5, …).
         */
        internal var nextIndex = -1

        /**
         * Assigned by showStep before inflation; setLoading, showLoading and hideNextButton read
         * it, so they fail on a step never shown.
         */
        internal var wizard by notNull<Wizard>()

        /**
         * Returning false makes showStep skip this step in the direction of travel.
         */
        internal var canEnter: (Step) -> Boolean = { true }
        var canGoBack: (Step) -> Boolean = { true }
        var canGoNext: (Step) -> Boolean = { true }
        var onEnterNext: (Step) -> Unit = {}
        var customViewFactory: (Step) -> View? = { null }

        internal var onCreate: (Step) -> Unit = {}
        internal var onLeave: (Step) -> Unit = {}
        internal var onShow: (Step) -> Unit = {}

        val textView by lazy(NONE) { contentView.findViewById<View>(R.id.wizardPageText)!! as TextSwitcher }
        val customView by lazy(NONE) { contentView.findViewById<View>(R.id.wizardPageCustomView)!! as ViewGroup }
        val titleTextView by lazy(NONE) { titleView.findViewById<View>(R.id.wizardPageTitle) as TextSwitcher }
        val helpTextView by lazy(NONE) { titleView.findViewById<View>(R.id.wizardHelpButton) as TextView }

        fun setOnCreate(closure: (Step) -> Unit) {
            onCreate = closure
        }

        /**
         * Unlike the other setters this returns the closure, since apply yields its receiver.
         */
        fun setOnLeave(closure: (Step) -> Unit) = closure.apply { onLeave = this }

        fun setOnShow(closure: (Step) -> Unit) {
            onShow = closure
        }

        fun hideTextView() {
            textView.visibility = View.GONE
        }

        /**
         * true makes the bar indeterminate; showStep resets it to determinate with progress 0 on
         * every page change.
         */
        fun setLoading(loading: Boolean) {
            AppHub.runOnUiThread {
                wizard.progressBar.isIndeterminate = loading
            }
        }

        /**
         * Changes only the body text, not the progress bar; pair with showProgress for both.
         */
        fun showLoading() {
            AppHub.runOnUiThread {
                textView.setText(wizard.context!!.getString(fennevio.apps.ditalix.free.R.string.loading))
            }
        }

        /**
         * INVISIBLE keeps the button's layout space; the next showStep makes it VISIBLE again.
         */
        fun hideNextButton() {
            AppHub.runOnUiThread {
                wizard.nextButton.visibility = View.INVISIBLE
            }
        }

        companion object {
            @JvmStatic
            fun markComplete(step: Step) {
                step.complete = true
            }

            @JvmStatic
            fun showProgress(step: Step) {
                step.setLoading(true)
            }

            @JvmStatic
            fun goToPage(step: Step, index: Int) {
                val complete = step.complete
                AppHub.runOnUiThread {
                    step.wizard.showStep(index, complete)
                }
            }
        }


    }

    /**
     * Order matters: attributes pick layoutX before inflation, and the drawable and click
     * listeners need the inflated bar and buttons. Inflating with attachToRoot true makes the host
     * layout this view's child.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        var layoutX = R.layout.wizard_layout

        if (attrs != null) {
            // Each getResourceId falls back to the built-in default when its attribute is absent;
            // the TypedArray is recycled once every value is read.
            context.obtainStyledAttributes(attrs, R.styleable.Wizard)?.apply {
                nextText = getString(R.styleable.Wizard_next_text)
                backText = getString(R.styleable.Wizard_back_text)
                closeText = getString(R.styleable.Wizard_close_text)
                exitText = getString(R.styleable.Wizard_exit_text)
                finishText = getString(R.styleable.Wizard_finish_text)
                layoutX = getResourceId(R.styleable.Wizard_wizard_layout, R.layout.wizard_layout)
                titleLayout = getResourceId(R.styleable.Wizard_title_layout, R.layout.wizard_title)
                contentLayout = getResourceId(R.styleable.Wizard_content_layout, R.layout.wizard_content)
                progressDrawable = getResourceId(R.styleable.Wizard_progress_drawable, R.drawable.wizard_progress_bar_drawable)
                recycle()
            }
        }


        LayoutInflater.from(context).inflate(layoutX, this, true)
        // API 21 and later use the theme-aware getDrawable with a null theme; older releases use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            progressBar.progressDrawable = resources.getDrawable(progressDrawable, null)
        else
            progressBar.progressDrawable = resources.getDrawable(progressDrawable)

        backButton.setOnClickListener { goBack() }
        nextButton.setOnClickListener { goNext() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    var exitClosure: () -> Unit = {}

    var finishClosure: () -> Unit = {}

    /**
     * init runs with the new Step as receiver before it is appended, and the step is returned so
     * callers can keep a reference.
     */
    inline fun addStep(init: Step.() -> Unit) = Step().apply {
        init()
        steps += this
    }


    companion object {
        @JvmStatic
        fun showFirst(w: Wizard) = w.showStep(0, false);
    }

    /**
     * Indexes of earlier pages, pushed by forward moves from steps not marked complete; goBack
     * pops it, so Back follows history rather than pos - 1.
     */
    val pageStack = Stack<Int>()

    /**
     * Ignored while Next is disabled or a presenter animates; canGoNext can veto. E.g. pos 1 with
     * nextIndex -1 calls showStep(2, steps[1].complete).
     */
    fun goNext() {
        if (nextButton.isEnabled && !(titlePresenter.isAnimating || contentPresenter.isAnimating)) {
            if (pos < 0) {
                showStep(pos + 1, false)
            } else {
                steps[pos].apply {
                    if (canGoNext(this)) {
                        if (nextIndex >= 0) {
                            showStep(nextIndex, this.complete)
                        } else {
                            showStep(pos + 1, this.complete)
                        }
                    }
                }
            }
        }
    }

    /**
     * E.g. 0 → 1 → 3 via nextIndex leaves the stack [0, 1]; Back from 3 pops 1 and passes true so
     * nothing is re-pushed, and an empty stack calls exitClosure.
     */
    fun goBack() {
        if (backButton.isEnabled && !(titlePresenter.isAnimating || contentPresenter.isAnimating)) {
            when {
                pos < 0 ->
                    if (pageStack.isNotEmpty())
                        showStep(pageStack.pop()!!, true)
                    else
                        exitClosure()
                else ->
                    steps[pos].apply {
                        if (canGoBack(this)) {
                            if (pageStack.isNotEmpty())
                                showStep(pageStack.pop()!!, true)
                            else
                                exitClosure()
                        }
                    }
            }
        }
    }

    fun showStep(index: Int, goingBack: Boolean) {
        if (titlePresenter.isAnimating || contentPresenter.isAnimating) {
            return
        }
        when {
            // Clauses are tried in order, so with a single step index 0 matches the first-page
            // case and Next shows nextText, not finishText; with two steps the middle range 1..0
            // is empty.
            index == pos -> {
                return
            }
            index in 1..steps.size - 2 -> {
                backButton.text = backText
                nextButton.text = nextText
            }
            index == 0 -> {
                backButton.text = exitText
                nextButton.text = nextText
            }
            index == steps.size - 1 -> {
                backButton.text = backText
                nextButton.text = finishText
            }
            // Neither end case changes pos, so the current page stays shown.
            index >= steps.size -> {
                finishClosure()
                return
            }
            index < 0 -> {
                exitClosure()
                return
            }
        }

        val step = steps[index]
        // A step that refuses entry is skipped in the direction of travel
        if (!step.canEnter(step)) {
            // pos moves one place toward the refused index so the follow-up goBack or goNext
            // consults that step's own rules; e.g. going 1 → refused 2 sets pos 2, then goNext
            // shows 3 or steps[2].nextIndex.
            if (index < pos) {
                pos--
                goBack()
            } else {
                pos++
                goNext()
            }
            return
        }
        // Only forward moves from a shown page record it; pops pass true so the popped index is
        // not pushed back.
        if (pos >= 0 && !goingBack)
            pageStack.push(pos)

        progressBar.apply {
            isIndeterminate = false
            progress = 0
        }

        // Undoes hideNextButton or any disabling left over from the previous page.
        backButton.isEnabled = true
        nextButton.isEnabled = true

        backButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE

        // Captured before pos changes, so it names the step being left.
        val oStep = if (pos >= 0) steps[pos] else null
        step.apply {
            wizard = this@Wizard
            // Views are inflated unattached because the presenters attach them; the factory's view
            // is added before onCreate, and the flag keeps revisits reusing the same views and
            // skipping onCreate.
            if (!viewsInflated) {
                titleView = layoutInflater.inflate(titleLayout, titlePresenter, false)!! as ViewGroup
                contentView = layoutInflater.inflate(contentLayout, contentPresenter, false)!! as ViewGroup
                customViewFactory(this)?.apply { customView.addView(this) }
                onCreate(this)
                viewsInflated = true
            }

            titlePresenter.resetAnimations()
            contentPresenter.resetAnimations()
            textView.visibility = View.VISIBLE

            // Runs on every show, after the views exist and before the presenters start.
            onShow(this)

            // The title and content get opposite comparisons of index and pos, both against the
            // old pos; the last argument is false only for the very first page shown.
            titlePresenter.showView(
                    titleView,
                    {},
                    index > pos,
                    BannerSettings.create(BannerSettings.first, BannerSettings.second).build(),
                    !firstShow
            )

            contentPresenter.showView(contentView,
                    {
                        onLeave(this)
                        oStep?.apply { onEnterNext(this) }
                    },
                    index < pos,
                    null,
                    !firstShow
            )


        }

        // Updated only after the presenters received the views, because the direction checks above
        // need the previous pos.
        pos = index;
        firstShow = false
    }

    /**
     * Initialized before the constructor bodies run, so it is true for the first showStep and
     * false afterwards.
     */
    var firstShow = true
}
