/*
 * Robolectric tests that start ContentServer and clear the shared GameState server table before
 * each test, then check catalogue sync, server browsing and streaming, downloads, FTP file
 * commands and the recursive FTP walk. Sync begins when the songs list is opened from home, and
 * counts as done once the stored database version is 1 and the table holds the Ghazals folder.
 * Table keys join the host and the remote path, for example SONGS + "/Ghazals"; downloads land
 * under the app folder on external storage.
 */
package com.zalmetec;

import static com.zalmetec.AppTestSupport.clickRow;
import static com.zalmetec.AppTestSupport.confirm;
import static com.zalmetec.AppTestSupport.openNext;
import static com.zalmetec.AppTestSupport.settle;
import static com.zalmetec.AppTestSupport.text;
import static com.zalmetec.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.api.Entity;
import com.custom.api.Utils;
import com.mangdo.surahrahman.R;
import com.zalmetec.database.DataBaseHandler;
import com.zalmetec.database.GameState;
import com.zalmetec.ftpclient.FTPClientHandler;
import com.zalmetec.recipes.CategoryActivity;
import com.zalmetec.utils.DownloadService;
import com.zalmetec.utils.PreferencesHandler;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Server track download, catalogue sync, server browsing and streaming, FTP file operations and
 * the FTP tree walk, against the content-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	/**
	 * Table key for the server's songs folder: the host followed by the remote path.
	 */
	private static final String SONGS = "ftp.songhost.example/public_html/Songs";
	/**
	 * HTTP URL of the one Ghazals track, as the player streams it.
	 */
	private static final String TRACK_URL = "http://songhost.example/Songs/Ghazals/Night_Song.wav";
	/**
	 * The live table from the GameState singleton, so clearing it here also clears what the app
	 * sees.
	 */
	private final Hashtable<String, ArrayList<Entity>> serverRecords = GameState.getGameStateInstance().getServerHashTable();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		ContentServer.start();
		// Clearing first means the wait in syncAndOpenStreams passes only once this test's sync
		// has filled the table again.
		serverRecords.clear();
	}

	private static File inAppFolder(String path) {
		return new File(Environment.getExternalStorageDirectory(), "ZalmeTracks/" + path);
	}

	private static String rowText(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.rowText)).getText().toString();
	}

	private CategoryActivity syncAndOpenStreams() {
		AppTestSupport.startHome().findViewById(R.id.SongsItem).performClick();
		// Sync finishes asynchronously, so both the version and the table entry must be in place
		// before the streams folder is opened.
		waitFor(() -> PreferencesHandler.getDataBaseVersion(app) == 1 && serverRecords.containsKey(SONGS + "/Ghazals"));
		CategoryActivity root = openNext(CategoryActivity.class);
		// Root row 1 is the streams folder, which lists the server folders.
		clickRow(root.getListView(), 1);
		return openNext(CategoryActivity.class);
	}

	@Test
	public void startSyncsTheCatalogueAndTheStreamsFolderListsTheServerFolders() {
		CategoryActivity streams = syncAndOpenStreams();
		DataBaseHandler db = DataBaseHandler.getInstance();
		assertEquals(2, db.getAllDirectories().size());
		// A synced track keeps its server path, carries the server flag and has a local parent
		// that mirrors the remote Songs tree under the app folder.
		Entity track = db.getFilesByParentName("Ghazals").get(0);
		assertEquals(SONGS + "/Ghazals/Night_Song.wav", track.getfPath());
		assertTrue(track.isServerEntity());
		assertEquals(inAppFolder("Songs/Ghazals").getPath(), track.getFlocalParentPath());

		ListView list = streams.getListView();
		assertEquals(1, list.getCount());
		assertEquals("Ghazals", rowText(list, 0));
		// The folder icon loads in the background, so the check polls.
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.rowIconImage)).getDrawable() != null);
	}

	@Test
	public void aServerTrackStreamsThenPlaysItsDownloadedCopy() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		clickRow(syncAndOpenStreams().getListView(), 0);
		CategoryActivity folder = openNext(CategoryActivity.class);
		assertEquals("1 Audio", ((TextView) folder.findViewById(R.id.folderSongsNum)).getText().toString());
		clickRow(folder.getListView(), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Night_Song", text(dialog, R.id.imageName));
		// With no local copy yet, the player streams from the HTTP URL.
		assertEquals(DataSource.toDataSource(TRACK_URL), shadowOf(players.get(players.size() - 1)).getDataSource());
		try (InputStream in = new URL(TRACK_URL).openStream()) {
			// 16044 is the served file's length, compared below with the saved copy.
			assertEquals(16044, in.readAllBytes().length);
		}

		dialog.findViewById(R.id.downloadTrack).performClick();
		settle();
		confirm();
		// Confirming starts DownloadService, which Robolectric only records; the test builds and
		// runs the service itself.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent download = shadowOf(app).getNextStartedService();
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		waitFor(() -> AppTestSupport.dialogShown("Successfully \nSaved to ZalmeTracks folder"));
		// The download is saved directly under the app folder with all 16044 bytes.
		assertEquals(16044, inAppFolder("Night_Song.wav").length());
		dialog.dismiss();

		// Opening the same row again plays the saved copy rather than the URL.
		clickRow(folder.getListView(), 0);
		assertEquals(DataSource.toDataSource(inAppFolder("Night_Song.wav").getPath()),
				shadowOf(players.get(players.size() - 1)).getDataSource());
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void withoutANetworkTheStreamsScreenSaysSoAndCloses() {
		// With a null active network the app sees no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Bundle extras = new Bundle();
		// The streams folder needs a network, so without one the screen shows a toast and finishes
		// during setup.
		extras.putString("CurrentFolder", "mainfolder/streams");
		CategoryActivity streams = Robolectric.buildActivity(CategoryActivity.class,
				new Intent(app, CategoryActivity.class).putExtras(extras)).setup().get();
		assertEquals("There is no Internet Connection Available Now.", ShadowToast.getTextOfLatestToast());
		assertTrue(streams.isFinishing());
	}

	@Test
	public void withoutANetworkAServerTrackSaysSoAndTheOverlayHides() {
		clickRow(syncAndOpenStreams().getListView(), 0);
		CategoryActivity folder = openNext(CategoryActivity.class);
		// The network is dropped only after the folder has opened, so the failure comes from the
		// player dialog.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		clickRow(folder.getListView(), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("There is no Internet Connection Available Now.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.loadingLayout).getVisibility());
		dialog.dismiss();
	}

	@Test
	public void anEmptyServerFolderShowsItsTitleAndNoRows() {
		Bundle extras = new Bundle();
		// No sync ran, so the table is empty and the folder lists nothing; the title comes from
		// CurrentFolderName.
		extras.putString("CurrentFolder", SONGS + "/Empty");
		extras.putString("CurrentFolderName", "Empty");
		CategoryActivity folder = Robolectric.buildActivity(CategoryActivity.class,
				new Intent(app, CategoryActivity.class).putExtras(extras)).setup().get();
		assertEquals("Empty", ((TextView) folder.findViewById(R.id.output)).getText().toString());
		assertEquals(0, folder.getListView().getCount());
	}

	@Test
	public void ftpFileOperations() throws Exception {
		// The FTP code uses the static Utils.context, and no activity has been started here to set
		// it.
		Utils.context = app;
		FTPClientHandler ftp = FTPClientHandler.getInstance();
		// A wrong password makes the login return false rather than throw.
		assertFalse(ftp.ftpConnect("ftp.songhost.example", "FTP_USERNAME", "wrong", 21));
		assertTrue(ftp.ftpConnect("ftp.songhost.example", "FTP_USERNAME", "FTP_PASSWORD", 21));
		// The working directory starts at the root.
		assertEquals("/", ftp.ftpGetCurrentWorkingDirectory());
		assertTrue(ftp.ftpMakeDirectory("uploads"));
		assertTrue(ftp.ftpChangeDirectory("uploads"));
		assertEquals("/uploads", ftp.ftpGetCurrentWorkingDirectory());
		assertTrue(ftp.ftpChangeToParentDirectory());
		assertEquals("/", ftp.ftpGetCurrentWorkingDirectory());

		File local = File.createTempFile("note", ".txt");
		Files.write(local.toPath(), "hello".getBytes());
		// Upload takes the local path, the remote name and the remote directory.
		assertTrue(ftp.ftpUpload(local.getPath(), "note.txt", "/uploads"));
		assertTrue(ftp.ftpRenameFile("/uploads/note.txt", "/uploads/renamed.txt"));
		List<Entity> listed = ftp.listServerFolders("/uploads");
		assertEquals(1, listed.size());
		assertEquals("/uploads/renamed.txt", listed.get(0).getfPath());
		// With these arguments the file lands directly under the app folder, where the next check
		// reads it.
		assertTrue(ftp.ftpDownload("/uploads/renamed.txt", null, "renamed.txt", false, null));
		assertEquals("hello", new String(Files.readAllBytes(inAppFolder("renamed.txt").toPath())));
		// A missing remote file returns false, and a second attempt does too, so the failure
		// leaves the client usable.
		assertFalse(ftp.ftpDownload("/uploads/missing.txt", null, "missing.txt", false, null));
		assertFalse(ftp.ftpDownload("/uploads/missing.txt", null, "missing.txt", false, null));

		// A directory that still holds a file cannot be removed; once it is emptied the removal
		// succeeds.
		assertFalse(ftp.ftpRemoveDirectory("/uploads"));
		assertTrue(ftp.ftpRemoveFile("/uploads/renamed.txt"));
		assertTrue(ftp.ftpRemoveDirectory("/uploads"));
		assertFalse(ftp.ftpChangeDirectory("/uploads"));
		assertTrue(ftp.ftpDisconnect());
		// After disconnecting, the working directory query gives null.
		assertNull(ftp.ftpGetCurrentWorkingDirectory());
	}

	@Test
	public void walkingTheFtpTreeRecordsEverythingAndFetchesTheFolderImages() {
		Utils.context = app;
		FTPClientHandler ftp = FTPClientHandler.getInstance();
		assertTrue(ftp.ftpConnect("ftp.songhost.example", "FTP_USERNAME", "FTP_PASSWORD", 21));
		// Walks the remote tree, recording each folder's entries in the server table under host
		// plus path and making them searchable.
		ftp.PopulateFtpServerData("/public_html/Songs");
		List<Entity> folders = serverRecords.get(SONGS);
		assertEquals("Ghazals", folders.get(0).getfName());
		assertTrue(folders.get(0).isDirectory());
		List<Entity> songs = serverRecords.get(SONGS + "/Ghazals");
		assertEquals(2, songs.size());
		// the file listed after the subfolder Ghazals
		assertEquals(SONGS + "/songsJson.json", folders.get(1).getfPath());
		// The search ignores case and covers every recorded file, the json catalogue included.
		assertEquals(SONGS + "/songsJson.json",
				GameState.getGameStateInstance().searchSongs("songsjson").get(0).getfPath());
		assertEquals(SONGS + "/Ghazals/Night_Song.wav",
				GameState.getGameStateInstance().searchSongs("night_song").get(0).getfPath());
		// Folder images are fetched in the background into the local mirror; their expected sizes
		// show that each download completed.
		waitFor(() -> inAppFolder("Songs/Ghazals/thumb.png").length() == 216 && inAppFolder("Songs/Ghazals/cover.png").length() == 665);
		ftp.ftpDisconnect();
	}
}
