/*
 * Implemented by screens that download entities and store them as containers: the implementer
 * supplies a busy flag, an observable that turns one entity into its container, and the table of
 * stored containers. downloadItemsWithProgress refuses to start while the flag is set, then merges
 * one observable per entity, marks each result's entity downloaded and, when asked, writes it over
 * the stored row with the same remote id. A progress dialog opens on subscribe, names each item as
 * it arrives and closes on completion. Results are gathered into one list for the handler, while
 * errors open a dialog that can restart the same download. The flag is cleared when the work ends
 * or is unsubscribed, and dismissing the dialog unsubscribes.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DownloadItemContainer;

import tiny.lib.async.WeakReferenceKt;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.log.Log;
import tiny.lib.misc.UiThread;
import tiny.lib.misc.app.DialogHelper;
import tiny.lib.sorm.observer.DbTable;

import java.util.ArrayList;
import java.util.List;

/**
 * helper interface for download and store logic
 *
 * @param <T> downloaded entity type
 * @param <V> stored container type
 */
public interface DownloadLogic<T extends DownloadEntity, V extends DownloadItemContainer<T>> {
    /**
     * Read as a guard before each download; while true, a new request returns at once without
     * running its work or calling its handler.
     */
    public boolean isDownloading();

    /**
     * Must emit the container for one entity; the merged stream casts each emission to V and then
     * marks its entity downloaded.
     */
    public Observable<V> toContainer(final T hiveEntity);

    /**
     * Goes straight to the progress flow, where deleteFavorited decides whether each result is
     * written over the stored row with the same remote id.
     */
    public default void downloadItems(final List<? extends T> hiveEntities, final boolean deleteFavorited, final Function1<? super List<V>, Unit> handler) {
        DownloadLogicKt.downloadItemsWithProgress(this, hiveEntities, deleteFavorited, handler);
    }

    /**
     * Goes through the helper below, which calls the three-argument form with deleteFavorited set
     * to true.
     */
    public default void downloadItems(final List<? extends T> hiveEntities, final Function1<? super List<V>, Unit> handler) {
        DownloadLogicKt.downloadItems(this, hiveEntities, handler);
    }

    /**
     * Set true when a download starts and false from both the terminate hook and the unsubscribe
     * hook, so one run may set it false twice.
     */
    public void setDownloading(final boolean flag);

    /**
     * Queried once per result for the row whose remoteId equals the entity id.
     */
    public DbTable<V> getTable();


    final public static class DownloadLogicKt {
        /**
         * Raw types let this forward any list; the true argument is what turns updating of stored
         * rows on by default.
         */
        public static void downloadItems(final DownloadLogic receiver, final List items, final Function1 handler) {
            receiver.downloadItems(items, true, handler);
        }

        public static <T extends DownloadEntity, V extends DownloadItemContainer<T>> void downloadItemsWithProgress(final DownloadLogic<T, V> receiver, final List<? extends T> items, final boolean deleteFavorited, final Function1<? super List<V>, Unit> results) {
        /*
         * checking if download in progress exist, and exiting if so
         */
            if (receiver.isDownloading()) return;

        /*
         * set downloading flag
         */
            receiver.setDownloading(true);

        /*
         * create observables collection from data items
         */
            final List<Observable<V>> mergedWork = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
            // One observable per entity, in list order; merge emits results as they finish, so the
            // handler's list follows completion order rather than input order.
            for (final T entity : items) {
                mergedWork.add(receiver.toContainer(entity));
            }

        /*
         * create progress dialog and work summary observable
         */
            final ProgressDialog progressDialog = DialogHelper.createProgressDialogFromResources(0, R.string.title_downloading_content, true);
            // Building this chain starts no work; it begins only at the subscribe call further
            // down, after both handlers are set.
            final Observable<List<V>> workSummary = Observable
                    /*
                     * merge work
                     */
                    .merge(mergedWork)

                    /*
                     * ensure that data is downloaded and stored in proper fashion
                     */
                    .map(new Func1<Object, Object>() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public final V call(Object obj) {
                            // Each emission comes from a toContainer observable, so the cast to V
                            // holds.
                            final V item = (V) obj;
                            DownloadEntity dataObj = item.getData();
                            // Set on every result, whether or not the result is written back to
                            // the table.
                            dataObj.downloaded = true;

                            if (deleteFavorited) {
                                // Looks for a stored row of the same remote entity. For example,
                                // an entity with id 42 that is already stored under _id 7 makes
                                // the new container take _id 7, so update targets row 7.
                                final DownloadItemContainer fav = (DownloadItemContainer) receiver.getTable().map()
                                        .whereArgs("remoteId = ?", dataObj.id).fetchOne();
                                if (fav != null) item._id = fav._id;
                                // Runs even when no stored row matched; in that case the container
                                // keeps its own _id.
                                item.update();
                            }

                            return item;
                        }
                    })

