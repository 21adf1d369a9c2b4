/*
 * Fetches the app's remote content through a shared HTTP client. It builds absolute URLs, runs API
 * requests on a shared scheduler, and downloads background, shape and theme files into local
 * content files. downloadFile does the main work: it fetches a resource, skips writing when a
 * valid local copy of the same length already exists, writes the body to disk, checks the result,
 * and retries on failure. The load*Stream methods turn API data into model objects, download each
 * item's files, and store the absolute paths on the model. An AtomicBoolean shared with the
 * download progress callback records when the stream is unsubscribed. Two Picasso instances use
 * the same client to display images.
 */
package fennevio.apps.ditalix.free.utils;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestHandler;

import rx.Observables;
import rx.SubscriberBuilder;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRequest;
import fennevio.apps.ditalix.free.utils.requests.ShapeDownloadRequest;
import fennevio.apps.ditalix.free.utils.requests.ShapeRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRequest;
import fennevio.apps.ditalix.free.utils.requests.VerifiedRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;
import kotlin.reflect.KProperty;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tiny.lib.async.MegabytesKt;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;
import tiny.lib.log.Log;
import tiny.lib.misc.events.TextUtil;

/**
 * Resource getter.
 *
 */

public final class ResourceLoader {

    /**
     * Single instance of the class; every field and method is static, so it holds no state of its
     * own.
     */
    public static final ResourceLoader INSTANCE = new ResourceLoader();

