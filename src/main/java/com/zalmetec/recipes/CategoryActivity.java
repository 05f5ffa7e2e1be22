/*
 * Lists the entries of one folder, either from the app's assets or from the FTP song server, and
 * lets the user open sub-folders or view files. onCreate reads the folder path from the intent
 * extras, fetches the entries with Utils.listAssetFolders and picks a plain list layout or a
 * folder layout from the first entry. Tapping a directory starts a new CategoryActivity with the
 * same extras keys, so each level of the tree is its own activity. Tapping a file opens
 * ImageScaleDialog at that position. The lifecycle callbacks point the shared Utils.context at
 * this screen, and the menu listeners start activities through it.
 */
package com.zalmetec.recipes;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.api.Entity;
import com.custom.api.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mangdo.surahrahman.R;
import com.zalmetec.database.GameState;
import com.zalmetec.models.FolderRowAdapter;
import com.zalmetec.models.ImageScaleDialog;
import com.zalmetec.models.RowAdapter;
import com.zalmetec.recipeslogic.MainFunctionsExecutor;
import com.zalmetec.search.SearchFunctionality;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class CategoryActivity extends ListActivity {

	private LayoutInflater		layoutInflater;
	TextView					content;
	private View				view;
	private Button				searchButton;
	private EditText			searchTextView;
	private TextView			layoutNameTextView;
	private String				appTitleTextString;
	/**
	 * First entry of itemsList, kept so SetImageOnFolderLayout can build the thumbnail path from
	 * its parent folder.
	 */
	private Entity				item;
	/**
	 * Filled once in onCreate. createFolderView uses it for the count, and onListItemClick passes
	 * the whole list to the dialog.
	 */
	ArrayList<Entity>			itemsList	= null;
	/**
	 * Static, so each instance sets it in onCreate and again in onResume for the one on screen.
	 */
	public static boolean		isFolderView	= false;
	private ImageView			folderImage;
	private TextView			folderSongsNum;
	private TextView			appname;
	/**
	 * MENU_GROUP_ADD is used only as the group id of the home item. The other constants are item
	 * ids.
	 */
	private static final int	MENU_GROUP_ADD		= Menu.FIRST;
	private static final int	MENU_EXIT			= Menu.FIRST + 3;
	private static final int	MENU_SEARCH			= Menu.FIRST + 2;
	private static final int	MENU_GOTO_HOME		= Menu.FIRST + 1;
	private AdView															adView;
	private RelativeLayout																		adAdsLayout;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(MENU_GROUP_ADD, MENU_GOTO_HOME, 1, "Go To Home").setIcon(android.R.drawable.ic_menu_add).setOnMenuItemClickListener(gotoHomeListener);
		menu.add(0, MENU_SEARCH, 1, R.string.imagesearchpage).setIcon(android.R.drawable.ic_search_category_default).setOnMenuItemClickListener(searchListener);
		menu.add(0, MENU_EXIT, 1, R.string.imageexitpage).setIcon(R.drawable.cancel_search).setOnMenuItemClickListener(exitListener);
		return true;
	}

	/**
	 * Starts MainActivity through Utils.context and then finishes this screen, so Back does not
	 * return here.
	 */
	MenuItem.OnMenuItemClickListener	gotoHomeListener	= new MenuItem.OnMenuItemClickListener() {
															public boolean onMenuItemClick(MenuItem item) {
																Intent launchactivity = new Intent(Utils.context, MainActivity.class);
																Utils.context.startActivity(launchactivity);
																finish();
																return true;
															}
														};
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes every activity above an existing MainActivity in the task.
	 * The "Exit me" extra makes the MainActivity that receives it finish at once in onCreate,
	 * which closes the app's screens.
	 */
	MenuItem.OnMenuItemClickListener	exitListener	= new MenuItem.OnMenuItemClickListener() {
															public boolean onMenuItemClick(MenuItem item) {
																Intent intent = new Intent(Utils.context, MainActivity.class);
																intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																intent.putExtra("Exit me", true);
																startActivity(intent);
																finish();

																return true;
															}
														};

	/**
	 * Opens the search screen with empty text. This screen is not finished, so Back returns to it.
	 */
	MenuItem.OnMenuItemClickListener	searchListener	= new MenuItem.OnMenuItemClickListener() {
															public boolean onMenuItemClick(MenuItem item) {
																Intent launchactivity = new Intent(Utils.context, SearchFunctionality.class);
																launchactivity.putExtra("SEARCH_TEXT","");
																Utils.context.startActivity(launchactivity);

																return true;
															}
														};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens inside createOrdinaryView or
		// createFolderView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With no extras this is the root listing. Otherwise "CurrentFolder" gives the path and
		// "CurrentFolderName" gives the title.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			itemsList = Utils.listAssetFolders("mainfolder", this, null, null);
			appTitleTextString = getString(com.app.credentials.R.string.app_name);
		} else {
			String c_folder = bundle.getString("CurrentFolder");
			String c_folder_name = bundle.getString("CurrentFolderName");
			if (c_folder_name == null) {
				c_folder_name = getString(com.app.credentials.R.string.app_name);
			}
			// A trailing marker is stripped from the title, e.g. "Songs_new" is shown as "Songs".
			appTitleTextString = c_folder_name.replace("_new", "");
			// Any path containing "streams", in any letter case, is redirected to the song folder
			// on the server.
			if (c_folder.toLowerCase().contains("streams")) {

				if (!GameState.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(this, "There is no Internet Connection Available Now.", Toast.LENGTH_LONG).show();
					// Without a network the screen closes before any layout exists. The early
					// return also skips the ad setup, which is why the ad calls in onResume,
					// onPause and onDestroy check adView for null.
					finish();
					return;
				} else {
					itemsList = Utils.listAssetFolders("ftp.songhost.example/public_html/Songs", this, "ftp.songhost.example",GameState.getGameStateInstance().getServerHashTable());
				}
			}else if(c_folder.toLowerCase().contains("ftp.songhost.example")){
				itemsList = Utils.listAssetFolders(c_folder, this, "ftp.songhost.example",GameState.getGameStateInstance().getServerHashTable());
			}	
			else {
				itemsList = Utils.listAssetFolders(c_folder, this, null, null);
			}
		}
		// The first entry alone picks the layout. A directory gives the plain row list; anything
		// else gives the folder view with its thumbnail and count. An empty list gets the plain
		// layout with no rows.
		if (itemsList.size() > 0) {
			item = itemsList.get(0);
			// Local entries are judged by name through Utils.isDirectory, and server entries by
			// their own isDirectory flag.
			if (Utils.isDirectory(item.getfName()) || (item.getfPath().contains("ftp.songhost.example") && item.isDirectory())) {
				createOrdinaryView();
				isFolderView = false;
				RowAdapter adapter = new RowAdapter(itemsList, getApplicationContext());
				setListAdapter(adapter);
			}else{
				createFolderView();
				isFolderView = true;
				FolderRowAdapter adapter = new FolderRowAdapter(itemsList, getApplicationContext());
				setListAdapter(adapter);
			}			
		} else {
			createOrdinaryView();
		}
		// Both create methods assign layoutNameTextView, so it is set whichever branch ran.
		layoutNameTextView.setText(appTitleTextString);
		
		// Ads Code 
		this.adView = 	new AdView(this);
		this.adView.setAdSize(AdSize.SMART_BANNER);
	
		this.adView.setAdUnitId(MainActivity.AD_UNIT_ID);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adCatActLayout);
		relativeLayout.addView(this.adView);
		relativeLayout.bringToFront();
		
		AdRequest adRequest = new AdRequest.Builder()
	           .build();

	    this.adView.loadAd(adRequest);
	}

	/**
	 * Inflates the plain list layout. Its search button passes non-empty text to
	 * MainFunctionsExecutor.search_key and ignores an empty field.
	 */
	private void createOrdinaryView() {
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.cat_activity_layout, null);
		setContentView(view);

		searchButton = (Button) view.findViewById(R.id.searchBarButton);
		searchTextView = (EditText) view.findViewById(R.id.searchBar);
		layoutNameTextView = (TextView) view.findViewById(R.id.output);
		adAdsLayout = (RelativeLayout) view.findViewById(R.id.adCatActLayout);		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String sText = searchTextView.getText().toString();
				if (sText == null || sText.length() <= 0) {
					return;
				} else {
					MainFunctionsExecutor.search_key(sText);
				}

			}
		});
	}

	/**
	 * Inflates the folder layout. The count shows the list size, e.g. 12 entries give "12 Audio".
	 * The thumbnail is set last because it needs folderImage assigned and item already taken from
	 * the list.
	 */
	private void createFolderView() {
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.folder_layout, null);
		setContentView(view);
		layoutNameTextView = (TextView) view.findViewById(R.id.folderName);
		folderImage = (ImageView) view.findViewById(R.id.folderImage);
		folderSongsNum = (TextView) view.findViewById(R.id.folderSongsNum);
		folderSongsNum.setText(itemsList.size()+" Audio");
		appname = (TextView) view.findViewById(R.id.appNameTitle);
		appname.setText(getString(com.app.credentials.R.string.app_name));
		SetImageOnFolderLayout();
	}

	/**
	 * Looks for "thumb.png" in the first entry's parent folder. A local image is decoded by
	 * Utils.getBitmap, and the layout's default image stays if that returns null. A server path
	 * goes through loadImage instead.
	 */
	private void SetImageOnFolderLayout() {
		boolean isServer = false;
		String imagePath = item.getfParentPath() + "/" + "thumb.png";
		if (item.getfParentPath().contains("ftp.songhost.example")) {
			isServer = true;
		}
		if (!isServer) {
			Drawable drawable = Utils.getBitmap(imagePath, false);
			if (drawable != null) {
				folderImage.setImageDrawable(drawable);
			}

		} else {
			loadImage(imagePath, folderImage);
		}
	}

	public void loadImage(String url, final ImageView image) {

		// map the FTP path to its public http address
		url = url.replace("ftp.", "").replace("public_html/", "").replace(" ", "%20");
		if (!url.startsWith("http")) {

			url = "http://" + url;
		}
		ImageLoader.getInstance().displayImage(url, image, new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				// do nothing.
			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// do nothing.
			}

			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// do nothing.
			}

			public void onLoadingCancelled(String imageUri, View view) {
				// do nothing.
			}
		});
	}

	private Drawable getDrawable(String imagePath) {
		Drawable mDrawable = null;
		File file = new File(imagePath);
		if (file.exists()) {
			mDrawable = Drawable.createFromPath(file.getAbsolutePath());
		}
		return mDrawable;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The entry comes from the tapped row view's tag, not from itemsList.
		Entity item = (Entity) v.getTag();
		if (Utils.isDirectory(item.getfName()) || (item.getfPath().contains("ftp.songhost.example") && item.isDirectory()) ) {
			// The extras keys match those read in onCreate, so the child screen lists this entry's
			// path and shows its name.
			Bundle bundle = new Bundle();
			bundle.putString("CurrentFolder", item.getfPath());
			bundle.putString("CurrentFolderName", item.getfName());
			Utils.showNextList(CategoryActivity.this, bundle, CategoryActivity.class);
		} else {

			// The dialog gets the full list and the tapped position, not just the one entry.
			ImageScaleDialog imageScaleDialog = new ImageScaleDialog(this);
			imageScaleDialog.setEntities(itemsList, position);
			imageScaleDialog.show();
		}
	}

	private View.OnClickListener	loadButtonOnClick	= new View.OnClickListener() {
															public void onClick(View v) {
															
															}
														};

	@Override
	protected void onRestart() {
		// Utils.context is static and shared, so every visible-again callback points it back at
		// this screen.
		Utils.context = this;
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Utils.context = this;
		// isFolderView is static, and a child CategoryActivity may have overwritten it. It is
		// recomputed from this screen's own adapter type.
		isFolderView = getListAdapter() instanceof FolderRowAdapter;
		super.onResume();
		// The ad view is resumed, paused and destroyed in step with the activity.
		if (adView != null)
				adView.resume();
	}

		@Override
		protected void onDestroy() {
			// Destroy the AdView.
			if (adView != null) {
				adView.destroy();
			}
			super.onDestroy();
		}
		
		@Override
		protected void onPause() {
			// Pause the AdView.
			if (adView != null) {
				adView.pause();
			}
			super.onPause();
		}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		Utils.context = this;
		super.onStart();
	}

	AsyncTask<Void, Void, Void> showAdTask = new AsyncTask<Void, Void, Void>() {
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected void onCancelled() {
		}
	};
}
