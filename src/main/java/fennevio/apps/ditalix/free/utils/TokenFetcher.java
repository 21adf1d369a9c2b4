/*
 * Single source behind AppPreferences.requestAuthToken. On each subscription it fetches a Google
 * token for the signed account, caches it and emits it, or emits an empty string when no account
 * is set. Any failure, including a getToken error, goes to onError instead.
 */
package fennevio.apps.ditalix.free.utils;


import com.google.android.gms.auth.GoogleAuthUtil;

import rx.Single;
import rx.SingleSubscriber;

import tiny.lib.net.connectivity.AppHub;

final class TokenFetcher<T> implements Single.OnSubscribe {
    public static final TokenFetcher instance = new TokenFetcher();

    @Override
    public final void call(Object value) {
        SingleSubscriber subscriber = (SingleSubscriber)value;
        try {
            String token;
            boolean hasAccount = ((CharSequence)AppPreferences.INSTANCE.getSignedAccount()).length() > 0;
            if (hasAccount) {
                token = GoogleAuthUtil.getToken(AppHub.instance, AppPreferences.INSTANCE.getSignedAccount(), AppPreferences.getAudienceString());
                AppPreferences.setCachedToken(token);
            } else {
                token = "";
            }

            subscriber.onSuccess(token);
        } catch (Throwable e) {
            subscriber.onError(e);
        }


    }
}
