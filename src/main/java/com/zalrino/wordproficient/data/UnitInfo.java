package com.zalrino.wordproficient.data;

/**
 * A unit's ID and name; UnitAdapter shows the name on each card.
 */
public class UnitInfo {
	private String UnitID;
	private String UnitName;

	public String getUnitID() {
		return UnitID;
	}

	public String getUnitName() {
		return UnitName;
	}
}
