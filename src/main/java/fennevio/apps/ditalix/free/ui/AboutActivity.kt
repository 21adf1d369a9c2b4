/*
 * Builds an about screen as a multi-step Wizard: page 0 shows an HTML about text, page 1 a list of
 * third-party licenses, and each license text becomes its own page from index 2 on. addTextPage
 * creates a step whose onLeave closure reads an asset file, transforms it and posts it into the
 * step's text view. The license list step fills its adapter and adds the license pages in the same
 * loop over the sorted asset names, so list positions and page indices stay in step. The
 * activity's back key walks the wizard's page stack before closing.
 */
package fennevio.apps.ditalix.free.ui

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import fennevio.apps.ditalix.free.R
import tiny.lib.ads.AdInjector
import tiny.lib.async.children
import tiny.lib.async.executeOnContext
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.BindingActivity
import tiny.lib.misc.app.ExViewHolder
import tiny.lib.misc.app.bindView
import tiny.lib.wizard.app.InflateCustomViewClosure
import tiny.lib.wizard.app.Wizard
import tiny.lib.wizard.widget.SlidePresenter

@LayoutAnnotation(layout = "R.layout.about_activity")
class AboutActivity : BindingActivity() {
    private val wizardView: Wizard by bindView<Wizard>(this, null)

    private class ViewHolder(root: View) : ExViewHolder(root) {
        val title by lazy(LazyThreadSafetyMode.NONE) { root.findViewById<View>(R.id.title)!! as TextView }
    }

    /**
     * Holds asset file names, not display names; getView shows each name without its extension and
     * reuses a recycled row by casting the holder that ExViewHolder.obtain returns for it.
     */
    private class LicenseAdapter(ctx: Context) : ArrayAdapter<String>(ctx, R.layout.license_list_item) {
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val licenseFile = getItem(position)!!
            // Requires the name to contain ".txt": "mit.txt" gives "mit", while a name without it
            // makes indexOf return -1 and substring throw.
            val licenseName = licenseFile.substring(0, licenseFile.indexOf(".txt"))
            val v = view
                    ?: ViewHolder(LayoutInflater.from(context!!).inflate(R.layout.license_list_item, parent, false)!!).root
            (ExViewHolder.obtain(v) as ViewHolder).title.text = licenseName
            return v
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val aboutPage = getString(R.string.about_title, getString(R.string.app_name))
        // The about page is short, so its text loads once; the transform fills the placeholders
        // with app strings and package version data, then parses the result as HTML.
        addTextPage(aboutPage, "about/app/about.html", true) {
            val packageInfo = packageManager!!.getPackageInfo(packageName, 0)
            var v = it.replace("%company_name%", getString(R.string.developer))
            v = v.replace("%app_name%", getString(R.string.app_name))
            v = v.replace("%version_code%", packageInfo.versionCode.toString())
            v = v.replace("%version_name%", packageInfo.versionName!!)
            v = v.replace("%privacy_url%", getString(R.string.privacy_url))
            Html.fromHtml(v)!!
        }.onShow = { with(it) {
            for (c in textView.children()) {
                val tv = c as? TextView
                if (tv != null) {
                    // Clearing the auto-link mask leaves only the links in the parsed HTML, which
                    // setLinksClickable keeps clickable.
                    tv.autoLinkMask = 0
                    tv.setLinksClickable(true)
                }
            }
            wizard.backButton.setText(R.string.third_party_licenses)
            canGoBack = { Wizard.Step.goToPage(this, 1); false }

            wizard.nextButton.setText(R.string.close)
            canGoNext = { finish(); false }
        } }

        // Added right after the about page, so this step is page 1, the target of the about page's
        // back button.
        wizardView.addStep {
            customViewFactory = InflateCustomViewClosure()
            onCreate = {
                titleTextView.setText(getString(R.string.third_party_licenses))
                showLoading()
            }

            onShow = {
                hideNextButton()
            }

            onLeave = {
                Wizard.Step.showProgress(this)
                executeOnContext(this@AboutActivity) {
                    val presenter = customView.findViewById<View>(R.id.licenseListPresenter)!! as SlidePresenter
                    val licenseList = customView.findViewById<View>(R.id.licenseList)!! as ListView

                    val adapter = LicenseAdapter(this@AboutActivity)
                    // Sorting fixes the order, and because the adapter entry and the page are
                    // added in the same iteration, adapter position n matches page n + 2; with
                    // a.txt and b.txt, tapping row 1 opens page 3, the b.txt text.
                    resources!!.assets!!.list("about/licenses")!!
                            .asList()
                            .sorted()
                            .forEach { file ->
                                val title = file.substring(0, file.indexOf(".txt"))
                                adapter.add(file)
                                addTextPage(title, "about/licenses/$file")
                            }

                    runAsync {
                        hideTextView()
                        licenseList.adapter = adapter
                        SlidePresenter.hideFirstChild(presenter)
                        // License pages come after the about page and this list page
                        licenseList.setOnItemClickListener { parent, view, position, id ->
                            Wizard.Step.goToPage(this@addStep, position + 2)
                        }
                        setLoading(false)
                    }

                    // Replacing onShow and emptying onLeave after the first run keeps later visits
                    // from adding the license pages and adapter entries a second time.
                    onShow = {
                        hideNextButton()
                        hideTextView()
                    }

                    setOnLeave {

                    }
                }
            }
        }

        wizardView.exitClosure = { finish() }
        Wizard.showFirst(wizardView)

        AdInjector.getInstance().injectBanner(this, AdInjector.OrientationFlags.VERTICAL)
    }

    /**
     * Back steps through the wizard's page stack first and only leaves the activity once that
     * stack is empty.
     */
    override fun onBackPressed() {
        if (!wizardView.pageStack.isEmpty()) {
            wizardView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns the new step so callers can change its closures; the default transform passes the
     * text through unchanged, and shortPage decides whether the text is loaded once or dropped and
     * loaded again.
     */
    private fun addTextPage(title: String, file: String, shortPage: Boolean = false, transform: (String) -> CharSequence = { it }): Wizard.Step {
        return wizardView.addStep {
            onCreate = {
                textView.setInAnimation(wizard.context!!, R.anim.slide_from_bottom)
                textView.setOutAnimation(wizard.context!!, R.anim.slide_to_top)

                titleTextView.setText(title)
                showLoading()
            }

            // Long pages show the loading state again here because their text is cleared when the
            // wizard moves past them.
            onShow = {
                Wizard.Step.markComplete(this)
                hideNextButton()
                if (!shortPage)
                    showLoading()
            }

            // Long pages drop their loaded text
            onEnterNext = {
                if (!shortPage) {
                    for (c in textView.children()) {
                        val tv = c as? TextView
                        if (tv != null) {
                            tv.text = null
                        }
                    }
                }
            }

            onLeave = {
                Wizard.Step.showProgress(this)

                executeOnContext(this@AboutActivity) {
                    // Reads the whole asset into one string and closes the stream, even when
                    // reading throws.
                    val textFile = resources!!.assets!!.open(file).use {
                        it.reader().readText()
                    }

                    val textFileHtml = transform(textFile)
                    // Only setting the text is posted to the UI thread; the transform has already
                    // run inside the executeOnContext block.
                    runOnUiThread { textView.setText(textFileHtml) }

                    runAsync {
                        runOnUiThread {
                            setLoading(false)
                        }

                        // Short pages are loaded only once
                        if (shortPage) {
                            onLeave = {

                            }
                        }
                    }
                }
            }
        }
    }
}
