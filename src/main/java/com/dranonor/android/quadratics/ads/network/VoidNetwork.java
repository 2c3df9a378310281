/*
 * Placeholder network with no ads: it starts with adAvailable false, and its init, preparePlay and
 * playAd do nothing.
 */
package com.dranonor.android.quadratics.ads.network;

import android.app.Activity;

public class VoidNetwork extends AdNetwork {

    public VoidNetwork(Activity _activity, AddNetworkStateListener _listener) {
        super(_activity, _listener);
        adAvailable = false;
    }

    @Override
    public void init() { /* empty default implementation */ }

    @Override
    public void preparePlay() { /* empty default implementation */ }

    @Override
    public void playAd() { /* empty default implementation */ }
}
