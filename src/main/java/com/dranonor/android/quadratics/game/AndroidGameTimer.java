/*
 * Counts a time limit down using a Handler bound to the looper of the thread that creates it.
 * run() posts a runnable every 1050 ms that subtracts 1000 ms from currentTime, sets limitHit once
 * the time reaches zero and notifies the listener. The maximum and the current time are both in
 * milliseconds, and setConstraintValue takes seconds. pause stops the ticks, and restore notifies
 * the listener after reading the three saved values.
 */
package com.dranonor.android.quadratics.game;

import android.os.Bundle;
import android.os.Handler;

import com.dranonor.android.quadratics.time.GameConstraint;
import com.dranonor.android.quadratics.util.Restorable;

public class AndroidGameTimer implements GameConstraint, Restorable {

	/**
	 * The maximum time in milliseconds; setConstraintValue(30) stores 30000.
	 */
	private int milliSeconds;
	/**
	 * Starts at 0, so the first tick always passes the elapsed-time check.
	 */
	private long lastUpdateTimeMillis;
	private int currentTime;
	private boolean limitHit;
	
	private static final int DELTA_TIME_MILLIS = 1000;
	/**
	 * Ticks are posted this far apart, and reduceTime also requires this much time since the last
	 * decrement, so only 1000 ms are removed per tick of at least 1050 ms.
	 */
	private static final int DELTA_TIME_DELAY_MILLIS = 1050;
	
	private boolean running = false;
	
	private static final String TAG_TIME = "milliseconds";
	private static final String TAG_CURRENTTIME = "currentTime";
	private static final String TAG_LIMITHIT = "limitHit";
	
	Handler timerHandler = new Handler();
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			reduceTime();
			timerHandler.postDelayed(timerRunnable, DELTA_TIME_DELAY_MILLIS);
		}
	};

	private OnGameConstraintChangedListener timerChangedListener;
	
	public AndroidGameTimer() {
		this.limitHit = false;
	}
	
	@Override
	public void run() {
		running = true;
		timerHandler.postDelayed(timerRunnable, DELTA_TIME_DELAY_MILLIS);
	}
	
	@Override
	public void pause() {
		running = false;
		timerHandler.removeCallbacks(timerRunnable);
	}
	
	/**
	 * Time does not change on moves, so consume and performUndo do nothing.
	 */
	@Override
	public void consume() {
	}
	
	@Override
	public void performUndo() {
	}
	
	@Override
	public boolean limitHit() {
		return limitHit;
	}
	
	@Override
	public Type getType() {
		return Type.TIME;
	}
	
	
	@Override
	public int getConstraintValue() {
		return getTime();
	}

	public void save(Bundle bundle) {
		bundle.putInt(TAG_TIME, milliSeconds);
		bundle.putInt(TAG_CURRENTTIME, currentTime);
		bundle.putBoolean(TAG_LIMITHIT, limitHit);
	}

	public void restore(Bundle bundle) {
		milliSeconds = bundle.getInt(TAG_TIME);
		currentTime = bundle.getInt(TAG_CURRENTTIME);
		limitHit = bundle.getBoolean(TAG_LIMITHIT);
		notifyListener();
	}

	public int getTime() {
		return currentTime;
	}

	public void setConstraintValue(int seconds) {
		milliSeconds = seconds * 1000;
		reset();
	}
	
	/**
	 * Add a certain deltaTime to the current time
	 */
	@Override
	public void add(int deltaTime) {
		// Only adjusts the time; limitHit is not re-evaluated here, only on a later tick or in
		// reset.
		currentTime += deltaTime;
		notifyListener();
	}
	
	public int getMaximumValue() {
		return milliSeconds;
	}
	
	public void setConstraintChangedListener(OnGameConstraintChangedListener listener) {
		this.timerChangedListener = listener;
	}

	/**
	 * Stops ticking and refills the time to the maximum; run() must be called again to resume.
	 */
	public void reset() {
		pause();
		currentTime = milliSeconds;
		limitHit = false;
		notifyListener();
	}
	

	private void reduceTime() {
		long currentTimeMillies = System.currentTimeMillis();
		if (running) {
			// For example, with currentTime at 2000, two passing ticks give 1000 and then 0, and
			// the second sets limitHit.
			if (currentTimeMillies - lastUpdateTimeMillis >= DELTA_TIME_DELAY_MILLIS) {
				lastUpdateTimeMillis = System.currentTimeMillis();
				currentTime -= DELTA_TIME_MILLIS;
				if (currentTime <= 0) {
					limitHit = true;
				}
				notifyListener();
			}
		} else {
			timerHandler.removeCallbacks(timerRunnable);
		}
	}
	
	private void notifyListener() {
		if (timerChangedListener != null) {
			timerChangedListener.onGameTimeConstraintChanged(this);
		}
	}
}
