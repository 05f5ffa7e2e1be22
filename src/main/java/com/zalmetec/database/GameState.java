/*
 * Keeps app-wide state behind a lazily created singleton: three name-keyed track maps, server
 * listings by folder path, and a saved volume. The audio and video maps are filled by walking the
 * bundled asset tree through Utils.listAssetFolders, so Utils.context must be set first. Callers
 * fill the song records and the listings. searchSongs scans all three maps.
 */
package com.zalmetec.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.custom.api.Entity;
import com.custom.api.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's shared state: the bundled audio and video files and the synced server songs by name,
 * the server folder listings by path, and the music volume saved by a mute.
 */
public class GameState {

	private static GameState gameState = null;
	/**
	 * Keyed by bare file name in sorted order, so a/x.mp3 and b/x.mp3 leave one entry, the one
	 * seen last.
	 */
	private final Map<String, Entity> audioDictionary = new TreeMap<String, Entity>();
	private final Map<String, Entity> videoDictionary = new TreeMap<String, Entity>();
	private final Map<String, Entity> songRecords = new TreeMap<String, Entity>();
	private final Hashtable<String, ArrayList<Entity>> serverHashTable = new Hashtable<String, ArrayList<Entity>>();
	/**
	 * -1 means no volume has been saved.
	 */
	private int prevVolume = -1;

	private GameState() {
	}

	public static GameState getGameStateInstance() {
		if (gameState == null) {
			gameState = new GameState();
		}
		return gameState;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The bundled audio files under the asset folder mainfolder, read through Utils.context.
	 */
	public void loadAudioDictionary() {
		loadDictionary("mainfolder", audioDictionary, ".mp3", ".wav", ".ogg");
	}

	public void loadVideoDictionary() {
		loadDictionary("mainfolder", videoDictionary, ".mp4", ".3gp", ".avi", ".wmv", ".mov", ".mkv");
	}

	private void loadDictionary(String path, Map<String, Entity> dictionary, String... extensions) {
		for (Entity entity : Utils.listAssetFolders(path, Utils.context, null, null)) {
			if (entity.isDirectory()) {
				// Names without a dot count as folders and are walked recursively.
				loadDictionary(entity.getfPath(), dictionary, extensions);
				continue;
			}
			for (String extension : extensions) {
				// Only the name is lowered, so extensions must be given in lower case; Track.MP3
				// matches .mp3.
				if (entity.getfName().toLowerCase().endsWith(extension)) {
					dictionary.put(entity.getfName(), entity);
				}
			}
		}
	}

	public void insertSongRecord(String name, Entity entity) {
		songRecords.put(name, entity);
	}

	public void insertServerRecord(String path, ArrayList<Entity> list) {
		// Replaces any earlier list for the path; listAssetFolders with a host returns this stored
		// list.
		serverHashTable.put(path, list);
	}

	public Hashtable<String, ArrayList<Entity>> getServerHashTable() {
		// Returns the live table, not a copy.
		return serverHashTable;
	}

	/**
	 * The bundled and synced tracks whose names contain text, ignoring case.
	 */
	public ArrayList<Entity> searchSongs(String text) {
		ArrayList<Entity> found = new ArrayList<Entity>();
		String lower = text.toLowerCase();
		// An entity held in two maps is added twice, and empty text matches every entry.
		for (Map<String, Entity> dictionary : Arrays.asList(audioDictionary, videoDictionary, songRecords)) {
			for (Entity entity : dictionary.values()) {
				if (entity.getfName().toLowerCase().contains(lower)) {
					found.add(entity);
				}
			}
		}
		return found;
	}

	public int getPrevVolume() {
		return prevVolume;
	}

	public void setPrevVolume(int prevVolume) {
		this.prevVolume = prevVolume;
	}
}
