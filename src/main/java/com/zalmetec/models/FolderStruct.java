/*
 * Pairs a list of folder entities with a list of file entities; both start as null until set.
 */
package com.zalmetec.models;

import com.custom.api.Entity;

import java.util.ArrayList;

public class FolderStruct {
	
	ArrayList<Entity> folders = null;
	ArrayList<Entity> files = null;
	
	public ArrayList<Entity> getFolders() {
		return folders;
	}
	public void setFolders(ArrayList<Entity> folders) {
		this.folders = folders;
	}
	public ArrayList<Entity> getFiles() {
		return files;
	}
	public void setFiles(ArrayList<Entity> files) {
		this.files = files;
	}
	
}
