/*
 * Describes a level's starting board: its dimensions, its color set, squares placed in advance and
 * keyed by position, and a flag for empty squares.
 */
package com.dranonor.android.quadratics.level;

import com.dranonor.android.quadratics.playboard.PlayboardDimensions;
import com.dranonor.android.quadratics.square.Square;
import com.dranonor.android.quadratics.square.SquareColorSet;
import com.dranonor.android.quadratics.square.SquarePosition;

import java.util.HashMap;

public class LevelPlayboard {

	private PlayboardDimensions dimensions;
	private SquareColorSet colorSet;
	
	/**
	 * Keyed by each square's own position, so lookups depend on SquarePosition's equals and
	 * hashCode.
	 */
	private HashMap<SquarePosition, Square> predefinedSquares;
	
	/**
	 * Defaults to false until setHasEmptySquares is called.
	 */
	private boolean hasEmptySquares;
	
	public LevelPlayboard(PlayboardDimensions someDimensions, SquareColorSet aColorSet){
		this.dimensions = someDimensions;
		this.colorSet = aColorSet;
		this.predefinedSquares = new HashMap<SquarePosition, Square>();
	}
	
	/**
	 * Uses HashMap.put, so adding a second square at the same position replaces the earlier one
	 * instead of keeping both.
	 */
	public void addSquare(Square aSquare){
		predefinedSquares.put(aSquare.getPosition(), aSquare);
	}
	
	/**
	 * Returns the live map, not a copy; callers that change it change this playboard's predefined
	 * squares.
	 */
	public HashMap<SquarePosition, Square> getPredefinedSquares(){
		return predefinedSquares;
	}
	
	public PlayboardDimensions getDimensions(){
		return this.dimensions;
	}
	
	public SquareColorSet getColorSet(){
		return this.colorSet;
	}
	
	// Setter + Getter
	public boolean hasEmptySquares(){
		return this.hasEmptySquares;
	}
	
	public void setHasEmptySquares(boolean aHasEmptySquares){
		this.hasEmptySquares = aHasEmptySquares;
	}
}
