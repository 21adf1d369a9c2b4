/*
 * STAND-IN for Google Play services' GoogleAuthUtil (sign-in tokens), which can't be had here.
 * Hands out a token that names the account: "gsi.<account, url-safe base64>.<expiry, epoch s>",
 * valid for an hour, which the stand-in server (stubs/server/server.py) accepts. Tokens are kept
 * per account until they run out or are cleared, as Play services does.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {
    static final long LIFETIME_SECONDS = 3600;
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope) {
        if (accountName == null || accountName.isEmpty()) {
            throw new IllegalArgumentException("no account");
        }
        String token = tokens.get(accountName);
        long now = System.currentTimeMillis() / 1000;
        if (token == null || Long.parseLong(token.substring(token.lastIndexOf('.') + 1)) <= now) {
            String name = Base64.encodeToString(accountName.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            token = "gsi." + name + "." + (now + LIFETIME_SECONDS);
            tokens.put(accountName, token);
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
