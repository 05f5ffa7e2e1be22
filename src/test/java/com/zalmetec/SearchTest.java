/*
 * Robolectric tests of the search screen reached two ways. From the home search item the box
 * starts empty and no list is set until the button is pressed; from a list screen's search bar the
 * typed text is passed on and searched at once. The tests check that a match ignores case and may
 * be any part of the name, that a result opens in the player dialog, and that an empty bar starts
 * nothing.
 */
package com.zalmetec;

import static com.zalmetec.AppTestSupport.clickRow;
import static com.zalmetec.AppTestSupport.openNext;
import static com.zalmetec.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.custom.api.Entity;
import com.mangdo.surahrahman.R;
import com.zalmetec.recipes.CategoryActivity;
import com.zalmetec.recipes.MainActivity;
import com.zalmetec.search.SearchFunctionality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void homeSearchFindsTracksByPartOfTheirNameAndAResultPlays() {
		// A fixed 3000 ms duration lets the player dialog prepare whichever track is opened.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
		AppTestSupport.startHome().findViewById(R.id.searchItem).performClick();
		SearchFunctionality search = openNext(SearchFunctionality.class);
		// There is no adapter yet because the empty SEARCH_TEXT made the first search return
		// early.
		assertNull(search.getListAdapter());

		((EditText) search.findViewById(R.id.searchBar)).setText("TUNE");
		search.findViewById(R.id.searchBarButton).performClick();
		// TUNE matches Evening_Tune and Morning_Tune whatever their case; Sunset_Clip does not
		// contain it.
		assertEquals(2, search.getListView().getCount());
		// Row 1 is Morning_Tune, and the dialog shows it, so the dialog starts at the tapped
		// position.
		clickRow(search.getListView(), 1);
		Dialog player = ShadowDialog.getLatestDialog();
		assertEquals("Morning_Tune", text(player, R.id.imageName));
		player.dismiss();
	}

	@Test
	public void anArrowOnAOneResultListKeepsTheTrackAndHidesTheOverlay() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
		AppTestSupport.startHome().findViewById(R.id.searchItem).performClick();
		SearchFunctionality search = openNext(SearchFunctionality.class);
		((EditText) search.findViewById(R.id.searchBar)).setText("evening");
		// evening matches only Evening_Tune, so the list has one result.
		search.findViewById(R.id.searchBarButton).performClick();
		clickRow(search.getListView(), 0);
		Dialog player = ShadowDialog.getLatestDialog();
		player.findViewById(R.id.rightArrow).performClick();
		AppTestSupport.settle();
		// With a single result the right arrow keeps the same track and leaves the loading overlay
		// hidden.
		assertEquals("Evening_Tune", text(player, R.id.imageName));
		assertEquals(View.INVISIBLE, player.findViewById(R.id.loadingLayout).getVisibility());
		player.dismiss();
	}

	@Test
	public void theListSearchBarSearchesItsTextAndAnEmptyBoxDoesNothing() {
		MainActivity home = AppTestSupport.startHome();
		home.findViewById(R.id.SongsItem).performClick();
		CategoryActivity list = openNext(CategoryActivity.class);
		list.findViewById(R.id.searchBarButton).performClick();
		// peekNextStartedActivity checks that nothing started without taking an intent off the
		// queue.
		assertNull(shadowOf(home.getApplication()).peekNextStartedActivity());

		((EditText) list.findViewById(R.id.searchBar)).setText("clip");
		list.findViewById(R.id.searchBarButton).performClick();
		// The typed text travels as SEARCH_TEXT and is searched when the screen is created.
		SearchFunctionality search = openNext(SearchFunctionality.class);
		assertEquals("clip", ((EditText) search.findViewById(R.id.searchBar)).getText().toString());
		assertEquals(1, search.getListView().getCount());
		// Row tags hold the Entity, so the match is Sunset_Clip.mp4 with its extension.
		assertEquals("Sunset_Clip.mp4", ((Entity) search.getListView().getChildAt(0).getTag()).getfName());
	}
}
