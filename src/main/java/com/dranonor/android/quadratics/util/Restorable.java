/*
 * Contract for objects that write their state into a Bundle and read it back.
 */
package com.dranonor.android.quadratics.util;

import android.os.Bundle;

public interface Restorable {
    void save(Bundle bundle);
    void restore(Bundle bundle);
}
