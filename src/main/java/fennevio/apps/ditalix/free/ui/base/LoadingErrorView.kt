/*
 * An interface for screens that switch between their content, a loading overlay with a progress
 * view, and an error footer with a retry button. Implementers supply the six views and the two
 * actions. The helper object holds shared bodies an implementer can delegate to. Its error state
 * sets both texts and shows the footer, and its retry click puts the screen back into loading
 * before the callback runs. showDefaultError fills in the generic download error and retry
 * strings.
 */
package fennevio.apps.ditalix.free.ui.base

import android.support.annotation.StringRes
import android.view.View
import android.widget.TextView

import fennevio.apps.ditalix.free.R

interface LoadingErrorView {
    fun setLoading(loading: Boolean)
    fun showError(@StringRes msg: Int, @StringRes button: Int, onClickError: () -> Unit)

    val loadingView: View

    val contentView: View

    val errorView: View

    val progressView: View

    val errorMessage: TextView

    val errorRetryButton: TextView

    /**
     * Goes through the helper, which calls this view's own showError, so an overriding showError
     * is used.
     */
    fun showDefaultError(onClickError: () -> Unit) = LoadingErrorViewHelper.showDefaultError(this, onClickError)

    object LoadingErrorViewHelper {
        /**
         * While loading, content turns INVISIBLE and keeps its layout size. When done, the loading
         * and progress views turn GONE. The error footer is always hidden. Any exception, such as a
         * missing view, is swallowed and may leave the states half applied.
         */
        @JvmStatic fun applyLoadingState(errorView: LoadingErrorView, loading: Boolean) {
            try {
                errorView.contentView.visibility = if (loading) View.INVISIBLE else View.VISIBLE
                errorView.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
                errorView.errorView.visibility = View.GONE
                errorView.progressView.visibility = if (loading) View.VISIBLE else View.GONE
            } catch (ignored: Exception) {
            }
        }

        // Unlike applyLoadingState, this hides the progress view with INVISIBLE rather than GONE
        // and keeps the loading view VISIBLE alongside the error view. Exceptions are swallowed
        // the same way.
        @JvmStatic fun showErrorState(view: LoadingErrorView, @StringRes msg: Int, @StringRes button: Int, onClickError: () -> Unit) {
            try {
                view.errorRetryButton.setText(button)
                view.errorMessage.setText(msg)
                view.contentView.visibility = View.INVISIBLE
                view.loadingView.visibility = View.VISIBLE
                view.errorView.visibility = View.VISIBLE
                view.progressView.visibility = View.INVISIBLE
                // The listener clears itself first, so further taps do nothing until the next
                // showError. It then calls setLoading(true) before the retry callback starts.
                view.errorRetryButton.setOnClickListener {
                    view.errorRetryButton.setOnClickListener(null)
                    view.setLoading(true)
                    onClickError()
                }
            } catch (ignored: Exception) {
            }
        }

        @JvmStatic fun showDefaultError(view: LoadingErrorView, onClickError: () -> Unit) {
            view.showError(R.string.message_error_downloading, R.string.retry, onClickError)
        }
    }
}
