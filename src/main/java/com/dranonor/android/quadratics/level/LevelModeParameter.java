/*
 * Carries the per-mode settings of a level: a constraint type with a move or time limit, a point
 * goal, color and amount dot targets, blocked squares and an escape dot count. Each field is set
 * on its own through a setter. A move or time limit of -1 means that limit is not set.
 */
package com.dranonor.android.quadratics.level;

import com.dranonor.android.quadratics.square.SquarePosition;
import com.dranonor.android.quadratics.time.GameConstraint;

import java.util.ArrayList;

public class LevelModeParameter {

	private GameConstraint.Type constraintType;
	/**
	 * -1 is the "unset" marker that getConstraintValue tests for, so a real limit must not use -1.
	 */
	private int maxMoves = -1;
	private int maxTime = -1;
	
	/**
	 * pointGoal and escapeDots default to 0, and the two list fields default to null until their
	 * setters run.
	 */
	private int pointGoal;
	private ArrayList<DotCombination> dotCombinationList;
	
	private ArrayList<SquarePosition> blockedSquares;
	
	private int escapeDots;
	
	public LevelModeParameter(){
		super();
	}
	
	public GameConstraint.Type getConstraintType(){
		return constraintType;
	}
	
	public void setConstraintType(GameConstraint.Type aConstraintType){
		this.constraintType = aConstraintType;
	}
	
	/**
	 * Moves take priority. If maxMoves is not -1 it is returned even when maxTime is also set;
	 * otherwise maxTime is returned if set; otherwise 0. For example, maxMoves 30 with maxTime 60
	 * gives 30. constraintType is not consulted.
	 */
	public int getConstraintValue(){
		if(maxMoves != -1){
			return maxMoves;
		}
		if(maxTime != -1){
			return maxTime;
		}
		return 0;
	}

	public int getMaxMoves(){
		return maxMoves;
	}
	
	public void setMaxMoves(int aMaxMoves){
		this.maxMoves = aMaxMoves;
	}
	
	public int getMaxTime(){
		return maxTime;
	}
	
	public void setMaxTime(int aMaxTime){
		this.maxTime = aMaxTime;
	}
	
	public int getPointGoal(){
		return pointGoal;
	}
	
	public void setPointGoal(int aGoal){
		this.pointGoal = aGoal;
	}
	
	/**
	 * Returns the stored list itself, so changes made by a caller show up in this object.
	 */
	public ArrayList<DotCombination> getDotCombinationList(){
		return dotCombinationList;
	}
	
	public void setDotCombinationList(ArrayList<DotCombination> aDotCombinationList){
		this.dotCombinationList = aDotCombinationList;
	}
	
	/**
	 * Pairs a color int with a required amount. Both fields are final and package-private, so only
	 * code in this package can read them.
	 */
	public static class DotCombination {
		
		final int color;
		final int amount;
		
		public DotCombination(int color, int amount){
			this.color = color;
			this.amount = amount;
		}
	}

	public ArrayList<SquarePosition> getBlockedSquares(){
		return blockedSquares;
	}
	
	public void setBlockedSquares(ArrayList<SquarePosition> aBlockedSquares){
		blockedSquares = aBlockedSquares;
	}
	
	public int getEscapeDots(){
		return escapeDots;
	}
	
	public void setEscapeDots(int anEscapeDots){
		escapeDots = anEscapeDots;
	}
}
