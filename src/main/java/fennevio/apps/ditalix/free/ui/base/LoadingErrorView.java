package fennevio.apps.ditalix.free.ui.base;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import fennevio.apps.ditalix.free.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * A screen with content, a spinner and an error footer. The helper switches it between loading,
 * loaded and error states.
 */
public interface LoadingErrorView {
    void setLoading(boolean loading);
    void showError(@StringRes int msg, @StringRes int button, Function0<Unit> onClickError);

    View getLoadingView();

    View getContentView();

    View getErrorView();

    View getProgressView();

    TextView getErrorMessage();

    TextView getErrorRetryButton();

    default void showDefaultError(Function0<Unit> onClickError) {
        LoadingErrorViewHelper.showDefaultError(this, onClickError);
    }

    public static final class LoadingErrorViewHelper {
        /**
         * While loading, content turns INVISIBLE and keeps its layout size. When done, the loading
         * and progress views turn GONE. The error footer is always hidden. Any exception, such as a
         * missing view, is swallowed and may leave the states half applied.
         */
        public static void applyLoadingState(LoadingErrorView errorView, boolean loading) {
            try {
                errorView.getContentView().setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
                errorView.getLoadingView().setVisibility(loading ? View.VISIBLE : View.GONE);
                errorView.getErrorView().setVisibility(View.GONE);
                errorView.getProgressView().setVisibility(loading ? View.VISIBLE : View.GONE);
            } catch (Exception ignored) {
            }
        }

        public static void showErrorState(final LoadingErrorView view, @StringRes final int msg, @StringRes final int button, final Function0<Unit> onClickError) {
            Intrinsics.checkParameterIsNotNull(onClickError, "onClickError");
            try {
                view.getErrorRetryButton().setText(button);
                view.getErrorMessage().setText(msg);
                view.getContentView().setVisibility(View.INVISIBLE);
                view.getLoadingView().setVisibility(View.VISIBLE);
                view.getErrorView().setVisibility(View.VISIBLE);
                view.getProgressView().setVisibility(View.INVISIBLE);
                // The listener removes itself before retrying, so a second tap cannot start
                // another retry. Loading is shown before onClickError runs.
                view.getErrorRetryButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        view.getErrorRetryButton().setOnClickListener((View.OnClickListener)null);
                        view.setLoading(true);
                        onClickError.invoke();
                    }
                });
            } catch (Exception ignored) {
            }
        }

        /**
         * Shows the default download error with a retry button.
         */
        public static void showDefaultError(LoadingErrorView view, Function0 onClickError) {
            view.showError(R.string.message_error_downloading, R.string.retry, onClickError);
        }
    }
}
