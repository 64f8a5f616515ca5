package com.zalrino.wordproficient.data;

/**
 * An edition's ID and name, readable only through getters.
 */
public class EditionInfo {
	private String EditionID;
	private String EditionName;

	public String getEditionID() {
		return EditionID;
	}

	public String getEditionName() {
		return EditionName;
	}
}
