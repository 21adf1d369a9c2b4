/*
 * Runs as a block on a WeakContextTask whose receiver is only checked for null. The work uses
 * static ResourceLoader getters rather than the task's context, and it returns Unit, so the task
 * yields no value.
 */
package fennevio.apps.ditalix.free.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.squareup.picasso.PicassoCacheUtils;

import fennevio.apps.ditalix.free.utils.ResourceLoader;

import tiny.lib.async.WeakContextTask;
import tiny.lib.log.Log;

/**
 * Queued from onDestroy. It passes both image loaders to PicassoCacheUtils.clear, logs first and
 * then requests a garbage collection.
 */
final class ClearCacheAction extends Lambda implements Function1 {
	public static final ClearCacheAction INSTANCE = new ClearCacheAction();

	ClearCacheAction() {
		super(1);
	}

	@Override
	public final Object invoke(Object receiver) {
		Intrinsics.checkParameterIsNotNull((WeakContextTask) receiver, "$receiver");
		Log.log("MainActivity", "Clearing cache");
		PicassoCacheUtils.clear(ResourceLoader.getPicasso2());
		PicassoCacheUtils.clear(ResourceLoader.getPicassoLocal2());
		// The collection request comes after both clear calls.
		Runtime.getRuntime().gc();
		return Unit.INSTANCE;
	}
}
