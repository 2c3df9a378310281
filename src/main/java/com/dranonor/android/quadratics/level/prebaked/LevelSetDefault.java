/*
 * Defines four endless-mode levels: a move-limited and a time-limited variant, each in a plain and
 * a hard form. They are built once in the static initializer and appended to DEFAULT_LEVEL_LIST in
 * declaration order. The hard forms reuse the plain parameters but pre-place four fixed squares
 * and mark the board as having empty squares. addLevel takes each level's short id from the last
 * underscore-separated token of its full id.
 */
package com.dranonor.android.quadratics.level.prebaked;

import com.dranonor.android.quadratics.badge.SquareBadge;
import com.dranonor.android.quadratics.level.Level;
import com.dranonor.android.quadratics.level.LevelMode;
import com.dranonor.android.quadratics.level.LevelModeParameter;
import com.dranonor.android.quadratics.level.LevelPlayboard;
import com.dranonor.android.quadratics.playboard.PlayboardDimensions;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquareColorSet;
import com.dranonor.android.quadratics.square.SquarePosition;
import com.dranonor.android.quadratics.time.GameConstraint;

import java.util.ArrayList;

public class LevelSetDefault
{

	public static final SquareColorSet SMALL_COLOR_SET = new SquareColorSet(SquareColorSet.SMALL_COLOR_SET);
	public static final SquareColorSet DEFAULT_COLOR_SET = new SquareColorSet(SquareColorSet.DEFAULT_COLOR_SET);
	public static final SquareColorSet EXTENDED_COLOR_SET = new SquareColorSet(SquareColorSet.EXTENDED_COLOR_SET);

	/**
	 * Must stay above the static block, since static initializers run in source order and addLevel
	 * would otherwise add to a null list.
	 */
	public static final ArrayList<Level> DEFAULT_LEVEL_LIST = new ArrayList<Level>();

	public static final String LEVEL_DEFAULT_MOVE_ID = "Level_Default_MOVE";
	/**
	 * Built from the move id, so it reads "Level_Default_MOVE_HARD"; addLevel relies on the
	 * underscore before HARD.
	 */
	public static final String LEVEL_DEFAULT_MOVE_HARD_ID = LEVEL_DEFAULT_MOVE_ID + "_HARD";
	public static final String LEVEL_DEFAULT_TIME_ID = "Level_Default_TIME";
	public static final String LEVEL_DEFAULT_TIME_HARD_ID = LEVEL_DEFAULT_TIME_ID + "_HARD";

	private static final String LEVEL_ID_SEPARATOR = "_";

	public static final String DEFAULT_TAG = "Default";

	static
	{
		{
			// Level Default MOVE.
			String levelId = LEVEL_DEFAULT_MOVE_ID;

			// The plain move variant asks for a 700-point goal within 30 moves on a 6 by 6 board.
			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(700);
			levelModeParameter.setMaxMoves(30);
			levelModeParameter.setConstraintType(GameConstraint.Type.MOVE);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(6, 6);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, DEFAULT_COLOR_SET);

			addLevel(levelId, levelModeParameter, levelPlayboard);
		}

		{
			// Level Default hard MOVE.
			String levelId = LEVEL_DEFAULT_MOVE_HARD_ID;

			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(700);
			levelModeParameter.setMaxMoves(30);
			levelModeParameter.setConstraintType(GameConstraint.Type.MOVE);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(6, 6);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, DEFAULT_COLOR_SET);

			// All four fixed squares share the color value 5898240 and carry no badge. Their
			// positions (2,2), (5,2), (2,5) and (5,5) form the corners of a square three steps
			// wide.
			Square fixedSquare1 = new Square(new SquarePosition(2, 2), 5898240, SquareBadge.NONE);
			fixedSquare1.setFixed(true);
			Square fixedSquare2 = new Square(new SquarePosition(5, 2), 5898240, SquareBadge.NONE);
			fixedSquare2.setFixed(true);
			Square fixedSquare3 = new Square(new SquarePosition(2, 5), 5898240, SquareBadge.NONE);
			fixedSquare3.setFixed(true);
			Square fixedSquare4 = new Square(new SquarePosition(5, 5), 5898240, SquareBadge.NONE);
			fixedSquare4.setFixed(true);

			levelPlayboard.addSquare(fixedSquare1);
			levelPlayboard.addSquare(fixedSquare2);
			levelPlayboard.addSquare(fixedSquare3);
			levelPlayboard.addSquare(fixedSquare4);
			// Set together with the fixed squares; the plain variants never call it.
			levelPlayboard.setHasEmptySquares(true);

			addLevel(levelId, levelModeParameter, levelPlayboard);
		}

		{
			// Level Default TIME.
			String levelId = LEVEL_DEFAULT_TIME_ID;

			// Swaps setMaxMoves for setMaxTime(60) and the constraint type for TIME. Its point
			// goal of 70 is a tenth of the move variants' 700.
			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(70);
			levelModeParameter.setMaxTime(60);
			levelModeParameter.setConstraintType(GameConstraint.Type.TIME);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(6, 6);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, DEFAULT_COLOR_SET);

			addLevel(levelId, levelModeParameter, levelPlayboard);
		}

		{
			// Level Default hard TIME.
			String levelId = LEVEL_DEFAULT_TIME_HARD_ID;

			LevelModeParameter levelModeParameter = new LevelModeParameter();
			levelModeParameter.setPointGoal(70);
			levelModeParameter.setMaxTime(60);
			levelModeParameter.setConstraintType(GameConstraint.Type.TIME);

			PlayboardDimensions playboardDimension = new PlayboardDimensions(6, 6);
			LevelPlayboard levelPlayboard = new LevelPlayboard(playboardDimension, DEFAULT_COLOR_SET);

			// Same four fixed squares as the hard move variant, built again here so this playboard
			// receives its own Square objects.
			Square fixedSquare1 = new Square(new SquarePosition(2, 2), 5898240, SquareBadge.NONE);
			fixedSquare1.setFixed(true);
			Square fixedSquare2 = new Square(new SquarePosition(5, 2), 5898240, SquareBadge.NONE);
			fixedSquare2.setFixed(true);
			Square fixedSquare3 = new Square(new SquarePosition(2, 5), 5898240, SquareBadge.NONE);
			fixedSquare3.setFixed(true);
			Square fixedSquare4 = new Square(new SquarePosition(5, 5), 5898240, SquareBadge.NONE);
			fixedSquare4.setFixed(true);

			levelPlayboard.addSquare(fixedSquare1);
			levelPlayboard.addSquare(fixedSquare2);
			levelPlayboard.addSquare(fixedSquare3);
			levelPlayboard.addSquare(fixedSquare4);
			levelPlayboard.setHasEmptySquares(true);

			addLevel(levelId, levelModeParameter, levelPlayboard);
		}

	}

	private static void addLevel(String levelId, LevelModeParameter levelModeParameter, LevelPlayboard levelPlayboard)
	{
		// split takes a regular expression, but "_" has no special meaning in one, so it splits on
		// each underscore. "Level_Default_TIME" gives ["Level", "Default", "TIME"] and the short
		// id "TIME". Both hard ids end in "_HARD", so both hard levels get the short id "HARD".
		String[] splittedId = levelId.split(LEVEL_ID_SEPARATOR);
		// Every default level uses ENDLESS mode, whatever its constraint type.
		Level level = new Level(levelId, splittedId[splittedId.length - 1], LevelMode.ENDLESS);
		level.setLevelModeParameter(levelModeParameter);
		level.setLevelPlayboard(levelPlayboard);

		DEFAULT_LEVEL_LIST.add(level);
	}
}
