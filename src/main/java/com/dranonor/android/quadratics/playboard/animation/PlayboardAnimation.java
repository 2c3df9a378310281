/*
 * Builds the playboard's property animations: cleared squares shrinking and fading, squares
 * sliding down into their new places, and a row-by-row pulse at game start. Each public method
 * gathers one ObjectAnimator per square into the shared static list and returns an unstarted
 * AnimatorSet that plays them together. The list is cleared at the start of each call and copied
 * into an array before wrapping, so a returned set survives later calls, but calls must not
 * interleave. Vanishing reads the board before the move, coming in the board after it.
 */
package com.dranonor.android.quadratics.playboard.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dranonor.android.quadratics.playboard.Playboard;
import com.dranonor.android.quadratics.selection.SelectedRectangle;
import com.dranonor.android.quadratics.selection.SelectedSquares;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquarePosition;
import com.dranonor.android.quadratics.ui.PlayboardLayout;
import com.dranonor.android.quadratics.ui.SquareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayboardAnimation {

	/**
	 * Starting alpha and scale the start-game animation puts on every view while its row waits.
	 */
	public static final float INITIAL_SCALE_X = 0.75f;
	public static final float INITIAL_SCALE_Y = 0.75f;
	public static final float INITIAL_ALPHA = 0.75f;
	
	private static final HashMap<Integer, AtomicInteger> xMoveList = new HashMap<Integer, AtomicInteger>();
	private static final ArrayList<ObjectAnimator> objectAnimators = new ArrayList<ObjectAnimator>();
	
	/**
	 * Get vanish animation for selected squares
	 * @param selectedSquares Squares to be vanished
	 * @param playboardLayout Current playboard layout
	 * @param previousState Previous playboard state before applying changes
	 */
	public static AnimatorSet getVanishAnimation(SelectedSquares selectedSquares, PlayboardLayout playboardLayout, Playboard.PlayboardState previousState) {
		objectAnimators.clear();
		xMoveList.clear();
		SelectedRectangle selectedRectangle = selectedSquares.getRectangle();
		
		// Scans from the rectangle's bottom row up to row 1 across its columns, looking each
		// square up in the state before the move.
		for (int y = selectedRectangle.getMaxY(); y >= 1; y--) {
			for (int x = selectedRectangle.getMinX(); x <= selectedRectangle.getMaxX(); x++) {
				Square square = previousState.get(x, y);
				AtomicInteger modificationPair = xMoveList.get(x);
				if (selectedSquares.contains(square)) {
					objectAnimators.add(makeVanishAnimation(playboardLayout, y, x));
					if (modificationPair == null) {
						modificationPair = new AtomicInteger();
						modificationPair.set(1);
						xMoveList.put(x, modificationPair);
					} else {
						modificationPair.incrementAndGet();
					}
				}
			}
		}
		AnimatorSet vanishingViews = new AnimatorSet();
		vanishingViews.playTogether(objectAnimators.toArray(new ObjectAnimator[objectAnimators.size()]));
		vanishingViews.setInterpolator(new AccelerateInterpolator());
		
		return vanishingViews;
	}
	
	/**
	 * Get come in (from the top) animation for selected squares
	 * @param selectedSquares Squares to be replaced and animated
	 * @param playboardLayout Current playboard layout
	 * @param playboard Playboard current state (after changes)
	 */
	public static AnimatorSet getComeInAnimation(SelectedSquares selectedSquares, PlayboardLayout playboardLayout, Playboard playboard) {
		objectAnimators.clear();
		SquareView squareView = playboardLayout.get(new SquarePosition(1, 1));
		int squareSize = playboardLayout.getSquareSize();
		int squareSpacing = squareView.getSpacing();
		int initialYDiff = playboardLayout.getSquareMargin();
		
		SelectedRectangle selectedRectangle = selectedSquares.getRectangle();
		HashSet<SquarePosition> selectedPositions = new HashSet<SquarePosition>(selectedSquares.getCount());
		for (Square square : selectedSquares) {
			selectedPositions.add(square.getPosition());
		}
		// One mutable position is reused for every lookup; matching in the HashSet depends on
		// SquarePosition comparing by coordinates.
		SquarePosition runningPosition = new SquarePosition(1, 1);
		
		for (int x = selectedRectangle.getMinX(); x <= selectedRectangle.getMaxX(); x++) {
			int offsetY = 0;
			// startY turns on at the lowest selected cell of the column and stays on, so each
			// non-fixed square from there up to row 1 slides in.
			boolean startY = false;
			for (int y = selectedRectangle.getMaxY(); y >= 1; y--) {
				runningPosition.setX(x);
				runningPosition.setY(y);
				if (!startY && selectedPositions.contains(runningPosition)) {
					startY = true;
				}
				if (startY && !playboard.get(x, y).isFixed()) {
					// offsetY counts rows from the rectangle's bottom, not from the first selected
					// cell: with maxY 6, a square in row 4 has offsetY 2 and starts squareSize * 3
					// + margin + spacing pixels above its place.
					objectAnimators.add(makeComeInAnimation(playboardLayout, playboard, y, x, squareSize * (offsetY + 1) + initialYDiff + squareSpacing));
				}
				offsetY++;
			}
		}
		AnimatorSet comeInViews = new AnimatorSet();
		comeInViews.playTogether(objectAnimators.toArray(new ObjectAnimator[objectAnimators.size()]));
		
		return comeInViews;
	}
	
	/**
	 * Row y starts after y * 65 ms, so row 1 goes first and on an 8-row board the last row starts
	 * at 520 ms.
	 */
	public static AnimatorSet getStartGameAnimation(PlayboardLayout playboardLayout, Playboard playboard) {
		objectAnimators.clear();
		final int initialDelay = 65;
		AnimatorSet bundle = new AnimatorSet();
		AnimatorSet[] comeInViews = new AnimatorSet[playboard.getHeight()];
		for (int y = 1; y <= playboard.getHeight(); y++) {
			for (int x = 1; x <= playboard.getWidth(); x++) {
				objectAnimators.add(makeStartAnimation(playboardLayout, x, y));
			}
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(objectAnimators.toArray(new ObjectAnimator[objectAnimators.size()]));
			animatorSet.setStartDelay(y * initialDelay);
			comeInViews[playboard.getHeight() - y] = animatorSet;
			objectAnimators.clear();
		}
		bundle.playTogether(comeInViews);
		
		return bundle;
	}
	
	private static ObjectAnimator makeVanishAnimation(PlayboardLayout playboardLayout, int y, int x) {
		SquareView squareView = playboardLayout.get(new SquarePosition(x, y));
		// Shrinks to a fifth of its size and fades to a quarter opacity; the view keeps these
		// values after the animation ends.
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0.25f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.2f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.2f);
		return ObjectAnimator.ofPropertyValuesHolder(squareView, alpha, scaleX, scaleY);
	}
	
	private static ObjectAnimator makeComeInAnimation(PlayboardLayout playboardLayout, Playboard playboard, int y, int x, int yUp) {
		SquareView squareView = playboardLayout.get(new SquarePosition(x, y));
		// Rebinds the view to the square now at this position and undoes leftover vanish alpha and
		// scale before moving it.
		squareView.setSquare(playboard.get(x, y));
		squareView.setAlpha(1);
		squareView.setScaleX(1);
		squareView.setScaleY(1);
		// Places the view yUp pixels above its slot; the single-value TRANSLATION_Y holder
		// animates from that current offset back to 0.
		squareView.setTranslationY(-yUp);
		PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0);
		return ObjectAnimator.ofPropertyValuesHolder(squareView, propertyY);
	}
	
	private static ObjectAnimator makeStartAnimation(PlayboardLayout playboardLayout, int x, int y) {
		SquareView squareView = playboardLayout.get(new SquarePosition(x, y));
		// Set on the view now, not only as keyframes, so it already looks shrunk while its row
		// waits out its start delay.
		squareView.setAlpha(INITIAL_ALPHA);
		squareView.setScaleX(INITIAL_SCALE_X);
		squareView.setScaleY(INITIAL_SCALE_Y);
		// Keyframes dip to 0.25 alpha and 0.2 scale before growing to full size, giving a pulse
		// rather than a plain fade-in.
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, INITIAL_ALPHA, 0.25f, 1);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, INITIAL_SCALE_X, 0.2f, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, INITIAL_SCALE_Y, 0.2f, 1);
		return ObjectAnimator.ofPropertyValuesHolder(squareView, alpha, scaleX, scaleY);
	}
}
