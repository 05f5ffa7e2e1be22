package com.zalmetec;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.mangdo.surahrahman.R;
import com.zalmetec.recipes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Test
	public void homePageShowsTitleAndRowsAfterSplash() {
		MainActivity activity = AppTestSupport.startHome();
		assertEquals("ZalmeTracks", ((TextView) activity.findViewById(R.id.mainScreenHeader)).getText().toString());
		ListView list = activity.findViewById(R.id.mainScreenListView);
		assertEquals(6, list.getAdapter().getCount());
	}
}
