/*
 * A dialog fragment that lets the user rename a stored theme, refresh its thumbnail, upload it and
 * then publish that upload. onViewCreated looks up the theme from the "theme_id" argument and
 * checks the entered name when upload is clicked. It then sends a ThemeUploadRequest. On success
 * it rebinds the same button to send a ThemePublishRequest carrying the returned uploadId. A
 * successful publish stores that id on the theme and dismisses the dialog. The thumbnailGenerating
 * and requestRunning flags are shared by the thumbnail refresh, the request callbacks and the
 * privacy checkbox listener, so these steps do not overlap.
 */
package fennevio.apps.ditalix.free.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.squareup.okhttp.Response

import rx.android.schedulers.AndroidSchedulers

import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2 as DitalixWallpaper
import fennevio.apps.ditalix.free.data.DataFactory
import fennevio.apps.ditalix.free.data.UploadResponse
import fennevio.apps.ditalix.free.data.UploadValidateError
import fennevio.apps.ditalix.free.data.model.DitalixTheme
import fennevio.apps.ditalix.free.ui.MainActivity
import fennevio.apps.ditalix.free.ui.base.ThumbnailSaver
import fennevio.apps.ditalix.free.utils.AppPreferences
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.requests.ThemePublishRequest
import fennevio.apps.ditalix.free.utils.requests.ThemeUploadRequest
import fennevio.apps.ditalix.free.utils.requests.ThemeValidateException

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.properties.Delegates

import tiny.lib.net.connectivity.AppHub
import tiny.lib.async.subscribeWithObserver
import tiny.lib.async.weakRef
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.BaseKtDialogFragment
import tiny.lib.misc.app.boundView

/**
 * Implements ThumbnailSaver by forwarding to the interface's default implementation, supplying the
 * renderer of the hosting activity.
 */
@LayoutAnnotation("R.layout.upload_fragment")
class UploadFragment : BaseKtDialogFragment(), ThumbnailSaver {

    /**
     * The JvmStatic annotation lets Java callers use UploadFragment.getLogTag() without going
     * through the Companion instance.
     */
    companion object {
        private val TAG = "UploadFragment"

        @JvmStatic
        fun getLogTag() = TAG
    }

    /**
     * Reading this before it is assigned throws IllegalStateException. It is assigned only when
     * the theme lookup in onViewCreated succeeds, and the listeners that read it are installed
     * only in that branch.
     */
    private var theme: DitalixTheme by Delegates.notNull()

    /**
     * The cast fails if the fragment is detached (activity is null) or is hosted by an activity
     * other than MainActivity.
     */
    override fun getThemeRenderer(): DitalixWallpaper = (activity as MainActivity).themeRenderer

    override fun saveThumbnail(theme: DitalixTheme, showProgress: Boolean, done: () -> Unit) =
        ThumbnailSaver.DefaultImpls.saveThumbnail(this, theme, showProgress, done)

    private val themeThumbnail: ImageView by boundView(null)
    private val refreshButton: ImageView by boundView(null)
    private val themeNameEdit: EditText by boundView(null)
    private val operationProgress: ProgressBar by boundView(null)
    private val operationStatusText: TextView by boundView(null)
    private val cancelButton: Button by boundView(null)
    private val uploadButton: Button by boundView(null)
    private val privacyAcceptCheck: CheckBox by boundView(R.id.check_privacy_accept)
    private val privacyAcceptText: TextView by boundView(R.id.text_privacy_accept)

