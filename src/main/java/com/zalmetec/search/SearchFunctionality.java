/*
 * A list screen that fills its search box from the SEARCH_TEXT extra and searches at once on
 * creation, then searches again on each button press. search() asks the shared GameState for
 * matching entities, keeps them in results and shows them through a FolderRowAdapter. A tapped row
 * hands that same results list and the row's position to an ImageScaleDialog, so the dialog can
 * step to the neighbouring results.
 */
package com.zalmetec.search;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.api.Entity;
import com.custom.api.Utils;
import com.mangdo.surahrahman.R;
import com.zalmetec.database.GameState;
import com.zalmetec.models.FolderRowAdapter;
import com.zalmetec.models.ImageScaleDialog;

import java.util.ArrayList;

/**
 * Lists the bundled and synced tracks whose names contain the extra SEARCH_TEXT; a picked result
 * plays in ImageScaleDialog.
 */
public class SearchFunctionality extends ListActivity {

	private EditText				searchTextView;
	/**
	 * Starts empty and is replaced by each non-empty search before the adapter is rebuilt from it,
	 * so a row position indexes this list.
	 */
	private ArrayList<Entity>		results	= new ArrayList<Entity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if the content
		// is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cat_activity_layout);
		((TextView) findViewById(R.id.output)).setText(R.string.imagesearchpage);
		searchTextView = (EditText) findViewById(R.id.searchBar);
		Button searchButton = (Button) findViewById(R.id.searchBarButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
		// A missing extra gives null, which TextView shows as an empty box, so the search below
		// returns without setting any adapter.
		searchTextView.setText(getIntent().getStringExtra("SEARCH_TEXT"));
		search();
	}

	/**
	 * Searches the box's text; an empty box does nothing.
	 */
	private void search() {
		String sText = searchTextView.getText().toString();
		// Returning early keeps the previous results and adapter, so clearing the box leaves the
		// last hits on screen.
		if (sText.length() <= 0) {
			return;
		}
		results = GameState.getGameStateInstance().searchSongs(sText);
		setListAdapter(new FolderRowAdapter(results, getApplicationContext()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ImageScaleDialog imageScaleDialog = new ImageScaleDialog(this);
		// The dialog gets the whole result list plus the tapped index, which becomes its starting
		// track for the arrows.
		imageScaleDialog.setEntities(results, position);
		imageScaleDialog.show();
	}

	/**
	 * Keeps Utils.context pointing at this screen while it is in front.
	 */
	@Override
	protected void onResume() {
		Utils.context = this;
		super.onResume();
	}
}
