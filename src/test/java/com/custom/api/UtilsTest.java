/*
 * Robolectric tests of the Utils helpers against the app's bundled assets: folder listing from
 * assets or from a server table, copying an asset to external storage only once, and the time and
 * file-name helpers. Before each test the static Utils.context is pointed at the Robolectric
 * application, so helpers that read it have one.
 */
package com.custom.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.credentials.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Before
	public void setContext() {
		Utils.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void assetListingGivesDirectChildrenWithoutFolderImages() {
		// With a null host and table the listing comes from assets; the folder images there are
		// left out, leaving Melodies then streams.
		List<Entity> root = Utils.listAssetFolders("mainfolder", Utils.context, null, null);
		assertEquals(2, root.size());
		assertEquals("Melodies", root.get(0).getfName());
		assertTrue(root.get(0).isDirectory());
		assertEquals("streams", root.get(1).getfName());

		List<Entity> files = Utils.listAssetFolders("mainfolder/Melodies", Utils.context, null, null);
		// Each of the three entries carries its own path, its parent's path and the parent's last
		// segment as its parent name.
		assertEquals(3, files.size());
		Entity first = files.get(0);
		assertEquals("Evening_Tune.wav", first.getfName());
		assertEquals("mainfolder/Melodies/Evening_Tune.wav", first.getfPath());
		assertEquals("mainfolder/Melodies", first.getfParentPath());
		assertEquals("Melodies", first.getfParentName());
		assertFalse(first.isDirectory());
		// An asset folder with no files gives an empty list, not null.
		assertTrue(Utils.listAssetFolders("mainfolder/streams", Utils.context, null, null).isEmpty());
	}

	@Test
	public void withAHostTheListingComesFromTheServerTable() {
		Hashtable<String, ArrayList<Entity>> table = new Hashtable<String, ArrayList<Entity>>();
		ArrayList<Entity> songs = new ArrayList<Entity>();
		table.put("ftp.songhost.example/public_html/Songs", songs);
		// With a host the path is looked up in the table and the stored list itself is returned,
		// which assertSame checks by identity.
		assertSame(songs, Utils.listAssetFolders("ftp.songhost.example/public_html/Songs", Utils.context,
				"ftp.songhost.example", table));
		// A path missing from the table gives an empty list.
		assertTrue(Utils.listAssetFolders("ftp.songhost.example/none", Utils.context, "ftp.songhost.example", table).isEmpty());
	}

	@Test
	public void anAssetIsCopiedOnceAndAnExistingCopyIsKept() throws Exception {
		// The first call copies the asset into the folder named by the app_name string.
		Utils.SaveAssetsFileTOSD(Utils.context, R.string.app_name, "Morning_Tune.wav", "mainfolder/Melodies/Morning_Tune.wav");
		File copy = new File(Utils.getFilePath(R.string.app_name, "Morning_Tune.wav"));
		try (InputStream asset = Utils.context.getAssets().open("mainfolder/Melodies/Morning_Tune.wav")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		// Overwriting the copy with one byte lets the second call show that it skips an existing
		// file: the length stays 1, not the asset's size.
		Files.write(copy.toPath(), new byte[] { 1 });
		Utils.SaveAssetsFileTOSD(Utils.context, R.string.app_name, "Morning_Tune.wav", "mainfolder/Melodies/Morning_Tune.wav");
		assertEquals(1, copy.length());
		assertTrue(Utils.isFileExists(R.string.app_name, "Morning_Tune.wav"));
	}

	@Test
	public void timesAndNames() {
		// 125999 ms is 125 s and 999 ms; the 999 ms are dropped, and 125 s gives 2 min 5 s.
		TimeModel time = Utils.ConvertTimeFromMill(125999);
		assertEquals(2, time.getMin());
		assertEquals(5, time.getSec());
		// Only the last extension is removed: a.b.wav becomes a.b.
		assertEquals("a.b", Utils.FilterFileExtension("a.b.wav"));
		// A name with an extension is treated as a file, not a directory.
		assertFalse(Utils.isDirectory("a.wav"));
	}
}
