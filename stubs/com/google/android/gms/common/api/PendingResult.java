// Local stand-in for Google Play services' PendingResult, not the real one.
package com.google.android.gms.common.api;

/**
 * A call's result; the stand-in service has answered by the time this is handed out.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
