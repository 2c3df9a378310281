package com.dranonor.android.quadratics.ads;

/**
 * Each constant carries a tag string; onAdCompleted reports which network played.
 */
public enum Network {
	CHARTBOOST ("Ad_Chartboost"),
	ADCOLONY ("Ad_AdColony"),
	AIRPUSH ("Ad_Airpush"),
	VOID ("Ad_Void");
	
	public String tag;
	
	private Network(String tag) {
		this.tag = tag;
	}
}
