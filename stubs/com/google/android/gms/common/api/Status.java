// Local stand-in for Google Play services' Status, not the real one.
package com.google.android.gms.common.api;

/**
 * A call's outcome: 0 is success, any other code a failure.
 */
public class Status {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
