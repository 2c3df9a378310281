// Local stand-in for the Facebook SDK's Request, not the real one.
package com.facebook;

import com.facebook.model.GraphUser;

/**
 * A graph request to the stand-in service; the only user it knows is the device's local user.
 */
public class Request {

    public static final String LOCAL_USER_NAME = "Local User";

    public interface GraphUserCallback {
        void onCompleted(GraphUser user);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    /**
     * A request for the user of the session.
     */
    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Answers the user of an open session, or null for one that is not open.
     */
    public void executeAsync() {
        callback.onCompleted(session.isOpened() ? new GraphUser(LOCAL_USER_NAME) : null);
    }
}
