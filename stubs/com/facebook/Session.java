// Local stand-in for the Facebook SDK's Session, not the real one.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A login of the device's local user to the stand-in Facebook service. An opened session leaves
 * its token in a preferences file of the app, so later sessions open again from that cache until
 * the token is cleared.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final String TOKEN_FILE = "facebook_standin";
    private static final String KEY_TOKEN = "token";

    private static Session activeSession;

    private final SharedPreferences tokenCache;
    private SessionState state = SessionState.CREATED;

    private Session(Context context) {
        tokenCache = context.getApplicationContext().getSharedPreferences(TOKEN_FILE, Context.MODE_PRIVATE);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Makes a new session the active one and opens it when a token is cached; returns it when
     * opened, else null.
     */
    public static Session openActiveSessionFromCache(Context context) {
        activeSession = new Session(context);
        if (activeSession.tokenCache.contains(KEY_TOKEN)) {
            activeSession.state = SessionState.OPENED;
            return activeSession;
        }
        return null;
    }

    /**
     * Makes a new session the active one and logs the local user in: the session opens, its
     * token is cached and the callback is told.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session(activity);
        activeSession.tokenCache.edit().putString(KEY_TOKEN, "local-" + System.currentTimeMillis()).commit();
        activeSession.state = SessionState.OPENED;
        callback.call(activeSession, activeSession.state, null);
        return activeSession;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public void closeAndClearTokenInformation() {
        tokenCache.edit().remove(KEY_TOKEN).commit();
        state = SessionState.CLOSED;
    }
}
