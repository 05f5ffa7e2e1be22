package com.custom.api;

/**
 * A home page row: the key names the MainFunctionsExecutor method it runs, the value is shown.
 */
public class MainPageEntry {

	private final String keyString;
	private final String valString;

	public MainPageEntry(String key, String val) {
		keyString = key;
		valString = val;
	}

	public String getKeyString() {
		return keyString;
	}

	public String getValString() {
		return valString;
	}
}