                    /*
                     * update progress
                     */
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new ProgressMessageAction(progressDialog))
                    .doOnSubscribe(new Action0() {
                        // Shows the dialog on the UI thread: directly when this hook is already on
                        // it, otherwise by posting to it.
                        public final void call() {
                            AppHub.prepareUi();
                            if (Thread.currentThread() == UiThread.getThread()) {
                                progressDialog.show();
                                progressDialog.setProgress(0);
                            } else
                                UiThread.post(new Runnable() {
                                    public final void run() {
                                        progressDialog.show();
                                        progressDialog.setProgress(0);
                                    }
                                });
                        }
                    })
                    .doOnCompleted(new Action0() {
                        // An error skips this hook, which is why the error handler dismisses the
                        // dialog itself.
                        public final void call() {
                            AppHub.prepareUi();
                            if (Thread.currentThread() == UiThread.getThread())
                                progressDialog.dismiss();
                            else
                                UiThread.post(new Runnable() {
                                    public final void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                        }
                    })

                    /*
                     * collect results, ensure that downloading flag cleaned on completion
                     */
                    .collect(ArrayListFactory.instance, ListCollector.instance)
                    .finallyDo(new Action0() {
                        // Clears the busy flag once the stream ends by completion or error, so a
                        // later request is accepted.
                        public final void call() {
                            receiver.setDownloading(false);
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        // Also clears the flag when the subscription is cancelled, as happens when
                        // the dialog is dismissed before the work ends.
                        public final void call() {
                            receiver.setDownloading(false);
                        }
                    });

        /*
         * finish work with results and error handlers
         */
            final rx.AsyncContextSubscriber subscriber = new rx.AsyncContextSubscriber<>(WeakReferenceKt.weakRef(receiver));
            // Wraps the caller's handler in a one-argument Kotlin function so that the subscriber
            // can pass it the collected list.
            final class ResultHandler extends Lambda implements Function1 {
                public final Object invoke(final Object res) {
                    // The value is the single list built by collect, holding every container in
                    // emission order.
                    results.invoke((List<V>) res);
                    return Unit.INSTANCE;
                }

                ResultHandler() {
                    super(1);
                }
            }
            // Gives the subscriber the function for the collected list and, on the next line, the
            // one for errors, both before subscribe starts the work.
            subscriber.onNext(new ResultHandler());
            // The error handler gets all it needs to restart the same download: this logic, the
            // items, the update flag and the caller's handler.
            subscriber.onError(new DownloadErrorHandler(receiver, results, progressDialog, items, deleteFavorited));

        /*
         * wire data processing to the dialog lifecycle
         */
            final Subscription subscription = workSummary.subscribe((rx.Subscriber) subscriber);

            // Dismissing the dialog cancels the subscription; this stops the remaining merged work
            // and, through doOnUnsubscribe, clears the busy flag.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(final DialogInterface dialog) {
                    subscription.unsubscribe();
                }
            });
        }

        /**
         * handle download work errors
         *
         * @param <T> downloaded entity type
         * @param <V> stored container type
         */
        final static class DownloadErrorHandler<T extends DownloadEntity, V extends DownloadItemContainer<T>>
                extends Lambda
                implements Function1 {
            /**
             * Dismissed first on error, since the completion hook that normally closes it never
             * runs after an error.
             */
            final private ProgressDialog dialog;
            /**
             * Raw type; a retry calls downloadItems on it, so the restarted run passes through the
             * busy-flag guard again.
             */
            final private DownloadLogic logic;
            final private Function1<? super List<V>, Unit> callback;
            final private List<T> items;
            /**
             * Passed back as the deleteFavorited argument when the download is restarted.
             */
            final private boolean updateExisting;

            /**
             * Picks the dialog by error type. A Jackson InvalidFormatException gets an upgrade
             * prompt whose positive button runs OpenSettingsAction. Any other error gets its
             * message and a retry button.
             */
            public final Object invoke(final Object error) {
                dialog.dismiss();
                if (error instanceof InvalidFormatException) {
                    AppHub.prepareDialogs();
                    final DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
                    builder.setTitleRes(R.string.error);
                    builder.setMessageRes(R.string.message_content_upgrade_needed);
                    builder.setPositiveButton(R.string.update_now, OpenSettingsAction.instance);
                    builder.setNegativeRes(R.string.cancel);
                    builder.create().show();
                } else {
                    AppHub.prepareDialogs();
                    final DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
                    builder.setTitleRes(R.string.error);
                    String message;
                    // Falls back to the unknown-error string when the error is null or has no
                    // message, so getMessage is never called on null.
                    if (error == null || (message = ((Throwable) error).getMessage()) == null) {
                        message = AppHub.instance.getString(R.string.unknown_error);
                    }
                    // For example, an error whose message is "timeout" has that text passed as the
                    // argument of message_content_download_error.
                    builder.message = AppHub.instance.getString(R.string.message_content_download_error, message);
                    // The retry action holds this handler so it can rebuild the same call from its
                    // fields.
                    builder.setPositiveButton(R.string.retry, new RetryDownloadAction(this, (Throwable) error));
                    builder.setNegativeRes(R.string.cancel);
                    Log.d("DownloadLogic", ((Throwable) error));
                    builder.create().show();
                }
                return Unit.INSTANCE;
            }

            /**
             * create error handler
             *
             * @param logic download logic to retry with
             * @param callback results callback
             * @param dialog progress dialog to dismiss
             * @param items items being downloaded
             * @param updateExisting whether stored items are updated
             */
            DownloadErrorHandler(final DownloadLogic logic, final Function1<? super List<V>, Unit> callback, final ProgressDialog dialog, final List<? extends T> items, final boolean updateExisting) {
                super(1);
                this.logic = logic;
                // The unchecked cast only narrows the wildcard type; the same function object is
                // kept.
                this.callback = (Function1<List<V>, Unit>) callback;
                this.dialog = dialog;
                //noinspection unchecked
                this.items = (List<T>) items;
                this.updateExisting = updateExisting;
            }
        }

        /**
         * retry download action
         *
         * @param <T> downloaded entity type
         * @param <V> stored container type
         */
        final static class RetryDownloadAction<T extends DownloadEntity, V extends DownloadItemContainer<T>>
                extends Lambda
                implements Function1 {
            final private Throwable error;
            final private DownloadErrorHandler<T, V> handler;

            /**
             * Restarts the download with the handler's original items, update flag and result
             * function, which opens a new progress dialog.
             */
            public final Object invoke(final Object dialog) {
                handler.logic.downloadItems(handler.items, handler.updateExisting, handler.callback);
                return Unit.INSTANCE;
            }

            /**
             * create new action
             *
             * @param handler download logic handler
             * @param error error instance
             */
            RetryDownloadAction(final DownloadErrorHandler<T, V> handler, final Throwable error) {
                super(1);
                this.handler = handler;
                this.error = error;
            }
        }

        /**
         * Gives collect a new ArrayList for each subscription, so separate runs never share a
         * result list.
         */
        final private static class ArrayListFactory<R> implements Func0<R> {
            final public static ArrayListFactory instance;

            static {
                instance = new ArrayListFactory();
            }

            public final R call() {
                return (R) new ArrayList();
            }
        }
        final private static class ListCollector<T1 extends ArrayList, T2> implements Action2<T1, T2> {
            final public static ListCollector instance;

            static {
                instance = new ListCollector();
            }

            /**
             * Appends each container to the list that collect is building; the cast holds because
             * every emission comes from a toContainer observable.
             */
            public final void call(final T1 logic, final T2 rhs) {

                final DownloadItemContainer item = (DownloadItemContainer) rhs;
                logic.add(item);
            }
        }
        /**
         * update progress dialog
         */
        final static class ProgressMessageAction implements Action1 {
            final private ProgressDialog dialog;

            /**
             * Sets the dialog message to the container's data name as each result arrives, posting
             * to the UI thread when called from another thread.
             */
            public final void call(final Object item) {
                final DownloadItemContainer container = (DownloadItemContainer) item;
                AppHub.prepareUi();
                if (Thread.currentThread() == UiThread.getThread()) {
                    dialog.setMessage(AppHub.instance.getString(R.string.downloading_item, container.getDataName()));
                } else
                    UiThread.post(new ProgressMessageRunnable(this, container));
            }

            ProgressMessageAction(final ProgressDialog dialog) {
                super();
                this.dialog = dialog;
            }

            /**
             * Holds the action and the container so the posted message uses the same dialog and
             * item name.
             */
            public final static class ProgressMessageRunnable implements Runnable {
                private final DownloadItemContainer container;
                private final ProgressMessageAction action;

                public final void run() {
                    action.dialog.setMessage(AppHub.instance.getString(R.string.downloading_item, container.getDataName()));
                }

                public ProgressMessageRunnable(ProgressMessageAction action, DownloadItemContainer container) {
                    super();
                    this.action = action;
                    this.container = container;
                }
            }
        }
    }
}
