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

    View getCallback();

    View getContentView();

    View getErrorFooter();

    View getSpinnerView();

    TextView getMessageView();

    TextView getRetryButton();

    public static final class LoadingErrorViewHelper {
        /**
         * While loading, content turns INVISIBLE and keeps its layout size. When done, callback
         * and spinner turn GONE. The error footer is always hidden. Any exception, such as a
         * missing view, is swallowed and may leave the states half applied.
         */
        public static void applyLoadingState(LoadingErrorView errorView, boolean loading) {
            try {
                errorView.getContentView().setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
                errorView.getCallback().setVisibility(loading ? View.VISIBLE : View.GONE);
                errorView.getErrorFooter().setVisibility(View.GONE);
                errorView.getSpinnerView().setVisibility(loading ? View.VISIBLE : View.GONE);
            } catch (Exception ignored) {
            }
        }

        public static void showErrorState(final LoadingErrorView view, @StringRes final int msg, @StringRes final int button, final Function0<Unit> onClickError) {
            Intrinsics.checkParameterIsNotNull(onClickError, "onClickError");
            try {
                view.getRetryButton().setText(button);
                view.getMessageView().setText(msg);
                view.getContentView().setVisibility(View.INVISIBLE);
                view.getCallback().setVisibility(View.VISIBLE);
                view.getErrorFooter().setVisibility(View.VISIBLE);
                view.getSpinnerView().setVisibility(View.INVISIBLE);
                // The listener removes itself before retrying, so a second tap cannot start
                // another retry. Loading is shown before onClickError runs.
                view.getRetryButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        view.getRetryButton().setOnClickListener((View.OnClickListener)null);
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
