/*
 * Abstract base for an ad provider: it holds the Activity, a state listener and flags that track
 * the current ad from available through ready, playing, completed and closed. The abstract init,
 * preparePlay and playAd are implemented by subclasses. Subclasses flip the flags from their
 * provider's callbacks and call notifyListener, so the owner can read the new state through the
 * getters. The Activity's lifecycle and back-press events are forwarded to the on* hooks, which do
 * nothing unless overridden.
 */
package com.dranonor.android.quadratics.ads.network;

import android.app.Activity;

import com.dranonor.android.quadratics.ads.Network;

public abstract class AdNetwork {

    protected final Activity activity;
    protected final AddNetworkStateListener listener;
    /**
     * Starts as Network.VOID; subclasses assign their own value, which getTag and printState read.
     */
    protected Network network;

    // relevant ad network state
    protected boolean adAvailable = true;
    protected boolean readyToPlay;
    protected boolean playing;
    protected boolean completed;
    protected boolean rewardSuccessful;
    protected boolean closed;

    public AdNetwork(final Activity _activity, final AddNetworkStateListener _listener) {
        this.activity = _activity;
        this.listener = _listener;
        this.network = Network.VOID;
    }

    /**
     * Puts every flag back to its starting value, with adAvailable true, and tells the listener
     * once, after all flags are set.
     */
    public void reset() {
        this.adAvailable = true;
        this.readyToPlay = false;
        this.playing = false;
        this.completed = false;
        this.rewardSuccessful = false;
        this.closed = false;
        notifyListener();
    }

    public abstract void init();

    public abstract void preparePlay();

    public abstract void playAd();

    public void onStart() {  /* empty default implementation */ }

    public void onResume() { /* empty default implementation */ }

    public void onPause() { /* empty default implementation */ }

    public void onStop() { /* empty default implementation */ }

    public void onDestroy() { /* empty default implementation */ }

    public boolean onBackPressed() {
        return !playing;
    }

    // basic getter/setter
    public String getTag() {
        return this.getNetwork().tag;
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    public boolean isReadyToPlay() {
        return readyToPlay;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isRewardSuccessful() {
        return rewardSuccessful;
    }

    /**
     * Clears the reward flag without notifying the listener, so a caller can consume a reward
     * without raising another state change.
     */
    public void unsetRewardSuccessful() {
        this.rewardSuccessful = false;
    }

    public boolean isClosed() {
        return closed;
    }

    public Network getNetwork() {
        return network;
    }

    protected void notifyListener() {
        listener.onStateChanged();
    }

    public String printState() {
        return network.tag + "{" +
                "adAvailable=" + adAvailable + ", " +
                "readyToPlay=" + readyToPlay + ", " +
                "playing=" + playing + ", " +
                "completed=" + completed + ", " +
                "rewardSuccessful=" + rewardSuccessful + ", " +
                "closed=" + closed + '}';
    }

    // callback interface to pass network related state changes upwards
    public interface AddNetworkStateListener {
        void onStateChanged();
    }
}
