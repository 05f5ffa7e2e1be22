/*
 * Serves as the app's home screen and startup point. On creation it sets the shared Utils.context,
 * initializes the ImageLoader singleton and starts a background thread. That thread connects to
 * the FTP server and downloads the song list while a loading indicator is shown through mHandler.
 * It then loads the GameState audio and video dictionaries and inflates the layout. It either
 * shows SplashDialog or calls callBackFunc directly. callBackFunc fills the entry list and
 * attaches each row's click handler to a MainFunctionsExecutor method. A launch carrying the "Exit
 * me" extra finishes immediately without doing any of this.
 */
package com.zalmetec.recipes;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.api.MainPageEntry;
import com.custom.api.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mangdo.surahrahman.R;
import com.zalmetec.database.GameState;
import com.zalmetec.extras.SplashDialog;
import com.zalmetec.ftpclient.FTPClientHandler;
import com.zalmetec.models.MainScreenAdapter;
import com.zalmetec.recipeslogic.MainFunctionsExecutor;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * Each entry pairs a key string with a label. OnMainItemClick uses the key as a
	 * MainFunctionsExecutor method name.
	 */
	private ArrayList<MainPageEntry>	names	= new ArrayList<MainPageEntry>();
	private LayoutInflater				layoutInflater;
	private View						view;
	private ListView					mainScreenListView;

	/**
	 * Message codes that mHandler turns into showing or hiding the loading indicator.
	 */
	private static final int			SHOWDIALOG							= 0x3;
	private static final int			HIDEDIALOG							= 0x4;
	private RelativeLayout												adAdsLayout;
	public static final String													INS_AD_UNIT_ID	= "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String													AD_UNIT_ID		= "YOUR_BANNER_AD_UNIT_ID";
	   
	/**
	 * This handler is created during construction on the main thread, so handleMessage runs there.
	 * That lets the FTP thread change the loading indicator without touching the UI itself.
	 */
	private final Handler	mHandler	= new Handler() {
											public void handleMessage(Message msg) {

												switch (msg.what) {

												case SHOWDIALOG:
													Utils.ShowLoading(true, "synchronising with server...");
													break;
												case HIDEDIALOG:
													Utils.ShowLoading(false);
												    break;
												}
											}
										};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This extra is set by CategoryActivity's exit menu item. Finishing here with no layout
		// closes the home screen as well.
		if (getIntent() != null && getIntent().getBooleanExtra("Exit me", false)) {
			finish();
		}else{	
			// Must come before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Utils.context = this;
			// CategoryActivity.loadImage depends on this initialization.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			// Returns at once. The connection and song-list download run alongside the dictionary
			// loads and layout setup below.
			createFTPConnection();
			GameState.getGameStateInstance().loadAudioDictionary();
			GameState.getGameStateInstance().loadVideoDictionary();
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.activity_main, null);
			setContentView(view);
			TextView title = (TextView) view.findViewById(R.id.mainScreenHeader);
			
			adAdsLayout = (RelativeLayout) view.findViewById(R.id.admainActLayout);
			
			title.setText(getString(com.app.credentials.R.string.app_name));
			// On the first run the splash dialog is shown instead of building the main page here.
			if (Utils.isFirstTime) {
				SplashDialog splashDialog = new SplashDialog(this);
				splashDialog.show();
			} else {
				callBackFunc();
			}
		}
      
	}

	public void showFirstList() {
		Utils.showNextList(this, null, CategoryActivity.class);
	}

	/**
	 * populateMainPage must run first, because populateMainPageView builds its adapter from names.
	 */
	public void callBackFunc() {				
		
		populateMainPage();
		populateMainPageView();
	}

	private void populateMainPage() {
		// Cleared first so a repeated call rebuilds the six entries instead of appending
		// duplicates.
		names.clear();
		Resources resources = getResources();

		names.add(new MainPageEntry(resources.getString(R.string.urdu_totky_key), resources.getString(com.app.credentials.R.string.app_name)));

		names.add(new MainPageEntry(resources.getString(R.string.send_to_frnd_key), resources.getString(R.string.send_to_frnd_val)));

		names.add(new MainPageEntry(resources.getString(R.string.rate_app_key), resources.getString(R.string.rate_app_val)));

		names.add(new MainPageEntry(resources.getString(R.string.send_feedback_key), resources.getString(R.string.send_feedback_val)));

		names.add(new MainPageEntry(resources.getString(R.string.search_key), resources.getString(R.string.search_val)));

		names.add(new MainPageEntry(resources.getString(R.string.our_work_key), resources.getString(R.string.our_work_val)));

	}

	/**
	 * Wires each fixed row of the layout to one MainFunctionsExecutor call. All rows share a
	 * single executor instance. The list view shows the names entries through MainScreenAdapter.
	 */
	private void populateMainPageView() {
		final MainFunctionsExecutor executor = new MainFunctionsExecutor();
		final RelativeLayout song  = (RelativeLayout) view.findViewById(R.id.SongsItem);
		final RelativeLayout share = (RelativeLayout) view.findViewById(R.id.shareItem);
		final RelativeLayout search = (RelativeLayout) view.findViewById(R.id.searchItem);
		final RelativeLayout work = (RelativeLayout) view.findViewById(R.id.workItem);
		final RelativeLayout exit = (RelativeLayout) view.findViewById(R.id.forthRow);
		final RelativeLayout rate = (RelativeLayout) view.findViewById(R.id.RateItem);
		final RelativeLayout feedback = (RelativeLayout) view.findViewById(R.id.feedbackItem);
		mainScreenListView = (ListView) view.findViewById(R.id.mainScreenListView);
		mainScreenListView.setAdapter(new MainScreenAdapter(names, this));
		
		song.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				executor.urdu_totky();
			}
			});
		
	
		feedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				executor.send_feedback();
				
			}
			
		});	
		
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				executor.send_to_frnd();
				
			}
			
		});
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				executor.search_key();
				
			}
			
		});
		
		work.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				executor.our_work();
				
			}
			
		});
		rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				executor.rate_app();
				
			}
			
		});
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View clickedView) {
				// Finishing and then killing the process ends every activity of the app, not just
				// this one.
				MainActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			});
		
	}
   	
	// Invokes the MainFunctionsExecutor method named by the entry's key.
	public void OnMainItemClick(View clickedItem) {
		MainPageEntry entry = (MainPageEntry) clickedItem.getTag();
		String key = entry.getKeyString();
		try {
			Method temp = MainFunctionsExecutor.class.getMethod(key);
			temp.invoke(new MainFunctionsExecutor());

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MainFunctionsExecutor Phly", "");
		}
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
	
	@Override
	protected void onRestart() {
		// Keeps the shared Utils.context pointing at this screen whenever it becomes visible
		// again.
		Utils.context = this;
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Utils.context = this;
		super.onResume();
	}

	@Override
	protected void onStart() {
		Utils.context = this;
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Connects on port 21 and changes to the song folder, downloading the list only when that
	 * change succeeds. The finally block sends HIDEDIALOG even if connecting throws, so the
	 * loading indicator shown at the start is always removed.
	 */
	private void createFTPConnection() {
		Thread objThread = new Thread(new Runnable() {

			public void run() {

				try {
					mHandler.sendEmptyMessage(SHOWDIALOG);
					FTPClientHandler.getInstance().ftpConnect("ftp.songhost.example", "FTP_USERNAME", "FTP_PASSWORD", 21);
					// The song list is downloaded only if the server accepted the directory change.
					boolean status = FTPClientHandler.getInstance().ftpChangeDirectory("public_html/Songs/");
					if (status) {
						FTPClientHandler.getInstance().downloadSongListFromServer(getApplicationContext());
					} else {
						Log.i("Main Activiy", "Directory Not Changed");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mHandler.sendEmptyMessage(HIDEDIALOG);
				}
			}
		});
		objThread.start();
	}
	
}
