package com.custom.api;

/**
 * One listed folder or file, bundled (an asset path) or on the server (a path under the server's
 * host, with FlocalParentPath naming its folder's copy on external storage).
 */
public class Entity {

	private String fName;
	private String fPath;
	private String fParentPath;
	private String fParentName;
	private String FlocalParentPath;
	private boolean serverEntity = false;
	private boolean directory = false;

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public String getfPath() {
		return fPath;
	}

	public void setfPath(String fPath) {
		this.fPath = fPath;
	}

	public String getfParentPath() {
		return fParentPath;
	}

	public void setfParentPath(String fParentPath) {
		this.fParentPath = fParentPath;
	}

	public String getfParentName() {
		return fParentName;
	}

	public void setfParentName(String fParentName) {
		this.fParentName = fParentName;
	}

	public String getFlocalParentPath() {
		return FlocalParentPath;
	}

	public void setFlocalParentPath(String flocalParentPath) {
		FlocalParentPath = flocalParentPath;
	}

	public boolean isServerEntity() {
		return serverEntity;
	}

	public void setServerEntity(boolean serverEntity) {
		this.serverEntity = serverEntity;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
}
