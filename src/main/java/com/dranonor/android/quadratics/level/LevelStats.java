/*
 * A plain bean for the result of one level game, with one getter and setter pair per field.
 */
package com.dranonor.android.quadratics.level;

/**
 * The result of one game of a level, stored as JSON as the level's high score.
 */
public class LevelStats {

	/**
	 * Jackson derives each JSON key from the getter and setter names, so renaming one, such as
	 * getMostValueableMoveValue, changes the key that stored high scores were written under.
	 */
	private String levelId;
	private int score;
	private int longestChain;
	private int averagePoints;
	private int mostValueableMoveValue;

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	/**
	 * BaseActivity.submitScore sends only this value to a leaderboard.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLongestChain() {
		return longestChain;
	}

	public void setLongestChain(int longestChain) {
		this.longestChain = longestChain;
	}

	public int getAveragePoints() {
		return averagePoints;
	}

	public void setAveragePoints(int averagePoints) {
		this.averagePoints = averagePoints;
	}

	public int getMostValueableMoveValue() {
		return mostValueableMoveValue;
	}

	public void setMostValueableMoveValue(int mostValueableMoveValue) {
		this.mostValueableMoveValue = mostValueableMoveValue;
	}
}
