/*
 * Builds an explicit intent for a resolved class, and opens the store details page for a package
 * name through an ACTION_VIEW intent.
 */
package tiny.lib.misc.events;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import tiny.lib.misc.UiThread;

@Deprecated
public final class MarketLinks {

	@NonNull
	public static Intent intentFor(Class<?> clss) {
        return new Intent(UiThread.getContext(), UiThread.resolveClass(clss));
	}

	public static void openMarketPage(@NonNull String installedPackage) {

		String market2 = "https://market.android.com/details?id=";
		String market3 = "&feature=search_result";
		String packageName = installedPackage;
		String url = market2 + packageName + market3;
		Uri market = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, market);
		// Lets startActivity run from the context UiThread returns even when that context is not
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiThread.getContext().startActivity(intent);
	}
}
