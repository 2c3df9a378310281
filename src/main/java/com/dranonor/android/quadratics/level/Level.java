/*
 * Bundles one level's identity, mode and optional parts, which are its stats, its mode parameters
 * and its playboard. The constructor fixes id, name and mode, and these three have no setters. The
 * other three parts start as null and are attached later through setters.
 */
package com.dranonor.android.quadratics.level;

public class Level {
	
	private String id;
	private String name;
		
	private LevelStats levelStats;
	private LevelMode levelMode;
	private LevelModeParameter levelModeParameter;
	private LevelPlayboard levelPlayboard;

	public Level(String anId, String aName, LevelMode aLevelMode){
		this.id = anId;
		this.name = aName;
		this.levelMode = aLevelMode;
	}
	
	public String getId(){
		return this.id;
	}
	
	public String getName(){
		return this.name;
	}
	
	/**
	 * Returns null until setLevelStats has been called; the same holds for the mode-parameter and
	 * playboard getters.
	 */
	public LevelStats getLevelStats(){
		return this.levelStats;
	}
	
	public LevelMode getLevelMode(){
		return this.levelMode;
	}
	
	public LevelModeParameter getLevelModeParameter(){
		return this.levelModeParameter;
	}
	
	public LevelPlayboard getLevelPlayboard(){
		return this.levelPlayboard;
	}

	public void setLevelStats(LevelStats aLevelStats){
		this.levelStats = aLevelStats;
	}
	
	public void setLevelModeParameter(LevelModeParameter aLevelModeParameter){
		this.levelModeParameter = aLevelModeParameter;
	}
	
	public void setLevelPlayboard(LevelPlayboard aLevelPlayboard){
		this.levelPlayboard = aLevelPlayboard;
	}
}
