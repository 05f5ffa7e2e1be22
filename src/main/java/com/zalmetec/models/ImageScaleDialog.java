/*
 * Full-screen media player dialog that steps through a list of entries, showing cover art, album
 * and artist text, a seek bar with elapsed and total times, and arrows that wrap around the list.
 * Callers pass the list and a start index to setEntities before showing the dialog. The show
 * listener then starts the chain updateImage, a worker thread, then ChangeSong on the main looper,
 * which picks a local, downloaded or streamed way to play based on the entry's path and file
 * extension. Audio runs through a MediaPlayer whose position a polling thread copies into the seek
 * bar, and finishing a track moves on to the next one. mHandler drives the loading overlay and
 * spinner, and BtnHandler clears the download tap guard.
 */
package com.zalmetec.models;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.api.ConnectivityUtils;
import com.custom.api.Entity;
import com.custom.api.INotificationListener;
import com.custom.api.TimeModel;
import com.custom.api.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mangdo.surahrahman.R;
import com.zalmetec.database.GameState;
import com.zalmetec.search.SearchFunctionality;
import com.zalmetec.utils.DownloadService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class ImageScaleDialog extends Dialog implements Handler.Callback,
		View.OnClickListener {
	/**
	 * Message code for mHandler that shows the loading overlay; mHandler switches on this,
	 * SHOWPROGRESS, HIDEPROGRESS, HIDEDIALOG, UPDATEIMAGE and CHANGESONG together, so their
	 * values must stay distinct.
	 */
	private static final int SHOWDIALOG = 3;
	private InterstitialAd mInterstitialAd;
	/**
	 * True while the music stream plays at its normal level; ToggleSound flips it and ResetSound
	 * sets it back to true.
	 */
	private boolean isSoundEnable = true;
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Uses this dialog's handleMessage as its callback; it receives CLICK, CLOSE and PROGRESS,
	 * which overlap in value with mHandler codes without clashing because each handler has its own
	 * switch.
	 */
	public Handler BtnHandler = null;
	private ImageView mainImage = null;
	private ProgressBar progressBar = null;
	private TextView imageName = null, albumName = null, progressTrack = null,
			totalValue = null;
	private Button leftBtn = null, rightBtn = null, playBtn = null,
	soundBtn = null;
	private static final int CLICK = 0;
	protected static final int CLOSE = 1;
	protected static final int PROGRESS = 2;
	private SeekBar seekBar = null;
	private Button saveBtn = null, ringToneBtn = null,
			messageBtn = null;
	private RelativeLayout mainLayout = null, imageScaleLayout = null,
			navigationLayout = null, loadingLayout = null;
	/**
	 * Tap guard for downloads: set when a download starts and cleared by a delayed CLICK message
	 * 1500 ms later.
	 */
	private boolean isButtonClicked = false;
	private static final int HIDEDIALOG = 4;
	private static final int UPDATEIMAGE = 5, CHANGESONG = 6;
	/**
	 * Playlist shared by every play, navigation and tone method; it must be set through
	 * setEntities before the dialog is shown, because showing it reads entities.get(currentPos).
	 */
	private ArrayList<Entity> entities = null;
	/**
	 * prevPos starts at -1 so the first ChangeSong sees a change and plays. With a one-entry list,
	 * moveForward sets prevPos to 0 and wraps currentPos back to 0, so ChangeSong sees no change
	 * and does not restart the track.
	 */
	private int currentPos = 0, prevPos = -1;
	private final int SHOWPROGRESS = 1, HIDEPROGRESS = 2;
	private static final int MENU_GROUP_ADD = 1,
			MENU_RINGTONE = 2, MENU_MESSAGETONE = 3,
			MENU_DOWNLOAD = 4, MENU_SEARCH = 5,
			MENU_EXIT = 6;
	private static final int MAX_NUM_OFSWAPS  =3;
	/**
	 * Reset to 0 each time an interstitial ad closes.
	 */
	private int numOfSwaps = 0;

	/**
	 * Dismissing the dialog by any route stops the polling thread, releases the player and
	 * destroys the banner; the empty name makes ResettingPlayer skip its metadata lookup.
	 */
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {

			ResettingPlayer("");
			adView.destroy();

		}
	};

	/**
	 * Swipe callback: code 0 moves to the next entry, code 1 to the previous one, and any other
	 * code is ignored.
	 */
	private INotificationListener notf = new INotificationListener() {

		@Override
		public void onSuccess(int arg0) {
			switch (arg0) {
			case 0:
				Log.e("SWIIPEEE", "Leftt");
				moveForward();
				break;
			case 1:
				Log.e("SWIIPEEE", "RIGHt");
				moveBack();
				break;
			}
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure() {

		}
	};

	@SuppressWarnings("deprecation")
	public ImageScaleDialog(Context context) {
		// The translucent full-screen theme lets the inflated layout cover the whole screen with
		// no title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.context = context;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = this.layoutInflater.inflate(R.layout.image_scale_dialog,
				null);
		view.setEnabled(false);
		mainImage = (ImageView) view.findViewById(R.id.scaleImage);
		leftBtn = (Button) view.findViewById(R.id.leftArrow);
		rightBtn = (Button) view.findViewById(R.id.rightArrow);

		playBtn = (Button) view.findViewById(R.id.playSongBtn);
		soundBtn = (Button) view.findViewById(R.id.speakerImageButn);

		playBtn.setOnClickListener(this);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		// Raised above overlapping siblings so touches on the bar reach it.
		seekBar.bringToFront();

		seekBar.setOnSeekBarChangeListener(barChangeListener);

		saveBtn = (Button) view.findViewById(R.id.downloadTrack);
		ringToneBtn = (Button) view.findViewById(R.id.ringtoonTrack);
		messageBtn = (Button) view.findViewById(R.id.messageTone);

		imageName = (TextView) view.findViewById(R.id.imageName);
		albumName = (TextView) view.findViewById(R.id.albumName);
		progressTrack = (TextView) view.findViewById(R.id.initialtrackVal);
		totalValue = (TextView) view.findViewById(R.id.finaltrackVal);

		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		imageScaleLayout = (RelativeLayout) view
				.findViewById(R.id.scaleImageLayoyt);
		navigationLayout = (RelativeLayout) view
				.findViewById(R.id.navigationLayout);
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
		// A horizontal swipe on the image area reaches notf: leftwards is the next entry.
		final GestureDetector swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				notf.onSuccess(dx < 0 ? 0 : 1);
				return true;
			}
		});
		imageScaleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return swipeDetector.onTouchEvent(event);
			}
		});
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		soundBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		ringToneBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		setContentView(this.view);
		setOnDismissListener(onDismiss);
		// Restores any music volume that an earlier mute saved in GameState, so a mute does not
		// carry over into a new dialog.
		ResetSound();
		// Handler(Callback) binds to the looper of the constructing thread, so the dialog has to
		// be built on a thread that has a looper, normally the main thread.
		this.BtnHandler = new Handler(ImageScaleDialog.this);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Playback starts only once the dialog is visible, and it reads entities at that
				// moment.
				mHandler.sendEmptyMessage(UPDATEIMAGE);
			}
		});

		// Ads

		adView = new AdView(this.context);
		// A smart banner is added to adImageLayout and raised to the front so the media views do
		// not cover it.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Add the AdView to the view hierarchy.
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.adImageLayout);
		relativeLayout.addView(adView);
		relativeLayout.bringToFront();

		// Create an ad request.
		AdRequest.Builder adRequestB = new AdRequest.Builder();
		AdRequest adRequest = adRequestB.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		// Preloads the interstitial that updateImage shows on navigation.
		interstitialAds();
	}

	public void setEntities(
			ArrayList<Entity> entities, int pos) {
		// Stores the list reference itself, so later changes to the caller's list show up here;
		// pos is not range-checked, so it must lie between 0 and size-1.
		this.entities = entities;
		this.currentPos = pos;

	}
	@SuppressWarnings("deprecation")
	private void interstitialAds(){
		mInterstitialAd = new InterstitialAd(context);
		  mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	
		  // Create ad request.
		     final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		  mInterstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		      
		    }
		    @Override
		    public void onAdClosed()
		    {
		    
		      numOfSwaps =0;
		     mInterstitialAd.loadAd(adRequestBuilder.build());
		    }
		  });
		// Begin loading your interstitial.
		  mInterstitialAd.loadAd(adRequestBuilder.build());
	}
	/**
	 * INVISIBLE rather than GONE keeps the overlay's space in the layout, so hiding it does not
	 * shift the other views.
	 */
	private void showLoadingLayout(boolean show) {
		if (show) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Closes the option menu dialog if one is open. cancel() dismisses the dialog, which fires
	 * onDismiss: it releases the player and destroys the banner.
	 */
	public void closeDialog() {
		if (optionMenuDialog != null) {
			optionMenuDialog.cancel();
			optionMenuDialog = null;
		}
		this.cancel();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CLICK:
			isButtonClicked = false;
			break;

		case CLOSE:
			closeDialog();
			break;

		case PROGRESS:
			Utils.ShowLoading(true);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Registers the current entry's file, located on storage by its name, as an audio row in
	 * MediaStore flagged as a ringtone only, then makes that row the default phone ringtone.
	 */
	private void setAsRingtone() {
		Entity entity = entities.get(currentPos);
		File file = Utils.openFileFromSD(context, com.app.credentials.R.string.app_name,
				entity.getfName());
		// Give this file some metadata to identify itself.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, entity.getfName());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, context.getString(com.app.credentials.R.string.app_name));
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// Insert it into the database
		Uri uri = MediaStore.Audio.Media
				.getContentUriForPath(file.getAbsolutePath());
		// Removes any existing row with the same DATA path first, so setting the same file again
		// replaces its row instead of adding another.
		context.getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getAbsolutePath() });
		Uri newUri = context.getContentResolver().insert(uri, values);

		// Any failure while setting the default is printed and no confirmation toast is shown.
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(context, R.string.ringtoneenable, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as setAsRingtone, but the row is flagged as a notification and is set as the
	 * default notification sound.
	 */
	private void setAsMessageTone() {
		Entity entity = entities.get(currentPos);
		File file = Utils.openFileFromSD(context, com.app.credentials.R.string.app_name,
				entity.getfName());
		// Give this file some metadata to identify itself.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, entity.getfName());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, context.getString(com.app.credentials.R.string.app_name));
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// Insert it into the database
		Uri uri = MediaStore.Audio.Media
				.getContentUriForPath(file.getAbsolutePath());
		context.getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getAbsolutePath() });
		Uri newUri = context.getContentResolver().insert(uri, values);

		try {
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION, newUri);
			Toast.makeText(context, R.string.messagetoneenable,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps back with wrap-around: with 5 entries, index 0 becomes -1 and then 4. prevPos keeps
	 * the old index so ChangeSong can tell the entry changed. If entities is null, size() throws
	 * and the index falls back to 0.
	 */
	private void moveBack() {
		try {
			prevPos = currentPos;
			currentPos--;
			if (currentPos < 0) {
				currentPos = (entities.size() - 1);
			}
		} catch (Exception e) {
			currentPos = 0;
		}
		updateImage();
	}

	/**
	 * Steps forward with wrap-around: with 5 entries, index 4 becomes 5, which is above 4, so it
	 * returns to 0.
	 */
	private void moveForward() {
		try {
			prevPos = currentPos;
			currentPos++;
			if (currentPos > entities.size() - 1) {
				currentPos = 0;
			}
		} catch (Exception e) {
			currentPos = 0;
		}

		updateImage();
	}

	/**
	 * true sets the play drawable and false the pause drawable.
	 */
	private void EnablePlayButton(boolean play) {
		if (play) {
			playBtn.setBackgroundResource(R.drawable.play);
		} else {
			playBtn.setBackgroundResource(R.drawable.pause);
		}
	}

	/**
	 * Shows the loading overlay, then runs ChangeSong on a new thread. ChangeSong immediately
	 * posts its work to the main looper, so all view changes still happen on the UI thread. It
	 * also shows the interstitial whenever one has finished loading.
	 */
	public void updateImage() {

		mHandler.sendEmptyMessage(SHOWDIALOG);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ChangeSong();
			}
		});
		thread.start();
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	private void ChangeSong() {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (prevPos != currentPos) {
					Entity entity = entities.get(currentPos);
					imageName.setText(Utils.FilterFileExtension(entity
							.getfName()));
					imageName.setVisibility(View.VISIBLE);
					imageName.bringToFront();

					EnablePlayButton(true);
					ResettingPlayer(entity.getfName());

					ShowSeekBar(true);
					ShowPlayButton(true);

					if (isOnlineAudioFile(entity)
							|| isOnlineVideoFile(entity)) {
						if (ConnectivityUtils.isConnectedToInternet()) {
							if (isOnlineAudioFile(entity)
									&& isAudioFile(entity)) {
								if (!Utils.isFileExists(com.app.credentials.R.string.app_name,
										entity.getfName())) {
									PlayOnlineAudioWithoutDownload();
								} else {
									entity.setfPath(Utils.getFilePath(
											com.app.credentials.R.string.app_name,
											entity.getfName()));
									PlayOnlineAudio();
								}
							} else if (isOnlineVideoFile(entity)
									&& isVideoFile(entity)) {
								if (!Utils.isFileExists(com.app.credentials.R.string.app_name,
										entity.getfName())) {
									PlayVidOnlineWithoutDownload();
								} else {
									entity.setfPath(Utils.getFilePath(
											com.app.credentials.R.string.app_name,
											entity.getfName()));
									SetFileAlbumName(entity.getfPath());
									PlayVidOnline();
								}

								// Video opens in an external viewer, so the in-dialog seek bar and
								// play button are hidden.
								ShowSeekBar(false);
								ShowPlayButton(false);
							} else if (isAudioFile(entity)) {
								SetFileAlbumName(Utils.getFilePath(
										com.app.credentials.R.string.app_name, entity.getfName()));
								PlayAudio();
							} else if (isVideoFile(entity)) {
								ShowSeekBar(false);
								ShowPlayButton(false);
								PlayVidOffline();
							}
						} else {
							// With no connection, no playback starts; the overlay hides and this
							// toast appears.
							mHandler.sendEmptyMessage(HIDEDIALOG);
							Toast.makeText(context,
									"There is no Internet Connection Available Now.",
									Toast.LENGTH_LONG).show();
						}
					} else {
						if (isAudioFile(entity)) {
							SetFileAlbumName(Utils.getFilePath(
									com.app.credentials.R.string.app_name, entity.getfName()));
							PlayAudio();
						} else if (isVideoFile(entity)) {
							ShowSeekBar(false);
							ShowPlayButton(false);
							PlayVidOffline();
						}
					}

				} else {
					mHandler.sendEmptyMessage(HIDEDIALOG);
				}
			}
		});
	}

	/**
	 * On a worker thread, remote entries start DownloadService with the URL, file name and
	 * app-name extras. When isCallBack is set, it also passes extra_class and stores this dialog
	 * in the service's static imageDialog field. Non-remote entries only get the saved message
	 * dialog.
	 */
	private void DownloadOnlineFile(final boolean isCallBack) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Entity entity = entities.get(currentPos);

				if (isOnlineAudioFile(entity)
						|| isOnlineVideoFile(entity)) {
					Intent intent = new Intent(context, DownloadService.class);
					intent.putExtra("extra_url", entity.getfPath());
					intent.putExtra("extra_name", entity.getfName());

					intent.putExtra("extra_app", context
							.getString(com.app.credentials.R.string.app_name));

					if (isCallBack) {
						intent.putExtra("extra_class", isCallBack);
						DownloadService.imageDialog = ImageScaleDialog.this;
					}
					context.startService(intent);
				} else {
					Utils.ShowDialog("Saved", "Successfully \nSaved to "
							+ context.getString(com.app.credentials.R.string.app_name) + " folder",
							"Ok", context, null, null);
				}
			}

		});
		thread.start();

	}

	private void ShowSeekBar(boolean show) {
		if (show) {
			seekBar.setVisibility(View.VISIBLE);

		} else {
			seekBar.setVisibility(View.INVISIBLE);
		}

	}

	private void ShowPlayButton(boolean show) {
		if (show) {
			playBtn.setVisibility(View.VISIBLE);

		} else {
			playBtn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Posts CLICK after 1500 ms, which clears isButtonClicked and closes the tap guard window.
	 */
	private void EnableClick() {
		Message msg = new Message();
		msg.what = CLICK;
		BtnHandler.sendMessageDelayed(msg, 1500);

	}

	public void ShowProgress() {

		mHandler.sendEmptyMessage(SHOWDIALOG);

	}

	/**
	 * Saves the entry from its fPath onto storage under its name, opens that copy, and plays it
	 * once without looping. The cover comes from the art embedded in the same file.
	 */
	private void PlayAudio() {
		Entity entity = entities.get(currentPos);
		String path = entity.getfName();

		Utils.SaveAssetsFileTOSD(context, com.app.credentials.R.string.app_name, entity.getfName(),
				entity.getfPath());
		File file = Utils.openFileFromSD(context, com.app.credentials.R.string.app_name, path);
		player = PlayAudioSound(file, false);
		SetFileThumbnail(file.getPath());
	}

	/**
	 * By this point ChangeSong has replaced fPath with the downloaded copy's path, so this plays
	 * the local file.
	 */
	private void PlayOnlineAudio() {
		Entity entity = entities.get(currentPos);
		File file = new File(entity.getfPath());
		player = PlayAudioSound(file, false);
		SetFileThumbnail(file.getPath());
	}

	private void PlayOnlineAudioWithoutDownload() {
		Entity entity = entities.get(currentPos);
		String path = entity.getfPath();
		String thumbPath = entity.getfParentPath();
		// replace removes every occurrence of the text, not only the leading one.
		path = path.replace("ftp.", "");
		path = path.replace("public_html/", "");
		path = path.replace(" ", "%20");

		if (!path.startsWith("http"))
			path = "http://" + path;

		player = PlayAudioSound(path, false);
		SetFileThumbnailFromServer(thumbPath);
	}

	/**
	 * Builds a fresh image view with the placeholder as its background, then loads the remote
	 * cover over it; if loading fails, the placeholder stays.
	 */
	private void SetFileThumbnailFromServer(String path) {
		ResetMainImage();
		mainImage.setBackgroundResource(R.drawable.dummycover);
		loadImage(path, mainImage);
	}

	public void loadImage(String url, ImageView image) {
		String _url = url;
		_url = _url.replace("ftp.", "");
		_url = _url.replace("public_html/", "");
		_url = _url.replace(" ", "%20");

		if (!_url.startsWith("http"))
			_url = "http://" + _url;

		 _url = _url + "/" + "cover.png";

		ImageLoader.getInstance().displayImage(_url, image,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}

	/**
	 * Replaces the image view with a new MATCH_PARENT view at child index 0, which keeps it behind
	 * siblings such as the name text. Callers that need the old bitmap must read it before this
	 * call.
	 */
	private void ResetMainImage() {
		mainImage.destroyDrawingCache();
		if (mainImage.getDrawable() != null)
			mainImage.postInvalidate();

		imageScaleLayout.removeView(mainImage);
		mainImage = null;

		mainImage = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainImage.setLayoutParams(layoutParams);
		this.imageScaleLayout.addView(mainImage, 0);
	}

	/**
	 * Keeps the current bitmap to recycle later, then shows the file's embedded picture.
	 * getEmbeddedPicture returns null when the file has none, so art.length throws and the catch
	 * tries cover.png in the entry's parent folder (the local parent for server entries). If that
	 * also fails, the placeholder is used.
	 */
	private void SetFileThumbnail(String path) {

		Bitmap toBeDelBMap = null;
		if (mainImage.getDrawable() != null)
			toBeDelBMap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
		ResetMainImage();

		Entity entity = entities.get(currentPos);

		try {
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(path);
			byte[] art = metaRetriever.getEmbeddedPicture();
			metaRetriever.release();

			Bitmap songImage = BitmapFactory.decodeByteArray(art, 0, art.length);
			mainImage.setImageBitmap(songImage);
			mainImage.setVisibility(View.VISIBLE);
			imageName.bringToFront();
			mainImage.refreshDrawableState();

		} catch (Exception e) {

			Bitmap bitmap = null;
			if(entity.isServerEntity())
			{
				 bitmap = Utils.getBitmap(entity.getFlocalParentPath()
						+ "/" + "cover.png");
			}else{
			 bitmap = Utils.getBitmap(entity.getfParentPath()
					+ "/" + "cover.png");
			}
			if (bitmap != null)
				mainImage.setImageBitmap(bitmap);
			else {
				mainImage.setBackgroundResource(R.drawable.dummycover);
			}
		}

		// The old bitmap is recycled only after its view has been removed from the layout.
		if (toBeDelBMap != null && !toBeDelBMap.isRecycled())
			toBeDelBMap.recycle();
	}

	/**
	 * Same bitmap handover as SetFileThumbnail, but the image is decoded directly from the given
	 * storage path; a null result or an exception shows the placeholder.
	 */
	private void SetFileThumbnailFromSD(String path) {
		Bitmap toBeDelBMap = null;
		if (mainImage.getDrawable() != null)
			toBeDelBMap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();

		ResetMainImage();
		try {

			Bitmap bitmap = Utils.getBitmapFromSD(path);
			if (bitmap != null)
				mainImage.setImageBitmap(bitmap);
			else {
				mainImage.setBackgroundResource(R.drawable.dummycover);
			}
		} catch (Exception e) {
			mainImage.setBackgroundResource(R.drawable.dummycover);
		}

		if (toBeDelBMap != null && !toBeDelBMap.isRecycled())
			toBeDelBMap.recycle();

	}

	private void PlayVidOnline() {
		mHandler.sendEmptyMessage(HIDEDIALOG);
		Entity entity = entities.get(currentPos);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File file = new File(entity.getfPath());
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "video/*");
		context.startActivity(intent);
		SetFileThumbnail(file.getPath());
	}

	/**
	 * Rewrites the URL the same way as PlayOnlineAudioWithoutDownload and lets an external viewer
	 * stream it.
	 */
	private void PlayVidOnlineWithoutDownload() {
		mHandler.sendEmptyMessage(HIDEDIALOG);
		Entity entity = entities.get(currentPos);
		String url = entity.getfPath();
		url = url.replace("ftp.", "");
		url = url.replace("public_html/", "");
		url = url.replace(" ", "%20");

		if (!url.startsWith("http"))
			url = "http://" + url;

		String thumbPath = entity.getfParentPath();
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "video/*");
		context.startActivity(intent);
		SetFileThumbnailFromServer(thumbPath);
	}

	/**
	 * Saves the entry onto storage, opens that copy in an external viewer, sets the cover, and
	 * hides the shared Utils loading view.
	 */
	private void PlayVidOffline() {
		mHandler.sendEmptyMessage(HIDEDIALOG);
		Entity entity = entities.get(currentPos);
		String path = entity.getfName();
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Utils.SaveAssetsFileTOSD(context, com.app.credentials.R.string.app_name, entity.getfName(),
				entity.getfPath());
		File file = Utils.openFileFromSD(context, com.app.credentials.R.string.app_name, path);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "video/*");
		context.startActivity(intent);
		SetFileThumbnail(file.getPath());
		Utils.ShowLoading(false);
	}

	/**
	 * Loop condition of the polling thread; the prepared callbacks set it and stopThread clears
	 * it.
	 */
	private boolean isThreadOn = false;
	/**
	 * The one active MediaPlayer; each PlayAudioSound releases it before replacing it, and
	 * completion or ResettingPlayer sets it to null.
	 */
	private MediaPlayer player = null;
	/**
	 * The seek bar's max is the track duration in milliseconds, so progress is a position in
	 * milliseconds. Letting go of the thumb shows the spinner and seeks the player there;
	 * onSeekComplete hides the spinner again. Progress changes made by the polling thread also
	 * land in onProgressChanged, which keeps the elapsed time text current.
	 */
	private SeekBar.OnSeekBarChangeListener barChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.sendEmptyMessage(SHOWPROGRESS);
			player.seekTo(ImageScaleDialog.this.seekBar.getProgress());
			setRemainingTime(ImageScaleDialog.this.seekBar.getProgress());

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			setRemainingTime(ImageScaleDialog.this.seekBar.getProgress());

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			setRemainingTime(ImageScaleDialog.this.seekBar.getProgress());
		}
	};
	/**
	 * The no-argument Handler binds to the constructing thread's looper. It handles the spinner,
	 * the loading overlay and re-entry into updateImage or ChangeSong.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOWPROGRESS:
				if (progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
				break;

			case HIDEPROGRESS:
				if (progressBar != null)
					progressBar.setVisibility(View.INVISIBLE);
				break;

			case SHOWDIALOG:
				showLoadingLayout(true);
				break;

			case HIDEDIALOG:
				showLoadingLayout(false);
				break;

			case UPDATEIMAGE:
				updateImage();
				break;

			case CHANGESONG:
				ChangeSong();
				break;
			}
		}
	};
	/**
	 * Latest polling or next-track thread; it is started but never joined or interrupted.
	 */
	private Thread thread = null;

	/**
	 * Makes the seek bar usable again, then starts a thread that copies the player position into
	 * the bar about once a second while isThreadOn is true and the player is playing.
	 */
	private void onClipUpdate() {
		seekBar.setEnabled(true);
		seekBar.setClickable(true);
		seekBar.setFocusable(true);
		seekBar.bringToFront();

		thread = new Thread(new Runnable() {

			@Override

			public void run() {

				try {

					while (isThreadOn) {
						MediaPlayer current = player;
						if (current != null && current.isPlaying()) {
							int curDuration = current.getCurrentPosition();
							seekBar.setProgress(curDuration);
							Thread.sleep(1000);
						}
					}
				} catch (InterruptedException | IllegalStateException e) {
					// IllegalStateException: the main thread released the player meanwhile
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}

	/**
	 * Waits one second on a new thread and then advances on the main thread. Because moveForward
	 * wraps, finishing the last of 3 entries moves to index 0, so the list keeps repeating.
	 */
	private void playNextSongAfterDelay() {
		thread = new Thread(new Runnable() {

			@Override

			public void run() {

				try {

					Thread.sleep(1000);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							moveForward();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		thread.start();
	}

	/**
	 * Releases any previous player, then creates one unprepared with the local file as its data
	 * source, so the listeners are in place when prepareAsync() finishes. If the source cannot be
	 * set, the catch logs it and the unprepared player is returned. Once prepared, the callback
	 * hides the overlay, starts playback, sizes the seek bar to the duration and starts polling. On
	 * completion it stops polling, releases the player, resets the elapsed text and schedules the
	 * next entry.
	 */
	public MediaPlayer PlayAudioSound(final File file, final boolean loop) {
		try {

			if (player != null) {
				player.reset();
				player.release();
				player = null;
			}

			player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer tickPlayer) {
					if (tickPlayer != null) {
						mHandler.sendEmptyMessage(HIDEDIALOG);

						tickPlayer.setLooping(loop);
						tickPlayer.start();
						seekBar.setMax(tickPlayer.getDuration());
						setMaxTime(tickPlayer.getDuration());
						isThreadOn = true;
						onClipUpdate();
					}
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {

					if (mediaPlayer != null) {

						stopThread();
						seekBar.setClickable(false);
						seekBar.setEnabled(false);
						mediaPlayer.reset();
						mediaPlayer.release();
						player = null;
						progressTrack.setText("0");
						playNextSongAfterDelay();

					}
				}

			});

			player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {

					mHandler.sendEmptyMessage(HIDEPROGRESS);
				}
			});

			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					return false;
				}
			});

			player.prepareAsync();
		} catch (Exception e) {
			Log.e("", "Intent recieved : " + e.getMessage());

		}
		return player;
	}

	/**
	 * Stops polling and disables the seek bar and time labels. For a video entry with a non-empty
	 * name, it reads album and duration from the stored copy and truncates the album to 15
	 * characters plus "...". For example "Greatest Recitations" becomes "Greatest Recita...". A
	 * missing duration makes parseLong throw, which shows "Unknown" and "--:--". In every case the
	 * player is released afterwards.
	 */
	private void ResettingPlayer(final String fileName) {
		stopThread();
		seekBar.setClickable(false);
		seekBar.setEnabled(false);
		progressTrack.setEnabled(false);
		totalValue.setEnabled(false);

		try {

			Entity entity = entities.get(currentPos);
			if (isVideoFile(entity) && !fileName.equals("")) {
				String path = Utils.getFilePath(com.app.credentials.R.string.app_name, fileName);
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				metaRetriever.setDataSource(path);
				String albumtitle = metaRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				String duration = metaRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				metaRetriever.release();
				if (albumtitle == null) {
					albumName.setText("Unknown");
				} else {

					if (albumtitle.length() > 15) {
						albumtitle = albumtitle.substring(0, 15) + "...";
					}
					albumName.setText(albumtitle);
				}
				setMaxTime(Long.parseLong(duration));

			}

		} catch (Exception e) {

			albumName.setText("Unknown");
			totalValue.setText("--:--");
		}
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * Streaming variant of the File overload with the same prepare and completion steps. It also
	 * logs buffering percentages and hides the overlay on errors. Its error listener returns
	 * false, so MediaPlayer goes on to call the completion listener, which skips to the next entry
	 * after a failed stream.
	 */
	public MediaPlayer PlayAudioSound(final String path, final boolean loop) {
		try {

			if (player != null) {
				player.reset();
				player.release();
				player = null;

			}

			player = new MediaPlayer();
			player.setDataSource(path);

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer tickPlayer) {

					if (tickPlayer != null) {

						tickPlayer.setLooping(loop);
						tickPlayer.start();
						seekBar.setMax(tickPlayer.getDuration());
						setMaxTime(tickPlayer.getDuration());
						isThreadOn = true;
						mHandler.sendEmptyMessage(HIDEDIALOG);
						onClipUpdate();
					}
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {

					if (mediaPlayer != null) {

						stopThread();
						seekBar.setClickable(false);
						seekBar.setEnabled(false);
						mediaPlayer.reset();
						mediaPlayer.release();

						player = null;
						playNextSongAfterDelay();

					}
				}

			});

			player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {

					Log.e("onBufferingUpdate", "  " + percent);
				}
			});

			player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {

					mHandler.sendEmptyMessage(HIDEPROGRESS);
				}
			});

			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {

					mHandler.sendEmptyMessage(HIDEDIALOG);
					return false;

				}
			});

			player.prepareAsync();
		} catch (Exception e) {
			Log.e("", "Intent recieved : " + e.getMessage());
			mHandler.sendEmptyMessage(HIDEDIALOG);
		}
		return player;
	}

	/**
	 * Clears the loop flag, so the polling loop exits when it next checks the flag, and drops the
	 * thread reference on the main looper. The thread is not interrupted.
	 */
	private void stopThread() {
		isThreadOn = false;

		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (thread != null) {
					thread = null;
				}
			}
		});
	}

	/**
	 * Case-insensitive substring test on the name, so any name containing ".mp3" matches, not only
	 * names ending in it.
	 */
	private boolean isAudioFile(Entity entity) {
		return entity.getfName().toLowerCase().contains(".ogg")
				|| entity.getfName().toLowerCase().contains(".mp3")
				|| entity.getfName().toLowerCase().contains(".wav");
	}

	private boolean isOnlineAudioFile(Entity entity) {
		return entity.getfPath().toLowerCase()
				.contains("ftp.songhost.example".toLowerCase())
				|| entity.getfPath().toLowerCase().contains("http://")
				|| entity.getfPath().toLowerCase().contains("https://");
	}

	private boolean isOnlineVideoFile(Entity entity) {
		return entity.getfPath().toLowerCase()
				.contains("ftp.songhost.example".toLowerCase())
				|| entity.getfPath().toLowerCase().contains("http://")
				|| entity.getfPath().toLowerCase().contains("https://");
	}

	/**
	 * Same substring test as isAudioFile, applied to the video extensions.
	 */
	private boolean isVideoFile(Entity entity) {
		return entity.getfName().toLowerCase().contains(".wmv")
				|| entity.getfName().toLowerCase().contains(".avi")
				|| entity.getfName().toLowerCase().contains(".3gp")
				|| entity.getfName().toLowerCase().contains(".mov")
				|| entity.getfName().toLowerCase().contains(".mkv")
				|| entity.getfName().toLowerCase().contains(".mp4");
	}

	/**
	 * Shows "Artist - Album" from the file's metadata. If both are missing it shows "Unknown"; if
	 * only one is missing, that one becomes "Unknown". Each part is cut to 15 characters plus
	 * "...". An unreadable file also shows "Unknown".
	 */
	private void SetFileAlbumName(String path) {
		try {
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			metaRetriever.setDataSource(path);

			String albumtitle = metaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			String artisttitle = metaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			metaRetriever.release();

			if (artisttitle == null && albumtitle == null) {
				albumName.setText("Unknown");
			} else {
				if (artisttitle == null)
					artisttitle = "Unknown";
				if (albumtitle == null)
					albumtitle = "Unknown";

				if (artisttitle.length() > 15)
					artisttitle = artisttitle.substring(0, 15) + "...";

				if (albumtitle.length() > 15)
					albumtitle = albumtitle.substring(0, 15) + "...";

				albumName.setText(artisttitle + " - " + albumtitle);
			}
		} catch (Exception e) {
			albumName.setText("Unknown");
		}
	}

	/**
	 * Writes the minutes and seconds from TimeModel joined by a colon; any zero padding depends on
	 * what TimeModel returns.
	 */
	private void setMaxTime(long mills) {
		TimeModel timeModel = Utils.ConvertTimeFromMill(mills);
		totalValue.setText(timeModel.getMin() + ":" + timeModel.getSec());
	}

	/**
	 * Writes the given position in the same minutes:seconds form into the elapsed label.
	 */
	private void setRemainingTime(long mills) {
		TimeModel timeModel = Utils.ConvertTimeFromMill(mills);
		progressTrack.setText(timeModel.getMin() + ":" + timeModel.getSec());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.downloadTrack:
			showDownloadConfirmationDialog();
			break;

		case R.id.ringtoonTrack:
			showRingToneConfirmationDialog();
			break;

		case R.id.messageTone:
			showMessageToneConfirmationDialog();
			break;

		case R.id.speakerImageButn:
			ToggleSound();

			break;

		case R.id.leftArrow:
			moveBack();

			break;

		case R.id.playSongBtn:
			try {
				if (player != null) {
					if (player.isPlaying()) {
						player.pause();
						EnablePlayButton(false);
					} else {
						EnablePlayButton(true);
						player.start();
					}

				}
			} catch (Exception e) {

			}
			break;

		case R.id.rightArrow:

			moveForward();

			break;
		default:
			break;
		}
	}

	/**
	 * A saved volume of -1 means nothing was saved, so the current volume is left as it is.
	 */
	private void ResetSound() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (GameState.getGameStateInstance().getPrevVolume() != -1) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, GameState
					.getGameStateInstance().getPrevVolume(), 0);
		}
		isSoundEnable = true;
	}

	/**
	 * Muting saves the current music volume in GameState and sets it to 0. Unmuting restores the
	 * saved value and swaps the speaker drawable. Flags 0 change the volume without showing the
	 * system volume UI.
	 */
	private void ToggleSound() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (isSoundEnable) {

			soundBtn.setBackgroundResource(R.drawable.sound_sel);
			GameState.getGameStateInstance().setPrevVolume(
					audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			isSoundEnable = false;

		} else {
			soundBtn.setBackgroundResource(R.drawable.sound);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, GameState
					.getGameStateInstance().getPrevVolume(), 0);
			isSoundEnable = true;
		}
	}

	/**
	 * The first confirmed tap starts the download and schedules the guard to clear after 1500 ms;
	 * taps within that window are ignored.
	 */
	private void downloadTrack() {
		if (!isButtonClicked) {
			EnableClick();
			isButtonClicked = true;
			DownloadOnlineFile(false);
		}

	}
	
	/**
	 * Every item gets its own click listener, so a selection never reaches a shared menu handler.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(MENU_GROUP_ADD, MENU_RINGTONE, 1, R.string.setasRingtone)
				.setIcon(R.drawable.smsring)
				.setOnMenuItemClickListener(ringToneListener);

		menu.add(0, MENU_MESSAGETONE, 1, R.string.setasMessagetone)
				.setIcon(R.drawable.setasring)
				.setOnMenuItemClickListener(messageToneListener);

		menu.add(0, MENU_DOWNLOAD, 1, R.string.imagedownloadpage)
				.setIcon(R.drawable.downnormal)
				.setOnMenuItemClickListener(downloadListener);

		menu.add(0, MENU_SEARCH, 1, R.string.imagesearchpage)
				.setIcon(android.R.drawable.ic_search_category_default)
				.setOnMenuItemClickListener(searchListener);

		menu.add(0, MENU_EXIT, 1, R.string.imageexitpage)
				.setIcon(R.drawable.cancel_search)
				.setOnMenuItemClickListener(exitListener);

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returning false leaves the selection open to further menu handling; the other listeners
	 * return true and consume it.
	 */
	MenuItem.OnMenuItemClickListener messageToneListener = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			showMessageToneConfirmationDialog();
			return false;
		}
	};
	
	MenuItem.OnMenuItemClickListener exitListener = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			closeDialog();
			return true;
		}
	};
	
	MenuItem.OnMenuItemClickListener ringToneListener = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			showRingToneConfirmationDialog();
			return true;
		}
	};
	
	MenuItem.OnMenuItemClickListener downloadListener = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			showDownloadConfirmationDialog();
			return true;
		}
	};
	MenuItem.OnMenuItemClickListener searchListener = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			
			// Launches the search screen from the static Utils.context rather than this dialog's
			// context, passing an empty search text.
			Intent launchactivity = new Intent(Utils.context, SearchFunctionality.class);
			launchactivity.putExtra("SEARCH_TEXT","");
			Utils.context.startActivity(launchactivity);
			return true;
		}
	};

	private AdView adView;

	/**
	 * YES runs the ringtone registration and then dismisses the dialog; NO only dismisses it.
	 */
	private void showRingToneConfirmationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Confirm");
		builder.setMessage("Are you sure you want to set this ringtone?");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				       
				    	setAsRingtone();
						dialog.dismiss();
				    }
				});
				
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				       dialog.dismiss();
				    }
				});
				
				AlertDialog alert = builder.create();
				alert.show();
	}
	/**
	 * Same confirmation flow, but YES sets the message tone.
	 */
	private void showMessageToneConfirmationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Confirm");
		builder.setMessage("Are you sure you want to set this message tone?");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				       
				    	setAsMessageTone();
						dialog.dismiss();
				    }
				});
				
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				       dialog.dismiss();
				    }
				});
				
				AlertDialog alert = builder.create();
				alert.show();
	}
	/**
	 * Same confirmation flow, but YES goes through the download tap guard before starting the
	 * download.
	 */
	private void showDownloadConfirmationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Confirm");
		builder.setMessage("Are you sure you want download this track?");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				       
				    	downloadTrack();
						dialog.dismiss();
				    }
				});
				
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				       dialog.dismiss();
				    }
				});
				
				AlertDialog alert = builder.create();
				alert.show();
	}
	
}
