/*
 * Holds a version number and a list of FileCSVModel song rows, as a plain data holder with
 * accessors.
 */
package com.zalmetec.models;

import java.util.ArrayList;
import java.util.List;

public class FileResponseModel {
	
	private int version;
	private List<FileCSVModel> songsList;
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<FileCSVModel> getSongsList() {
		// Creates an empty list on first read, so callers never receive null, even after
		// setSongsList(null).
		if(songsList == null)
			songsList = new ArrayList<FileCSVModel>();
		return songsList;
	}
	public void setSongsList(List<FileCSVModel> songsList) {
		this.songsList = songsList;
	}
	
}
