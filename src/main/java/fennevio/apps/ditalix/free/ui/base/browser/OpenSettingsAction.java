/*
 * Positive-button action for the upgrade prompt shown after an InvalidFormatException. It opens
 * the market page for this app's package name and, if that throws, shows an error dialog with the
 * exception's message.
 */
package fennevio.apps.ditalix.free.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.free.R;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.misc.events.MarketLinks;

/**
 * opens the app's market page, showing the failure in a dialog if that is not possible
 */
final class OpenSettingsAction extends Lambda
        implements Function1 {
    final public static OpenSettingsAction instance= new OpenSettingsAction();

    public final Object invoke(final Object dialog) {
        try {
            MarketLinks.openMarketPage(AppHub.instance.getPackageName());
        } catch (Exception e) {
            AppHub.prepareDialogs();
            final DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
            builder.setTitleRes(R.string.error);
            builder.message = e.getMessage();
            builder.setPositiveRes(R.string.cancel);
            builder.create().show();
        }
        return Unit.INSTANCE;
    }

    OpenSettingsAction() {
        super(1);
    }
}
