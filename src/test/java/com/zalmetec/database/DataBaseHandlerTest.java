/*
 * Checks, under Robolectric with the test application as context, that the shared DataBaseHandler
 * instance stores a two-entry catalogue of one directory and one file, and that the file is found
 * by its parent name with its name and directory flag kept.
 */
package com.zalmetec.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.custom.api.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

	private static Entity entity(String name, String parentName, boolean directory) {
		Entity entity = new Entity();
		entity.setfName(name);
		entity.setfParentName(parentName);
		entity.setDirectory(directory);
		return entity;
	}

	@Test
	public void aNewCatalogueReplacesTheOldOneAndFilesAreFoundByParentName() {
		DataBaseHandler.getInstance().init(RuntimeEnvironment.getApplication());
		List<Entity> catalogue = Arrays.asList(entity("Songs", "public_html", true), entity("a.wav", "Songs", false));
		DataBaseHandler.getInstance().bulkAddInMusicTable(catalogue);
		// The second load of the same list must replace the first, not append to it; otherwise the
		// directory count below would be 2.
		DataBaseHandler.getInstance().bulkAddInMusicTable(catalogue);

		assertEquals(1, DataBaseHandler.getInstance().getAllDirectories().size());
		List<Entity> files = DataBaseHandler.getInstance().getFilesByParentName("Songs");
		assertEquals(1, files.size());
		assertEquals("a.wav", files.get(0).getfName());
		assertFalse(files.get(0).isDirectory());
	}
}