    /**
     * Property references for the seven lazily initialized values, listed in the same order as the
     * Lazy fields below.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceLoader.class), "THUMBNAIL_MEDIA_TYPE", "getTHUMBNAIL_MEDIA_TYPE()Lcom/squareup/okhttp/MediaType;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceLoader.class), "JSON_MEDIA_TYPE", "getJSON_MEDIA_TYPE()Lcom/squareup/okhttp/MediaType;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceLoader.class), "TEXT_MEDIA_TYPE", "getTEXT_MEDIA_TYPE()Lcom/squareup/okhttp/MediaType;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceLoader.class), "scheduler", "getScheduler()Lrx/Scheduler;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceLoader.class), "client", "getClient()Lcom/squareup/okhttp/OkHttpClient;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceLoader.class), "picasso", "getPicasso()Lcom/squareup/picasso/Picasso;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceLoader.class), "picassoLocal", "getPicassoLocal()Lcom/squareup/picasso/Picasso;"))};
    /**
     * PNG media type, parsed on first read; with LazyThreadSafetyMode.NONE the first read from
     * several threads at once is not synchronized.
     */
    public static final Lazy thumbnailMediaType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) new Function0() {
        @Override
        public final Object invoke() {
            return MediaType.parse("image/png");
        }
    });
    /**
     * JSON media type, built on first read with the same unsynchronized lazy mode as the PNG type.
     */
    public static final Lazy jsonMediaType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) new Function0() {
        @Override
        public final Object invoke() {
            return MediaType.parse("application/json");
        }
    });
    /**
     * Plain-text media type with an explicit UTF-8 charset, built on first read without
     * synchronization.
     */
    public static final Lazy textMediaType = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) new Function0() {
        @Override
        public final Object invoke() {
            return MediaType.parse("text/plain; charset=utf-8");
        }
    });
    /**
     * Default Kotlin lazy is synchronized, so one scheduler is created. observeRequest,
     * observeRequestWithStart and downloadFile subscribe on it, which keeps their blocking network
     * calls off the caller's thread.
     */
    private static final Lazy scheduler = LazyKt.lazy((Function0) new Function0() {
        @Override
        public final Object invoke() {
            AppHub.getPrefs();
            return Schedulers.from((Executor) TaskExecutors.getCached());
        }
    });
    /**
     * Built once on first getClient2 call. Any exception is rethrown unchecked to that caller. A
     * Kotlin lazy whose initializer throws stores no value, so the next access tries to build the
     * client again.
     */
    private static final Lazy client = LazyKt.lazy((Function0) new Function0() {
        @Override
        public final Object invoke() {
            try {
                OkHttpClient httpClient = new OkHttpClient();
                // The timeout values did not survive in this source; OkHttp's own 10 s are used.
                httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
                httpClient.setReadTimeout(10, TimeUnit.SECONDS);
                // Null when neither the external nor the internal cache directory is writable; the
                // client then works without an HTTP disk cache.
                File cacheDir = getCacheDir();
                if (cacheDir != null) {
                    // Disk cache of 100 megabytes, as converted by MegabytesKt, shared by every
                    // request made through this client, including Picasso's.
                    httpClient.setCache(new Cache(cacheDir, MegabytesKt.megabytesToBytes(100)));
                    AppHub.getPrefs();
                    // Keeps cached images out of the media gallery.
                    TaskExecutors.submitCached((Function0) new Function0() {
                        @Override
                        public final Object invoke() {
                            try {
                                // Creates an empty marker file on a cached executor thread, so
                                // building the client does not wait on disk I/O. A failure here is
                                // thrown inside that task, not out of the client initializer.
                                new FileOutputStream(new File(cacheDir, ".nomedia")).close();
                                return Unit.INSTANCE;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }
                    });
                }
                // Null key and trust managers make the context use the installed providers'
                // defaults.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                Intrinsics.checkExpressionValueIsNotNull(sslContext, "it");
                // Every HTTPS connection opened by this client uses sockets from the context
                // above.
                httpClient.setSslSocketFactory(sslContext.getSocketFactory());
                return httpClient;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    });
    /**
     * Picasso for images, with a 10 MB memory LRU. It downloads through the shared OkHttp client,
     * so it uses the same disk cache, and it adds ThumbnailRequestHandler for requests that
     * handler accepts.
     */
    private static final Lazy picasso = LazyKt.lazy((Function0) new Function0() {
        @Override
        public final Object invoke() {
            Context context = AppHub.instance;
            Picasso.Builder builder = new Picasso.Builder(context).memoryCache((com.squareup.picasso.Cache) new LruCache((int) MegabytesKt.megabytesToBytes(10)));
            OkHttpClient okHttpClient = ResourceLoader.getClient2();
            Picasso.Builder configured = builder.downloader((Downloader) new OkHttpDownloader(okHttpClient)).addRequestHandler((RequestHandler) new ThumbnailRequestHandler());
            // Turns off Picasso's debug indicators that mark where each image came from.
            configured.indicatorsEnabled(false);
            return configured.build();
        }
    });
    /**
     * Same setup as picasso but with a 2 MB memory cache. The handler and downloader are added in
     * a different order, which does not change the resulting configuration.
     */
    private static final Lazy picassoLocal = LazyKt.lazy((Function0) new Function0() {
        @Override
        public final Object invoke() {
            Context context = AppHub.instance;
            Picasso.Builder builder = new Picasso.Builder(context).memoryCache((com.squareup.picasso.Cache) new LruCache((int) MegabytesKt.megabytesToBytes(2))).addRequestHandler((RequestHandler) new ThumbnailRequestHandler());
            OkHttpClient okHttpClient = ResourceLoader.getClient2();
            Picasso.Builder configured = builder.downloader((Downloader) new OkHttpDownloader(okHttpClient));
            configured.indicatorsEnabled(false);
            return configured.build();
        }
    });

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private ResourceLoader() {
    }

    public static String toAbsoluteUrl(String resourcePath) {
        Intrinsics.checkParameterIsNotNull(resourcePath, "resourcePath");
        Intrinsics.checkParameterIsNotNull(resourcePath, "$receiver");
        Intrinsics.checkParameterIsNotNull("http", "prefix");
        if (resourcePath.startsWith("http")) {
            return resourcePath;
        }
        String protocol = AppConstants.getProtocol();
        return protocol + "://" + AppConstants.getHost() + "/" + resourcePath;
    }

    /**
     * Emits outFile once it holds the resource. progress receives (contentLength, count reported
     * by the copy) and its Boolean result is passed back to StreamUtils.copyStream. All callers in
     * this class pass a callback that returns false once their stream is unsubscribed.
     */
    public static Observable<File> downloadFile(String resourcePath, File outFile, Function2<? super Long, ? super Long, Boolean> progress) {
        Intrinsics.checkParameterIsNotNull(resourcePath, "resourcePath");
        Intrinsics.checkParameterIsNotNull(outFile, "outFile");
        Intrinsics.checkParameterIsNotNull(progress, "progress");
        Intrinsics.checkParameterIsNotNull(resourcePath, "resourcePath");
        String url = toAbsoluteUrl(resourcePath);
        Intrinsics.checkParameterIsNotNull(url, "$receiver");
        // Request.Builder defaults to GET, so this fetches the resource with no body.
        Request request = new Request.Builder().url(url).build();
        Intrinsics.checkExpressionValueIsNotNull(request, "it.build()");
        Intrinsics.checkExpressionValueIsNotNull(request, "Request.Builder().url(th\u2026\n        it.build()\n    }");
        Intrinsics.checkParameterIsNotNull(request, "$receiver");
        // retry(3) below resubscribes to this source up to three times when it fails before any
        // file is written.
        Observable observable = Observable.create((Observable.OnSubscribe) new ResultOnSubscribe(request));
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(object\u2026scriber)\n        }\n    })");
        // Subscribing on the shared scheduler makes the blocking network call and the file write
        // in map run on its threads.
        Observable subscribed = observable.retry(3L).subscribeOn(getScheduler2());
        Intrinsics.checkExpressionValueIsNotNull(subscribed, "getResource(resourcePath\u20263).subscribeOn(scheduler)");
        // The outer retry(3) resubscribes the whole chain, network call included. A failed write
        // or a failed content check therefore triggers a fresh download. Each outer attempt can
        // make up to 4 network tries, so one call may issue up to 4 × 4 = 16 requests before the
        // error reaches the subscriber.
        Observable result = subscribed.map((Func1) new Func1() {
            // Writes the body to outFile and returns it. It throws when the status is not 2xx or
            // when the file fails FileUtils.isValidFile after writing.
            private File writeResponseToFile(Response response) {
                try {
                    FileUtils fileUtils;
                    ResponseBody body = response.body();
                    // An error status carries an error page, not the file.
                    if (!response.isSuccessful()) {
                        // Closing the body before throwing releases the connection so the retry
                        // can reuse the client's pool.
                        body.close();
                        throw new RuntimeException("Error: " + response.code());
                    }
                    // OkHttp reports -1 here when the server sends no length. The value goes to
                    // both isValidFile checks and to every progress call.
                    long contentLength = body.contentLength();
                    fileUtils = FileUtils.INSTANCE;
                    // Downloads only when no complete local copy exists yet.
                    if (!fileUtils.isValidFile(outFile, Long.valueOf(contentLength))) {
                        // Creates missing parent directories before the FileOutputStream is
                        // opened, since that constructor fails when the directory does not exist.
                        outFile.getParentFile().mkdirs();
                        // The nested blocks close the output stream, then the input stream, on
                        // every path. When a close fails after an earlier error, Kotlin's
                        // closeFinally adds the close error as suppressed to the first error.
                        Closeable closeable = (Closeable) body.byteStream();
                        Throwable primary = null;
                        try {
                            try {
                                InputStream stream = (InputStream) closeable;
                                outFile.getParentFile().mkdirs();
                                Closeable closeable1 = (Closeable) new FileOutputStream(outFile);
                                Throwable error = null;
                                copy:
                                {
                                    Throwable rethrown;
                                    try {
                                        FileOutputStream stream1 = (FileOutputStream) closeable1;
                                        Intrinsics.checkExpressionValueIsNotNull(stream, "input");
                                        // Copies the body into the file and maps each count from
                                        // copyStream into a progress call that carries the total
                                        // length.
                                        StreamUtils.copyStream(stream, (OutputStream) stream1, (Function1) new Function1() {
                                            @Override
                                            public final Object invoke(Object o) {
                                                long longValue = ((Number) o).longValue();
                                                return ((Boolean) progress.invoke(contentLength, longValue)).booleanValue();
                                            }
                                        });
                                        // On success this jumps past the error path, so the output
                                        // stream is closed normally below with no cause attached.
                                        break copy;
                                    } catch (Throwable caught) {
                                        try {
                                            throw caught;
                                        } catch (Throwable wrapped) {
                                            error = caught;
                                            rethrown = wrapped;
                                        }
                                    }
                                    // Closes the output with the copy error attached, then
                                    // rethrows that error so the input is closed by the outer
                                    // handler.
                                    kotlin.io.CloseableKt.closeFinally(closeable1, error);
                                    throw rethrown;
                                }
                                kotlin.io.CloseableKt.closeFinally(closeable1, null);
                            } catch (Throwable failure) {
                                primary = failure;
                                throw primary;
                            }
                        } catch (Throwable failure) {
                            // Closes the network stream, attaching the first failure if there was
                            // one, before letting the failure reach map.
                            kotlin.io.CloseableKt.closeFinally(closeable, primary);
                            throw failure;
                        }
                        kotlin.io.CloseableKt.closeFinally(closeable, null);
                    } else {
                        // A valid local copy already exists, so the body is closed unread and the
                        // existing file is checked and returned below.
                        body.close();
                    }
                    // Checked again after writing. Deleting a bad file stops a partial download
                    // from passing the first check on a later attempt, and the thrown error starts
                    // the outer retry.
                    if (!FileUtils.isValidFile(outFile, Long.valueOf(contentLength))) {
                        outFile.delete();
                        throw (Throwable) new RuntimeException("Invalid file content received.");
                    }
                    return outFile;
                } catch (Throwable e) {
                    // Checked exceptions are rethrown as they are, so they reach the subscriber's
                    // onError unchanged.
                    throw sneakyThrow(e);
                }
            }

            @Override
            public final Object call(Object o) {
                return writeResponseToFile((Response) o);
            }
        }).retry(3L);
        Intrinsics.checkExpressionValueIsNotNull(result, "getResourceObservable(re\u2026utFile\n        }.retry(3)");
        return result;
    }

    /**
     * Sends the request once per subscription and emits every element of the Iterable that
     * apiRequest.response builds from the response, then completes. An empty Iterable completes
     * with no items. Any exception, including one from parsing, goes to onError. Unlike the two
     * methods below, it does not check getShouldProcess.
     */
    public static <V, T extends Iterable<? extends V>> Observable<V> observeRequest(final ApiRequest<T> apiRequest) {
        Intrinsics.checkParameterIsNotNull(apiRequest, "request");
        Observable observable = Observable.create((Observable.OnSubscribe) new Observable.OnSubscribe() {
            @Override
            public final void call(Object arg) {
                Subscriber subscriber = (Subscriber) arg;
                Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");
                try {
                    Response response = ResourceLoader.getClient2().newCall(apiRequest.request().build()).execute();
                    // A rejected verified request is sent once more with a refreshed token.
                    if ((apiRequest instanceof VerifiedRequest) && response.code() == 400) {
                        AppPreferences appPrefs = AppPreferences.INSTANCE;
                        if (appPrefs.hasSignedAccount()) {
                            if (((VerifiedRequest) apiRequest).getToken().length() > 0) {
                                // The first body is closed before the repeat to free its
                                // connection. request() is then called again after setToken, so
                                // the new call is built after the token changes.
                                response.body().close();
                                ((VerifiedRequest) apiRequest).setToken(AppPreferences.INSTANCE.refreshAuthToken());
                                response = ResourceLoader.getClient2().newCall(apiRequest.request().build()).execute();
                            }
                        }
                    }
                    ApiRequest request = apiRequest;
                    Intrinsics.checkExpressionValueIsNotNull(response, "response");
                    // Items are emitted in the Iterable's order, synchronously on the scheduler
                    // thread.
                    for (Object item : (Iterable) request.response(response)) {
                        subscriber.onNext(item);
                    }
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(object\u2026scriber)\n        }\n    })");
        Observable subscribed = observable.subscribeOn(getScheduler2());
        Intrinsics.checkExpressionValueIsNotNull(subscribed, "rx.makeObservable<V> { s\u2026 }.subscribeOn(scheduler)");
        return subscribed;
    }

    /**
     * Completes when the Response returned by apiRequest.response is 2xx; otherwise it fails with
     * that response's message. It completes at once, with no network call, when getShouldProcess
     * is false. There is no subscribeOn here, so the blocking call runs on whatever thread
     * subscribes.
     */
    public static Completable completeRequest(final ApiRequest<Response> apiRequest) {
        Intrinsics.checkParameterIsNotNull(apiRequest, "request");
        Completable completable = Completable.create((Completable.OnSubscribe) new Completable.OnSubscribe() {
            @Override
            public final void call(CompletableSubscriber emitter) {
                try {
                    if (apiRequest.getShouldProcess()) {
                        Response response = ResourceLoader.getClient2().newCall(apiRequest.request().build()).execute();
                        if ((apiRequest instanceof VerifiedRequest) && response.code() == 400) {
                            AppPreferences appPrefs = AppPreferences.INSTANCE;
                            if (appPrefs.hasSignedAccount()) {
                                if (((VerifiedRequest) apiRequest).getToken().length() > 0) {
                                    response.body().close();
                                    ((VerifiedRequest) apiRequest).setToken(AppPreferences.INSTANCE.refreshAuthToken());
                                    response = ResourceLoader.getClient2().newCall(apiRequest.request().build()).execute();
                                }
                            }
                        }
                        ApiRequest request = apiRequest;
                        Intrinsics.checkExpressionValueIsNotNull(response, "response");
                        Response result = (Response) request.response(response);
                        if (result.isSuccessful()) {
                            emitter.onCompleted();
                        } else {
                            // The error carries only the HTTP status message, not the status code
                            // or the body.
                            emitter.onError((Throwable) new RuntimeException(result.message()));
                        }
                    } else {
                        emitter.onCompleted();
                    }
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.create { s -\u2026)\n            }\n        }");
        return completable;
    }

    /**
     * Emits exactly one value, the parsed response, then completes. It completes with no value
     * when getShouldProcess is false. The load* methods wrap this result in their streams, so a
     * request that is not processed yields no models.
     */
    public static <T> Observable<T> observeRequestWithStart(final ApiRequest<T> apiRequest) {
        Intrinsics.checkParameterIsNotNull(apiRequest, "request");
        Observable observable = Observable.create((Observable.OnSubscribe) new Observable.OnSubscribe() {
            @Override
            public final void call(Object arg) {
                Subscriber subscriber = (Subscriber) arg;
                Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");
                try {
                    if (apiRequest.getShouldProcess()) {
                        // Calls onStart on the subscriber again just before the blocking call,
                        // only when a network request will actually be made.
                        subscriber.onStart();
                        Response response = ResourceLoader.getClient2().newCall(apiRequest.request().build()).execute();
                        if ((apiRequest instanceof VerifiedRequest) && response.code() == 400) {
                            AppPreferences appPrefs = AppPreferences.INSTANCE;
                            if (appPrefs.hasSignedAccount()) {
                                if (((VerifiedRequest) apiRequest).getToken().length() > 0) {
                                    response.body().close();
                                    ((VerifiedRequest) apiRequest).setToken(AppPreferences.INSTANCE.refreshAuthToken());
                                    response = ResourceLoader.getClient2().newCall(apiRequest.request().build()).execute();
                                }
                            }
                        }
                        ApiRequest request = apiRequest;
                        Intrinsics.checkExpressionValueIsNotNull(response, "response");
                        // Whatever response() returns is emitted as one item, even if it is a
                        // collection.
                        subscriber.onNext(request.response(response));
                    }
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(object\u2026scriber)\n        }\n    })");
        Observable subscribed = observable.subscribeOn(getScheduler2());
        Intrinsics.checkExpressionValueIsNotNull(subscribed, "rx.makeObservable<T> { s\u2026 }.subscribeOn(scheduler)");
        return subscribed;
    }

    /**
     * Each background is wrapped in a DitalixBackground. Its image and thumbnail are then
     * downloaded at the same time, and each finished download stores its absolute path on the same
     * model. Because both downloads end in collect, the same model instance is emitted twice per
     * background: first when one file is ready, then when both are.
     */
    private static Observable<DitalixBackground> loadBackgroundStream(Observable<BackgroundData> backgroundRequest) {
        Intrinsics.checkParameterIsNotNull(backgroundRequest, "backgroundRequest");
        // One flag for the whole stream; unsubscribing while any item's downloads are running sets
        // it, and it is never cleared. The ObjectRef lets each item's downloads share the same
        // callback.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        Ref.ObjectRef holder = new Ref.ObjectRef<>();
        // Download progress callback: keeps going until the stream is unsubscribed.
        holder.element = (Function2) new Function2() {
            @Override
            public final Object invoke(Object o1, Object o2) {
                ((Number) o1).longValue();
                ((Number) o2).longValue();
                // Ignores both counts; it returns true until the flag is set, then false.
                return !cancelled.get();
            }
        };
        Observable observable = backgroundRequest.map((Func1) new Func1() {
            @Override
            public final Object call(Object o) {
                BackgroundData data = (BackgroundData) o;
                return new DitalixBackground(data);
            }
        }).concatMap((Func1) new Func1() {
            @Override
            public final Object call(Object o) {
                final DitalixBackground ditalixBackground = (DitalixBackground) o;
                // An empty uploader name is replaced with "none", so the folder segment is never
                // empty. For example, an empty name gives "backgrounds/images/none".
                String name2 = ditalixBackground.backgroundData.from.name;
                if (TextUtil.isEmpty((CharSequence) name2)) {
                    name2 = "none";
                }
                String source = ditalixBackground.backgroundData.source;
                Intrinsics.checkExpressionValueIsNotNull(source, "ditalixBackground.backgroundData.source");
                String path = "backgrounds/images/" + name2;
                String id = ditalixBackground.backgroundData.id;
                Intrinsics.checkExpressionValueIsNotNull(id, "ditalixBackground.backgroundData.id");
                // The local file is chosen from the folder path and the background id. A
                // background with the same name and id therefore reuses the file already on disk
                // when it passes downloadFile's validity check.
                Observable observable = ResourceLoader.downloadFile(source, FileUtils.getContentFile(path, id), (Function2) holder.element).map((Func1) new Func1() {
                    @Override
                    public final Object call(Object o) {
                        // Identity map that only narrows the emitted value to File.
                        return (File) o;
                    }
                }).collect((Func0) new Func0() {
                    @Override
                    public final Object call() {
                        return ditalixBackground;
                    }
                }, (Action2) new Action2() {
                    @Override
                    public final void call(Object o, Object o1) {
                        DitalixBackground ditalixBackground = (DitalixBackground) o;
                        File file = (File) o1;
                        Intrinsics.checkExpressionValueIsNotNull(file, "i");
                        ditalixBackground.file = file.getAbsolutePath();
                    }
                });
                String thumbnail = ditalixBackground.backgroundData.thumbnail;
                Intrinsics.checkExpressionValueIsNotNull(thumbnail, "ditalixBackground.backgroundData.thumbnail");
                String path1 = "backgrounds/thumbnails/" + name2;
                String id1 = ditalixBackground.backgroundData.id;
                Intrinsics.checkExpressionValueIsNotNull(id1, "ditalixBackground.backgroundData.id");
                // merge subscribes to both downloads at once, so the image and the thumbnail are
                // fetched in parallel on the shared scheduler.
                return Observable.merge(observable, ResourceLoader.downloadFile(thumbnail, FileUtils.getContentFile(path1, id1), (Function2) holder.element).collect((Func0) new Func0() {
                    @Override
                    public final Object call() {
                        return ditalixBackground;
                    }
                }, (Action2) new Action2() {
                    @Override
                    public final void call(Object o, Object o1) {
                        DitalixBackground ditalixBackground = (DitalixBackground) o;
                        File file = (File) o1;
                        Intrinsics.checkExpressionValueIsNotNull(file, "i");
                        ditalixBackground.thumbnail = file.getAbsolutePath();
                    }
                })).doOnUnsubscribe((Action0) new Action0() {
                    @Override
                    public final void call() {
                        // Unsubscribing from one background's downloads sets the shared flag, so
                        // progress callbacks for all backgrounds in this stream return false from
                        // then on.
                        cancelled.set(true);
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "backgroundRequest.map { \u2026true) }\n                }");
        return observable;
    }

    /**
     * Uses the given data as it is, with no API call, and downloads its files.
     */
    public static Observable<DitalixBackground> loadBackground(BackgroundData back) {
        Intrinsics.checkParameterIsNotNull(back, "back");
        Observable observable = Observable.just(back);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(back)");
        return loadBackgroundStream(observable);
    }

    /**
     * Fetches current data for the background's id first. The other fields of the given object are
     * not used.
     */
    public static Observable<DitalixBackground> loadBackgroundById(BackgroundData back) {
        Intrinsics.checkParameterIsNotNull(back, "back");
        String id = back.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "back.id");
        return loadBackgroundStream(observeRequestWithStart((ApiRequest) new BackgroundRequest(id)));
    }

    /**
     * Same pattern as loadBackgroundStream, for a shape's image and glow files in "shapes/images"
     * and "shapes/glows". Each shape model is emitted twice. When both downloads of a shape
     * complete, a ShapeDownloadRequest for its id is sent.
     */
    public static Observable<DitalixShape> loadShapeStream(Observable<ShapeData> shapeRequest) {
        Intrinsics.checkParameterIsNotNull(shapeRequest, "shapeRequest");
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        Ref.ObjectRef holder = new Ref.ObjectRef<>();
        holder.element = (Function2) new Function2() {
            @Override
            public final Object invoke(Object o1, Object o2) {
                ((Number) o1).longValue();
                ((Number) o2).longValue();
                return !cancelled.get();
            }
        };
        Observable observable = shapeRequest.map((Func1) new Func1() {
            @Override
            public final Object call(Object o) {
                ShapeData data = (ShapeData) o;
                return new DitalixShape(data);
            }
        }).concatMap((Func1) new Func1() {
            @Override
            public final Object call(Object o) {
                final DitalixShape shape = (DitalixShape) o;
                String source = shape.shapeData.source;
                Intrinsics.checkExpressionValueIsNotNull(source, "ditalixShape.shapeData.source");
                String id = shape.shapeData.id;
                Intrinsics.checkExpressionValueIsNotNull(id, "ditalixShape.shapeData.id");
                // collect starts from the shape model and sets shapeFile from the single File that
                // downloadFile emits.
                Observable observable = ResourceLoader.downloadFile(source, FileUtils.getContentFile("shapes/images", id), (Function2) holder.element).collect((Func0) new Func0() {
                    @Override
                    public final Object call() {
                        return shape;
                    }
                }, (Action2) new Action2() {
                    @Override
                    public final void call(Object o, Object o1) {
                        DitalixShape shape = (DitalixShape) o;
                        File file = (File) o1;
                        Intrinsics.checkExpressionValueIsNotNull(file, "i");
                        shape.shapeFile = file.getAbsolutePath();
                    }
                });
                String glow = shape.shapeData.glow;
                Intrinsics.checkExpressionValueIsNotNull(glow, "ditalixShape.shapeData.glow");
                String id1 = shape.shapeData.id;
                Intrinsics.checkExpressionValueIsNotNull(id1, "ditalixShape.shapeData.id");
                // The image and glow downloads run in parallel and share one cancellation flag.
                return Observable.merge(new Observable[]{observable, ResourceLoader.downloadFile(glow, FileUtils.getContentFile("shapes/glows", id1), (Function2) holder.element).collect((Func0) new Func0() {
                    @Override
                    public final Object call() {
                        return shape;
                    }
                }, (Action2) new Action2() {
                    @Override
                    public final void call(Object o, Object o1) {
                        DitalixShape shape = (DitalixShape) o;
                        File file = (File) o1;
                        Intrinsics.checkExpressionValueIsNotNull(file, "i");
                        shape.glowFile = file.getAbsolutePath();
                    }
                })}).doOnUnsubscribe((Action0) new Action0() {
                    @Override
                    public final void call() {
                        cancelled.set(true);
                    }
                }).doOnCompleted((Action0) new Action0() {
                    @Override
                    public final void call() {
                        // Reports the finished download to the server; failures are only logged.
                        String id2 = shape.shapeData.id;
                        Intrinsics.checkExpressionValueIsNotNull(id2, "ditalixShape.shapeData.id");
                        // The request runs on the shared scheduler. Its subscription is not tied
                        // to this stream, so unsubscribing here does not stop it.
                        Observable observable2 = observeRequestWithStart((ApiRequest) new ShapeDownloadRequest(id2));
                        SubscriberBuilder subscriber = new SubscriberBuilder<>();
                        subscriber.onError((Function1) new Function1() {
                            @Override
                            public final Object invoke(Object error) {
                                // Errors are logged and dropped, so a failed report never fails
                                // the shape download.
                                Log.error("Http", "onRequest()", (Throwable) error, new Object[0]);
                                return Unit.INSTANCE;
                            }
                        });
                        // The returned Subscription is not kept, so nothing in this class can
                        // cancel the report.
                        Intrinsics.checkExpressionValueIsNotNull(observable2.subscribe((Subscriber) subscriber), "subscribe(SubscriberBuil\u2026).let { it.block(); it })");
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "shapeRequest.map {\n     \u2026              }\n        }");
        return observable;
    }

    /**
     * Loads fresh shape data by id from the API, then downloads its files. A ShapeRequest that is
     * not processed yields no shape.
     */
    public static Observable<DitalixShape> loadShape(ShapeData shape) {
        Intrinsics.checkParameterIsNotNull(shape, "shape");
        String id = shape.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "shape.id");
        return loadShapeStream(observeRequestWithStart((ApiRequest) new ShapeRequest(id)));
    }

    /**
     * For each theme, it loads every shape, then the background, then the thumbnail, storing the
     * results on one DitalixTheme. Each inner collect emits that theme once, so a theme with 3
     * shapes is emitted 3 + 2 = 5 times, the last after the thumbnail. Nested background and shape
     * streams keep their own cancellation flags.
     */
    private static Observable<DitalixTheme> loadThemeStream(Observable<ThemeData> themeRequest) {
        Intrinsics.checkParameterIsNotNull(themeRequest, "themeRequest");
        // This flag controls only the theme thumbnail download; loadBackground and loadShapeStream
        // each create their own.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        Ref.ObjectRef holder = new Ref.ObjectRef<>();
        holder.element = (Function2) new Function2() {
            @Override
            public final Object invoke(Object o1, Object o2) {
                ((Number) o1).longValue();
                ((Number) o2).longValue();
                return !cancelled.get();
            }
        };
        Observable observable = themeRequest.map((Func1) new Func1() {
            @Override
            public final Object call(Object o) {
                ThemeData data = (ThemeData) o;
                return new DitalixTheme(data);
            }
        }).concatMap((Func1) new Func1() {
            @Override
            public final Object call(Object o1) {
                final DitalixTheme ditalixTheme = (DitalixTheme) o1;
                BackgroundData background = ditalixTheme.remoteTheme.background;
                Intrinsics.checkExpressionValueIsNotNull(background, "ditalixTheme.remoteTheme.background");
                // collect assigns the background for every item the compacted stream emits, so the
                // last one emitted wins.
                Observable compact = Observables.compact(loadBackground(background));
                Observable observable = compact.collect((Func0) new Func0() {
                    @Override
                    public final Object call() {
                        return ditalixTheme;
                    }
                }, (Action2) new Action2() {
                    @Override
                    public final void call(Object o1, Object o2) {
                        ((DitalixTheme) o1).background = (DitalixBackground) o2;
                    }
                });
                // The thumbnail is stored under "themes/thumbnails" using the theme id.
                String thumbnail = ditalixTheme.remoteTheme.thumbnail;
                Intrinsics.checkExpressionValueIsNotNull(thumbnail, "ditalixTheme.remoteTheme.thumbnail");
                String id = ditalixTheme.remoteTheme.id;
                Intrinsics.checkExpressionValueIsNotNull(id, "ditalixTheme.remoteTheme.id");
                Observable observable1 = ResourceLoader.downloadFile(thumbnail, FileUtils.getContentFile("themes/thumbnails", id), (Function2) holder.element).collect((Func0) new Func0() {
                    @Override
                    public final Object call() {
                        return ditalixTheme;
                    }
                }, (Action2) new Action2() {
                    @Override
                    public final void call(Object o1, Object o2) {
                        DitalixTheme ditalixTheme = (DitalixTheme) o1;
                        File file = (File) o2;
                        Intrinsics.checkExpressionValueIsNotNull(file, "i");
                        ditalixTheme.thumbnailFile = file.getAbsolutePath();
                    }
                });
                List<ShapeData> shapesData = ditalixTheme.remoteTheme.shapesData;
                Intrinsics.checkExpressionValueIsNotNull(shapesData, "ditalixTheme.remoteTheme.shapesData");
                Iterable<ShapeData> iterable = (Iterable) shapesData;
                // collectionSizeOrDefault returns the list's size, so the list is sized to the
                // shape count.
                Collection collection = (Collection) new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (ShapeData data : iterable) {
                    Intrinsics.checkExpressionValueIsNotNull(data, "it");
                    Intrinsics.checkParameterIsNotNull(data, "shape");
                    Observable observable2 = Observable.just(data);
                    Intrinsics.checkExpressionValueIsNotNull(observable2, "Observable.just(shape)");
                    // Each shape gets its own single-item stream. addShape is called for every
                    // item its compacted stream emits.
                    collection.add(Observables.compact(loadShapeStream(observable2)).collect((Func0) new Func0() {
                        @Override
                        public final Object call() {
                            return ditalixTheme;
                        }
                    }, (Action2) new Action2() {
                        @Override
                        public final void call(Object o1, Object o2) {
                            ((DitalixTheme) o1).addShape((DitalixShape) o2);
                        }
                    }));
                }
                // Shapes, background and thumbnail are loaded one after another.
                Observable observable3 = Observable.merge((Iterable) (List) collection, 1);
                // maxConcurrent 1 subscribes to the list in order: all shapes, then background,
                // then thumbnail. A failure in any of them ends the theme's stream.
                return Observable.merge((Iterable) kotlin.collections.CollectionsKt.listOf(new Observable[]{observable3, observable, observable1}), 1).doOnUnsubscribe((Action0) new Action0() {
                    @Override
                    public final void call() {
                        cancelled.set(true);
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "themeRequest.map {\n     \u2026cel.set(true) }\n        }");
        return observable;
    }

    /**
     * Fetches the theme by id through the API before downloading its content.
     */
    public static Observable<DitalixTheme> loadTheme(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        String id = theme.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "theme.id");
        return loadThemeStream(observeRequestWithStart((ApiRequest) new ThemeRequest(id)));
    }

    /**
     * Uses the given theme data directly, with no API call, and downloads its content.
     */
    public static Observable<DitalixTheme> loadThemeData(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        Observable observable = Observable.just(theme);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(theme)");
        return loadThemeStream(observable);
    }
    /**
     * Prefers the external cache directory when it exists and is writable. It falls back to the
     * internal one under the same test and returns null when neither qualifies. Each successful
     * pick is logged.
     */
    public static final File getCacheDir() {
        File externalCacheDir = AppHub.instance.getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.canWrite()) {
            Log.info("HTTP", "Initialized external cache in '" + externalCacheDir + "'.");
            return externalCacheDir;
        }
        File cacheDir = AppHub.instance.getCacheDir();
        if (cacheDir == null || !cacheDir.canWrite()) {
            return null;
        }
        Log.info("HTTP", "Initialized internal cache in '" + cacheDir + "'.");
        return cacheDir;
    }

    /**
     * The first call builds the client, including its cache setup and TLS context.
     */
    public static OkHttpClient getClient2() {
        return (OkHttpClient) client.getValue();
    }

    /**
     * The first call builds the remote-image Picasso, which also builds the shared client if it
     * does not exist yet.
     */
    public static Picasso getPicasso2() {
        return (Picasso) picasso.getValue();
    }

    /**
     * The first call builds the second Picasso instance with the small memory cache.
     */
    public static Picasso getPicassoLocal2() {
        return (Picasso) picassoLocal.getValue();
    }

    /**
     * Shared scheduler on which observeRequest, observeRequestWithStart and downloadFile
     * subscribe.
     */
    private static Scheduler getScheduler2() {
        return (Scheduler) scheduler.getValue();
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable, checked or not, is thrown
     * without wrapping. It never returns. The RuntimeException return type lets callers write
     * throw sneakyThrow(e) so that the path visibly ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
