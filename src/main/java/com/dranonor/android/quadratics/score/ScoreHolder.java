/*
 * Holds one level's score state, the total, longest chain, each move's score and the power-up
 * flag, and turns it into LevelStats.
 */
package com.dranonor.android.quadratics.score;

import com.dranonor.android.quadratics.level.LevelStats;

import java.util.ArrayList;

public class ScoreHolder {
	private String levelId;
	private int score;
	private int longestChain;
	private ArrayList<Integer> moveScores;
	private boolean usedPowerUps;
	
	public ScoreHolder() {
		// reset creates moveScores, so the list is non-null after construction.
		reset();
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getScore() {
		return score;
	}
	
	/**
	 * Adds to the total and records the value as a move, unlike addScore, which changes only the
	 * total.
	 */
	public void recordScore(int score) {
		addScore(score);
		moveScores.add(score);
	}
	
	public void addScore(int score) {
		this.score += score;
	}
	
	public int getLongestChain() {
		return longestChain;
	}
	
	public void setLongestChain(int chain) {
		// Keeps the larger value, so the chain length can only grow until reset.
		longestChain = Math.max(longestChain, chain);
	}
	
	public ArrayList<Integer> getMoveScores() {
		return moveScores;
	}
	
	public void setMoveScores(ArrayList<Integer> moveScores) {
		this.moveScores = moveScores;
	}
	
	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	
	public boolean usedPowerUps() {
		return usedPowerUps;
	}
	
	public void setUsedPowerUps(boolean usedPowerUps) {
		this.usedPowerUps = usedPowerUps;
	}
	
	public LevelStats getLevelStats() {
		// Best move and average both come from moveScores alone; with no moves both stay 0.
		int mostValueableMoveValue = 0;
		int average = 0;
		for (int s : getMoveScores()) {
			mostValueableMoveValue = Math.max(mostValueableMoveValue, s);
			average += s;
		}
		
		// Rounded to the nearest point: moves scoring 25 and 30 give 28.
		average = getMoveScores().size() > 0 ? Math.round((float) average / getMoveScores().size()) : 0;
		LevelStats stats = new LevelStats();
		stats.setLevelId(levelId);
		stats.setScore(score);
		stats.setLongestChain(longestChain);
		stats.setAveragePoints(average);
		stats.setMostValueableMoveValue(mostValueableMoveValue);
		return stats;
	}
	
	/**
	 * Returns copy of {@link ScoreHolder}. Please note that the move scores {@link ArrayList} is shared with the
	 * copy, not duplicated.
	 */
	public ScoreHolder copy() {
		ScoreHolder scoreHolder = new ScoreHolder();
		scoreHolder.setLevelId(levelId);
		scoreHolder.setScore(score);
		scoreHolder.setMoveScores(moveScores);
		scoreHolder.setUsedPowerUps(usedPowerUps);
		scoreHolder.setLongestChain(longestChain);
		return scoreHolder;
	}

	/**
	 * Clears all fields. After invoking this method class will be reseted to its initial state
	 */
	public void reset() {
		score = 0;
		longestChain = 0;
		usedPowerUps = false;
		// A new list is made rather than clearing the old one, so copies sharing the previous list
		// keep their move scores; levelId is left unchanged.
		moveScores = new ArrayList<Integer>();
	}
}