    /**
     * Takes the dialog built by the base class and only adds the title.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.upload_theme)
        return dialog
    }

    // Set while a thumbnail is being generated or an upload is running
    private val thumbnailGenerating = AtomicBoolean(false)

    // Set while an upload or publish request is in flight
    private var requestRunning = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without an arguments bundle.
        val args = arguments!!
        // A missing key yields -1. Any id of zero or less is treated as no theme, so for example
        // -1 leads straight to dismiss() below.
        val themeId = args.getInt("theme_id", -1)
        // The lookup may also return null for a positive id, which takes the same dismiss path.
        val theme2: DitalixTheme? = if (themeId <= 0) null else DataFactory.INSTANCE.themes[themeId]
        if (theme2 != null) {
            theme = theme2
            themeNameEdit.setText(theme.name)
            val thumbnailFile = File(theme.thumbnailFile)
            // A thumbnail already on disk is shown as is. Otherwise one is generated, which also
            // claims the thumbnailGenerating flag.
            if (thumbnailFile.exists())
                themeThumbnail.setImageURI(Uri.fromFile(File(theme.thumbnailFile)))
            else
                generateThumbnail()

            // Clicks while a thumbnail or upload is running are ignored by the compareAndSet in
            // generateThumbnail.
            refreshButton.setOnClickListener { generateThumbnail() }

            uploadButton.setOnClickListener { v ->
                val imm = AppHub.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(themeNameEdit.windowToken, 0)
                val themeNewName = themeNameEdit.text.toString()
                // The old error is cleared first. Each failing check then overwrites it, so the
                // last failure wins: 31 spaces fails the length check, then the spaces check, and
                // shows validate_spaces.
                themeNameEdit.error = null
                var canUpload = true
                if (themeNewName.isEmpty()) {
                    themeNameEdit.error = getString(R.string.validate_no_empty)
                    canUpload = false
                } else if (themeNewName.length < 5) {
                    themeNameEdit.error = getString(R.string.validate_short)
                    canUpload = false
                } else {
                    if (themeNewName.length > 30) {
                        themeNameEdit.error = getString(R.string.validate_long)
                        canUpload = false
                    }

                    // Only the plain space character is removed, so "     " (five spaces) passes
                    // the length checks but fails here, while a name made of tabs does not.
                    val filtered = themeNewName.filter { c -> c != ' ' }
                    if (filtered.isEmpty()) {
                        themeNameEdit.error = getString(R.string.validate_spaces)
                        canUpload = false
                    }
                }

                if (canUpload) {
                    theme.name = themeNameEdit.text.toString()
                    // Claiming this flag stops a thumbnail refresh from rewriting the file while
                    // it is being uploaded. doAfterTerminate releases it.
                    thumbnailGenerating.set(true)
                    requestRunning = true
                    // Back and outside taps cannot close the dialog until the request terminates
                    // and doAfterTerminate restores cancelability.
                    dialog!!.setCancelable(false)
                    uploadButton.isEnabled = false
                    // Saves the new name before createUploadObject builds the payload from the
                    // theme.
                    theme.update()
                    operationStatusText.setText(R.string.title_uploading_content)
                    operationProgress.visibility = View.VISIBLE
                    operationStatusText.visibility = View.VISIBLE
                    AppPreferences.withAuthToken { token ->
                        val request = ThemeUploadRequest(token, theme.createUploadObject(), File(theme.thumbnailFile))
                        // Callbacks are moved to the main thread because every handler below
                        // touches views.
                        val op = ResourceLoader.observeRequestWithStart<UploadResponse>(request).observeOn(AndroidSchedulers.mainThread())
                            .doAfterTerminate {
                                thumbnailGenerating.set(false)
                                requestRunning = false
                                dialog?.setCancelable(true)
                            }
                        val observer = weakRef(this@UploadFragment)
                        op.subscribeWithObserver<UploadResponse>(observer) {
                            onError { throwable ->
                                var handled = false
                                try {
                                    var error: UploadValidateError? = null
                                    // Only a ThemeValidateException body is parsed as
                                    // UploadValidateError. Other throwables leave error null and
                                    // fall through to the generic message.
                                    if (throwable is ThemeValidateException) {
                                        error = JsonMapper.INSTANCE.readValue(throwable.text, UploadValidateError::class.java)
                                    }
                                    // code 100: a theme with this name already exists
                                    if (error != null && error.code == 100) {
                                        // For a duplicate name the status views are hidden and the
                                        // button is re-enabled with its label unchanged, so the
                                        // next click retries the upload with whatever name is
                                        // typed.
                                        themeNameEdit.error = getString(R.string.validate_name_exists)
                                        themeNameEdit.setSelection(themeNameEdit.text.length)
                                        operationProgress.visibility = View.GONE
                                        operationStatusText.visibility = View.GONE
                                        uploadButton.isEnabled = true
                                        handled = true
                                    }
                                } catch (ingored: Exception) {

                                }

                                // The status text stays visible with the error. The button reads
                                // Retry but keeps the upload listener, so clicking it repeats the
                                // whole validate-and-upload step.
                                if (!handled) {
                                    operationProgress.visibility = View.GONE
                                    operationStatusText.text = AppHub
                                        .getString(R.string.message_content_upload_error,
                                                   throwable?.message ?: AppHub.getString(R.string.unknown_error))
                                    uploadButton.isEnabled = true
                                    uploadButton.setText(R.string.retry)
                                }
                            }
                            onNext { result ->
                                uploadButton.isEnabled = true
                                // A response can arrive through onNext and still report failure
                                // through its error flag. That case is shown like a thrown error,
                                // using rawErrorMsg when present.
                                if (result.error) {
                                    operationStatusText.text = AppHub
                                        .getString(R.string.message_content_upload_error,
                                                   result.rawErrorMsg ?: AppHub.getString(R.string.unknown_error))
                                    uploadButton.setText(R.string.retry)
                                } else {
                                    operationStatusText.setText(R.string.theme_upload_done)
                                    uploadButton.setText(R.string.publish)
                                    // Replaces the upload listener, so from now on the button
                                    // publishes. The uploadId comes from this successful upload
                                    // result.
                                    uploadButton.setOnClickListener {
                                        val imm = AppHub
                                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                        imm.hideSoftInputFromWindow(themeNameEdit.windowToken, 0)
                                        val uploadId = result.uploadId
                                        // Publishing sets requestRunning but not
                                        // thumbnailGenerating, and it has no doAfterTerminate, so
                                        // each terminal callback below resets state itself.
                                        requestRunning = true
                                        dialog!!.setCancelable(false)
                                        uploadButton.isEnabled = false
                                        operationStatusText.setText(R.string.title_publishing_theme)
                                        operationProgress.visibility = View.VISIBLE
                                        operationStatusText.visibility = View.VISIBLE
                                        AppPreferences.withAuthToken { token ->
                                            val op = ResourceLoader.observeRequestWithStart<Response>(
                                                ThemePublishRequest(token, uploadId)).observeOn(AndroidSchedulers.mainThread())
                                            val observer = weakRef(this@UploadFragment)
                                            op.subscribeWithObserver<Response>(observer) {
                                                // On error, requestRunning and cancelability are
                                                // reset here, and Retry re-sends the publish request
                                                // with the same uploadId.
                                                onError { throwable ->
                                                    operationProgress.visibility = View.GONE
                                                    operationStatusText.text = AppHub
                                                        .getString(R.string.message_content_upload_error,
                                                                   throwable?.message ?: AppHub.getString(R.string.unknown_error))
                                                    requestRunning = false
                                                    dialog?.setCancelable(true)
                                                    uploadButton.isEnabled = true
                                                    uploadButton.setText(R.string.retry)
                                                }
                                                onNext { result ->
                                                    if (result.isSuccessful) {
                                                        Toast.makeText(activity, R.string.theme_published, Toast.LENGTH_LONG)
                                                            .show()
                                                        // The uploadId is persisted as the theme's remote id
                                                        // before the dialog closes.
                                                        theme.remoteId = uploadId
                                                        theme.update()
                                                        dismiss()
                                                    } else {
                                                        // A non-2xx reply shows the unknown-error text. The
                                                        // Retry button re-publishes because the publish
                                                        // listener is still bound.
                                                        operationStatusText.text = AppHub
                                                            .getString(R.string.message_content_upload_error,
                                                                       AppHub.getString(R.string.unknown_error))
                                                        uploadButton.isEnabled = true
                                                        uploadButton.setText(R.string.retry)
                                                    }
                                                }
                                                // Runs after onNext on normal completion and clears
                                                // the running state for both the success and non-2xx
                                                // branches.
                                                onComplete {
                                                    dialog?.setCancelable(true)
                                                    requestRunning = false
                                                    operationProgress.visibility = View.GONE
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Only the progress bar is hidden, so the status text keeps showing
                            // the done or error message from onNext.
                            onComplete {
                                operationProgress.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            cancelButton.setOnClickListener { dismiss() }
        } else {
            // Without a theme the dialog closes, but the privacy setup below still runs on the
            // views.
            dismiss()
        }

        val ssb = SpannableStringBuilder()
        // Opens the privacy URL from resources in whatever app handles ACTION_VIEW for it.
        val privacyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url))))
            }
        }
        val start = ssb.length
        ssb.append("privacy policy")
        // The span covers the whole appended text. INCLUSIVE_EXCLUSIVE extends it over text later
        // inserted at its start but not at its end.
        ssb.setSpan(privacyClick, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The whole TextView is also made clickable and opens the same URL as the span.
        privacyAcceptText.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url))))
        }
        privacyAcceptText.text = ssb

        // Upload availability follows the privacy checkbox. Toggling it does not re-enable the
        // button while a request is pending.
        privacyAcceptCheck.setOnCheckedChangeListener { _, checked ->
            uploadButton.isEnabled = checked && !requestRunning
        }

        // Sets the initial state only. Later changes come from the checkbox listener and the
        // request callbacks.
        uploadButton.isEnabled = privacyAcceptCheck.isChecked
    }

    /**
     * compareAndSet lets only one generation or upload hold the flag. A call made while it is held
     * returns without doing anything.
     */
    fun generateThumbnail() {
        if (thumbnailGenerating.compareAndSet(false, true)) {
            operationStatusText.setText(R.string.generating_thumbnail)
            operationProgress.visibility = View.VISIBLE
            operationStatusText.visibility = View.VISIBLE
            // Passes false for showProgress and uses this fragment's own progress views instead.
            saveThumbnail(theme, false) {
                operationProgress.visibility = View.GONE
                operationStatusText.visibility = View.GONE
                // Clearing the image first forces the ImageView to reload. setImageURI ignores a
                // URI equal to the one it already shows, and the thumbnail path does not change.
                themeThumbnail.setImageBitmap(null)
                themeThumbnail.setImageURI(Uri.fromFile(File(theme.thumbnailFile)))
                themeThumbnail.invalidate()
                // The flag is released only in this callback, so if saveThumbnail never calls
                // back, refresh and the flag stay blocked.
                thumbnailGenerating.set(false)
            }
        }
    }

}
