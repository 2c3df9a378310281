// Local stand-in for the Facebook SDK's SessionState, not the real one.
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED
}
