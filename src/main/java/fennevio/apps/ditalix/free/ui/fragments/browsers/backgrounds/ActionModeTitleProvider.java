package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;

/**
 * Supplies the "backgrounds" string as the fragment title; the lazy field in BackDbFragment calls
 * it once.
 */
final class ActionModeTitleProvider
	extends Lambda<CharSequence> implements Function0<CharSequence> {

	public static final ActionModeTitleProvider INSTANCE = new ActionModeTitleProvider();

    @Override
    public final CharSequence invoke () {
        return AppHub.INSTANCE.getString(R.string.backgrounds);
    }

    ActionModeTitleProvider () {

		super(0);
	}

}
