/*
 * Requests Android runtime permissions for a fragment through RxPermissions and reports a single
 * yes-or-no result to a PermissionCallback. A grant reports true. A denial or an error shows an
 * alert with Retry and Cancel: Retry starts the whole request again, and Cancel reports false.
 * Results are observed on the main thread, where the dialog is shown and the callback runs.
 */
package fennevio.apps.ditalix.free.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.app.DialogHelper;

public final class PermissionHelper {

    public static String WRITE_SMS_PERMISSION = "android.permission.WRITE_SMS";

    public static PermissionCallback EMPTY_CALLBACK = new PermissionCallback() {
        @Override
        public final void onResult(boolean granted) {
        }
    };

    public static void requestPermissions(final Fragment fragment, final PermissionCallback callback, final String... permissions) {
        // The fragment must be attached, since its context is captured here and later used for the
        // error dialog's strings.
        final PermissionObserver observer = new PermissionObserver(fragment.getContext()) {

            @Override
            protected final void onCancelled() {
                callback.onResult(false);
            }

            @Override
            protected final void onRetry() {
                // Retry recurses with the same fragment, callback and permissions, so denial and
                // retry can repeat any number of times. Each round builds a new RxPermissions and
                // a new observer.
                requestPermissions(fragment, callback, permissions);
            }

            @Override
            protected final void onGranted() {
                callback.onResult(true);
            }
        };

        RxPermissions rxPermissions = new RxPermissions(fragment);
        // RxPermissions emits true only when every requested permission is granted, so one denial
        // among several fails the whole request.
        rxPermissions.request(permissions)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Observer to wrap around all these retry and error logic
     */
    private static abstract class PermissionObserver implements Observer<Boolean> {
        private final Context context;

        public PermissionObserver(Context context) {
            this.context = context;
        }

        @Override
        public final void onSubscribe(Disposable disposable) {
        }

        @Override
        public final void onNext(Boolean granted) {
            // A false result and an error both lead to the same retry-or-cancel dialog.
            if (granted) {
                onGranted();
                return;
            }
            showError();
        }

        @Override
        public final void onError(Throwable e) {
            showError();
        }

        @Override
        public final void onComplete() {

        }

        private void showError() {
            DialogHelper.createAlertDialog(context.getString(R.string.app_name),
                    context.getString(R.string.message_failed_obtain_permissions),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button retries; any other button counts as cancel
                            // and reports false.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                onRetry();
                            } else {
                                onCancelled();
                            }
                        }
                    }, new int[]{R.string.retry, R.string.cancel}).show();
        }

        protected abstract void onCancelled();

        protected abstract void onRetry();

        protected abstract void onGranted();
    }

    /**
     * Basic observer for checking result of permission request
     */
    public interface PermissionCallback {
        /**
         * @param granted If user granted permission
         */
        void onResult(boolean granted);
    }

}
