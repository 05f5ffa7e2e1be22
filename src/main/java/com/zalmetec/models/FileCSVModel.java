package com.zalmetec.models;

/**
 * One row of the server catalogue songsJson.json: a file or folder name and the folder it is in.
 */
public class FileCSVModel {

	private String fileName;
	private String parentPath;

	public String getFileName() {
		return fileName;
	}

	public String getParentPath() {
		return parentPath;
	}
}
