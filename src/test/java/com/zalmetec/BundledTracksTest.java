/*
 * Robolectric tests that open the bundled songs list from the home screen before each test, then
 * drive the folder view, the player dialog and its buttons. MediaPlayer reports a 3000 ms duration
 * for every source, and each created player is recorded, so a test can take the latest one and
 * check its data source and play state. play() walks from the root into Melodies, taps a row and
 * returns the dialog it opened. press() clicks a dialog view and settles the looper so results
 * posted from worker threads reach the views.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.api.Entity;
import com.custom.api.Utils;
import com.mangdo.surahrahman.R;
import com.zalmetec.database.GameState;
import com.zalmetec.models.FolderRowAdapter;
import com.zalmetec.recipes.CategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Browsing, playing, muting, video, download and tones on the bundled folder Melodies:
 * Evening_Tune.wav, Morning_Tune.wav, Sunset_Clip.mp4.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledTracksTest {

	/**
	 * Filled by the create listener set up in setup; the last element is the player for the most
	 * recently opened track.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private CategoryActivity root;

	@Before
	public void openBundledList() {
		// Every source reports 3000 ms, which the dialog shows as 0:3 and which ends playback
		// after three seconds of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// startHome gets past the splash; the songs item then asks for a CategoryActivity, which
		// openNext builds from the recorded intent.
		AppTestSupport.startHome().findViewById(R.id.SongsItem).performClick();
		root = openNext(CategoryActivity.class);
	}

	private static String copyOf(String name) {
		// The path of the copy on external storage that the app plays and reads metadata from, so
		// metadata and data-source checks key on it.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalmeTracks/" + name;
	}

	private static String rowText(ListView list, int position, int id) {
		// getChildAt counts only laid-out rows, which is enough for the two- and three-row lists
		// used here.
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private Dialog play(int position) {
		// Root row 0 is Melodies, so position picks Evening_Tune, Morning_Tune or Sunset_Clip, in
		// that order.
		clickRow(root.getListView(), 0);
		clickRow(openNext(CategoryActivity.class).getListView(), position);
		// The latest shown dialog is taken to be the player that the row tap opened.
		return ShadowDialog.getLatestDialog();
	}

	private void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		settle();
	}

	@Test
	public void bundledFoldersOpenIntoTheFolderView() {
		// The metadata goes on the copy's path because that is the file the row reads it from.
		ShadowMediaMetadataRetriever.addMetadata(copyOf("Evening_Tune.wav"), MediaMetadataRetriever.METADATA_KEY_ALBUM,
				"Quiet Evenings Collection");
		ShadowMediaMetadataRetriever.addMetadata(copyOf("Evening_Tune.wav"), MediaMetadataRetriever.METADATA_KEY_DURATION,
				"95000");
		ListView list = root.getListView();
		assertEquals(2, list.getCount());
		assertEquals("Melodies", rowText(list, 0, R.id.rowText));
		assertEquals("streams", rowText(list, 1, R.id.rowText));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.rowIconImage)).getDrawable());

		clickRow(list, 0);
		CategoryActivity folder = openNext(CategoryActivity.class);
		assertEquals("Melodies", ((TextView) folder.findViewById(R.id.folderName)).getText().toString());
		// All three files in Melodies are counted as Audio, the mp4 included.
		assertEquals("3 Audio", ((TextView) folder.findViewById(R.id.folderSongsNum)).getText().toString());
		assertNotNull(((ImageView) folder.findViewById(R.id.folderImage)).getDrawable());
		ListView files = folder.getListView();
		assertEquals("Evening_Tune", rowText(files, 0, R.id.rowText));
		// The 25-character album is cut to its first 15 characters, Quiet Evenings plus a space,
		// followed by three dots.
		assertEquals("Quiet Evenings ...", rowText(files, 0, R.id.rowFilmText));
		// 95000 ms is 95 s, shown as 1:35.
		assertEquals("1:35", rowText(files, 0, R.id.durationText));
		assertEquals("Sunset_Clip", rowText(files, 2, R.id.rowText));
	}

	@Test
	public void aFolderRowInARecycledFileRowShowsNoAlbumOrDuration() {
		ArrayList<Entity> entries = Utils.listAssetFolders("mainfolder/Melodies", root, null, null);
		// The Melodies folder entry is appended at index 3, so one adapter holds both files and a
		// folder.
		entries.add(Utils.listAssetFolders("mainfolder", root, null, null).get(0));
		FolderRowAdapter adapter = new FolderRowAdapter(entries, root);
		View row = adapter.getView(0, null, null);
		// Without metadata a file row shows --:-- as its duration.
		assertEquals("--:--", ((TextView) row.findViewById(R.id.durationText)).getText().toString());
		// Reusing the file row as convertView for the folder entry must clear the album and
		// duration texts that the file row had set.
		adapter.getView(3, row, null);
		assertEquals("Melodies", ((TextView) row.findViewById(R.id.rowText)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.rowFilmText)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.durationText)).getText().toString());
	}

	@Test
	public void aTrackPlaysPausesStepsWithWrapAroundAndMovesOnAtTheEnd() {
		Dialog dialog = play(0);
		assertEquals("Evening_Tune", text(dialog, R.id.imageName));
		// The 3000 ms duration is shown as minutes:seconds without zero padding.
		assertEquals("0:3", text(dialog, R.id.finaltrackVal));
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(copyOf("Evening_Tune.wav")), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		// The play button toggles the same player: the first press pauses and the second resumes.
		press(dialog, R.id.playSongBtn);
		assertFalse(player.isPlaying());
		press(dialog, R.id.playSongBtn);
		assertTrue(player.isPlaying());

		press(dialog, R.id.rightArrow);
		assertEquals("Morning_Tune", text(dialog, R.id.imageName));
		// Two steps left from index 1 go to 0, then wrap to the last entry, Sunset_Clip.
		press(dialog, R.id.leftArrow);
		press(dialog, R.id.leftArrow);
		assertEquals("Sunset_Clip", text(dialog, R.id.imageName));

		View imageArea = dialog.findViewById(R.id.scaleImageLayoyt);
		// A 200 px swipe to the left over the image area moves to the next track, wrapping from
		// index 2 back to 0.
		long t = SystemClock.uptimeMillis();
		imageArea.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		imageArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 102, 0));
		imageArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 104, 0));
		settle();
		assertEquals("Evening_Tune", text(dialog, R.id.imageName));

		// Advancing looper time by the 3 s duration ends the track, and completion moves on to
		// index 1; the new track loads later, so waitFor polls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> text(dialog, R.id.imageName).equals("Morning_Tune"));
		dialog.dismiss();
	}

	@Test
	public void theSpeakerMutesAndRestoresTheMusicVolume() {
		Dialog dialog = play(0);
		AudioManager audio = root.getSystemService(AudioManager.class);
		// A level of 7 gives the mute a nonzero volume to remember.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		press(dialog, R.id.speakerImageButn);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The level from before the mute is kept in GameState and restored by the second press.
		assertEquals(7, GameState.getGameStateInstance().getPrevVolume());
		press(dialog, R.id.speakerImageButn);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		dialog.dismiss();
	}

	@Test
	public void aVideoOpensItsCopyInAnOutsideViewer() {
		// Opening the mp4 at row 2 starts an ACTION_VIEW intent on its copy; the dialog is
		// dismissed straight away.
		play(2).dismiss();
		Intent view = AppTestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertEquals(copyOf("Sunset_Clip.mp4"), view.getData().getPath());
		// 1716 is the expected byte length, showing that the whole clip was copied.
		assertEquals(1716, new File(copyOf("Sunset_Clip.mp4")).length());
	}

	@Test
	public void downloadingABundledTrackSaysSaved() {
		Dialog dialog = play(1);
		// Download asks for confirmation first, and the success message appears later, so waitFor
		// polls for it.
		press(dialog, R.id.downloadTrack);
		confirm();
		waitFor(() -> AppTestSupport.dialogShown("Successfully \nSaved to ZalmeTracks folder"));
		assertTrue(new File(copyOf("Morning_Tune.wav")).isFile());
		dialog.dismiss();
	}

	@Test
	public void ringtoneAndMessageToneBecomeTheDefaults() {
		// Registers MediaStoreStandIn for the media authority so the app's inserts land in its
		// rows map, numbered from 1.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		Dialog dialog = play(0);
		press(dialog, R.id.ringtoonTrack);
		confirm();
		assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
		// Row 1 is the first insert, made for the ringtone.
		ContentValues row = MediaStoreStandIn.rows.get(1L);
		assertEquals(copyOf("Evening_Tune.wav"), row.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("ZalmeTracks", row.getAsString(MediaStore.Audio.Media.ARTIST));
		assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		// The ringtone setting holds the inserted row's URI, which ends in id 1.
		assertTrue(Settings.System.getString(root.getContentResolver(), Settings.System.RINGTONE)
				.endsWith("/audio/media/1"));

		press(dialog, R.id.messageTone);
		confirm();
		assertEquals("Message tone set", ShadowToast.getTextOfLatestToast());
		// The message tone is the second insert, id 2, and is flagged as a notification.
		assertTrue(MediaStoreStandIn.rows.get(2L).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
		assertTrue(Settings.System.getString(root.getContentResolver(), Settings.System.NOTIFICATION_SOUND)
				.endsWith("/audio/media/2"));
		dialog.dismiss();
	}
}
