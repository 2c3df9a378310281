/*
 * Builds a fixed, ordered list of five points-mode levels once, when the class is first
 * initialized. Each block in the static initializer sets a level's point goal, move limit and
 * board, then hands them to addLevel, which builds the full id and appends the level to
 * LEVEL_LIST. List order therefore matches level number.
 */
package com.dranonor.android.quadratics.level.prebaked;

import com.dranonor.android.quadratics.level.Level;
import com.dranonor.android.quadratics.level.LevelMode;
import com.dranonor.android.quadratics.level.LevelModeParameter;
import com.dranonor.android.quadratics.level.LevelPlayboard;
import com.dranonor.android.quadratics.playboard.PlayboardDimensions;
import com.dranonor.android.quadratics.square.SquareColorSet;
import com.dranonor.android.quadratics.time.GameConstraint;

import java.util.ArrayList;

public class LevelSetA
{

	/**
	 * The same instance is passed to the playboards of levels 1 to 3.
	 */
	public static final SquareColorSet SMALL_COLOR_SET = new SquareColorSet(SquareColorSet.SMALL_COLOR_SET);
	public static final SquareColorSet DEFAULT_COLOR_SET = new SquareColorSet(SquareColorSet.DEFAULT_COLOR_SET);
	public static final SquareColorSet EXTENDED_COLOR_SET = new SquareColorSet(SquareColorSet.EXTENDED_COLOR_SET);

	/**
	 * Must stay declared above the static block, because static initializers run in source order.
	 * If the block ran first, addLevel would find this field still null and throw.
	 */
	public static final ArrayList<Level> LEVEL_LIST = new ArrayList<Level>();

	public static final String LEVEL_ID = "Level_A";
	private static final String LEVEL_ID_SEPARATOR = "_";

	/**
	 * Each inner brace block scopes one level's locals so the same names can be reused, and levels
	 * are added in the order the blocks appear.
	 */
	static
	{
		{
			// Level 1.
			int levelNumber = 1;
			LevelModeParameter levelModeParameter = new LevelModeParameter();
			// Level 1 asks for 700 points within 6 moves on a 5 by 5 board with the small color
			// set. Goals rise to 2000 by level 3.
			levelModeParameter.setPointGoal(700);
			levelModeParameter.setMaxMoves(6);
			levelModeParameter.setConstraintType(GameConstraint.Type.MOVE);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(5, 5);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, SMALL_COLOR_SET);

			addLevel(String.valueOf(levelNumber), levelModeParameter, levelPlayboard);
		}

		{
			// Level 2.
			int levelNumber = 2;
			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(1500);
			levelModeParameter.setMaxMoves(10);
			levelModeParameter.setConstraintType(GameConstraint.Type.MOVE);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(5, 5);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, SMALL_COLOR_SET);

			addLevel(String.valueOf(levelNumber), levelModeParameter, levelPlayboard);
		}

		{
			// Level 3.
			int levelNumber = 3;
			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(2000);
			levelModeParameter.setMaxMoves(20);
			levelModeParameter.setConstraintType(GameConstraint.Type.MOVE);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(6, 6);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, SMALL_COLOR_SET);

			addLevel(String.valueOf(levelNumber), levelModeParameter, levelPlayboard);
		}

		{
			// Level 4.
			int levelNumber = 4;
			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(2000);
			levelModeParameter.setMaxMoves(15);
			levelModeParameter.setConstraintType(GameConstraint.Type.MOVE);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(6, 6);
			// Keeps level 3's 2000-point goal, but allows 15 moves instead of 20 and switches to
			// the default color set.
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, DEFAULT_COLOR_SET);

			addLevel(String.valueOf(levelNumber), levelModeParameter, levelPlayboard);
		}

		{
			// Level 5.
			int levelNumber = 5;
			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(2000);
			levelModeParameter.setMaxMoves(20);
			levelModeParameter.setConstraintType(GameConstraint.Type.MOVE);

			// Sides 5 and 6 make this the only board in the set whose two dimensions differ.
			PlayboardDimensions playboardDimension = new PlayboardDimensions(5, 6);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, DEFAULT_COLOR_SET);

			addLevel(String.valueOf(levelNumber), levelModeParameter, levelPlayboard);
		}
	}

	private static void addLevel(String levelId, LevelModeParameter levelModeParameter, LevelPlayboard levelPlayboard)
	{
		// For level 3 this yields "Level_A_3", while the bare "3" is passed alongside it. Every
		// level here gets POINTS mode.
		String completeLevelId = LEVEL_ID + LEVEL_ID_SEPARATOR + levelId;
		Level level = new Level(completeLevelId, levelId, LevelMode.POINTS);
		level.setLevelModeParameter(levelModeParameter);
		level.setLevelPlayboard(levelPlayboard);

		LEVEL_LIST.add(level);
	}
}
