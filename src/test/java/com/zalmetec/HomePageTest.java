/*
 * Robolectric tests of MainActivity: the splash on a first start, the six-row home list and where
 * its rows lead, the share, rate, feedback and more-apps items, and the exits from home and from a
 * list screen's menu. Navigation is checked through the intents recorded as started, and openNext
 * builds the next activity from such an intent.
 */
package com.zalmetec;

import static com.zalmetec.AppTestSupport.nextStarted;
import static com.zalmetec.AppTestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.api.Utils;
import com.mangdo.surahrahman.R;
import com.zalmetec.recipes.CategoryActivity;
import com.zalmetec.recipes.MainActivity;
import com.zalmetec.search.SearchFunctionality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Test
	public void splashThenHomePageWhoseRowsRunTheirKeys() {
		// isFirstTime is static and is set false once the splash ends, so it has to be reset for
		// the splash to show again.
		Utils.isFirstTime = true;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before the 4 s delay passes, the splash dialog is showing and the list has no adapter
		// yet.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.mainScreenListView);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(list.getAdapter());

		// Advancing 4 s of looper time ends the splash; settle then lets worker posts reach the
		// views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppTestSupport.settle();
		assertFalse(Utils.isFirstTime);
		assertEquals("ZalmeTracks", ((TextView) activity.findViewById(R.id.mainScreenHeader)).getText().toString());
		assertEquals(6, list.getAdapter().getCount());
		// Row 4 is the search row; its view is built straight from the adapter and then clicked.
		View searchRow = list.getAdapter().getView(4, null, list);
		assertEquals("Search tracks", ((TextView) searchRow.findViewById(R.id.rowText)).getText().toString());

		searchRow.performClick();
		// From home the search screen gets an empty SEARCH_TEXT, so no search runs on creation.
		assertEquals("", openNext(SearchFunctionality.class).getIntent().getStringExtra("SEARCH_TEXT"));
		// Row 0 opens the songs list.
		list.getChildAt(0).performClick();
		assertEquals(CategoryActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void shareRateFeedbackAndOurWork() {
		MainActivity activity = AppTestSupport.startHome();

		activity.findViewById(R.id.shareItem).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser, so the inner intent is read from EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.mangdo.surahrahman",
				share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.RateItem).performClick();
		assertEquals("market://details?id=com.mangdo.surahrahman", nextStarted().getDataString());

		activity.findViewById(R.id.feedbackItem).performClick();
		Intent mail = nextStarted();
		assertEquals("mailto:feedback@zalmetec.example", mail.getDataString());
		assertEquals("ZalmeTracks", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		activity.findViewById(R.id.workItem).performClick();
		assertEquals("market://search?q=pub:Zalmetec", nextStarted().getDataString());
	}

	@Test
	public void exitEndsTheAppAndListMenusGoHomeOrExit() {
		MainActivity home = AppTestSupport.startHome();
		home.findViewById(R.id.SongsItem).performClick();
		CategoryActivity list = openNext(CategoryActivity.class);
		// The options menu is filled by hand into a RoboMenu so its items can be found and clicked
		// by id.
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);

		((RoboMenuItem) menu.findItem(2)).click();
		// Item 2 starts MainActivity and finishes the list screen.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(list.isFinishing());

		((RoboMenuItem) menu.findItem(4)).click();
		// Item 4 starts MainActivity with the Exit me flag, and a MainActivity built from that
		// intent finishes itself at once.
		Intent exit = nextStarted();
		assertTrue(exit.getBooleanExtra("Exit me", false));
		assertTrue(Robolectric.buildActivity(MainActivity.class, exit).setup().get().isFinishing());

		// forthRow exits: it finishes home and kills the process, which Robolectric records
		// instead of carrying out.
		home.findViewById(R.id.forthRow).performClick();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
