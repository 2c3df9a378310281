// Local stand-in for the Facebook SDK's FacebookOperationCanceledException, not the real one.
package com.facebook;

/**
 * Reported when the user cancels a dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
