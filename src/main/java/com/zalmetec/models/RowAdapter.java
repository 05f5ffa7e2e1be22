/*
 * Binds Entity records to category rows, each with a thumbnail, a cleaned-up name and a "new"
 * badge. The thumbnail is thumb.png in the entry's own folder for directories, or in its parent
 * folder for files. Entries whose parent path names the server host are fetched over HTTP through
 * Universal Image Loader in loadImage; other thumbnails are read from disk by Utils.getBitmap. The
 * static CategoryActivity.isFolderView flag is read on every bind to tint rows.
 */
package com.zalmetec.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.api.Entity;
import com.custom.api.Utils;
import com.mangdo.surahrahman.R;
import com.zalmetec.recipes.CategoryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class RowAdapter extends BaseAdapter {
	private ArrayList<Entity> entities = null;
	private Context context = null;

	public RowAdapter(ArrayList<Entity> entity, Context con) {
		context = con;
		entities = entity;
	}

	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}


	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {


		}

	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = RelativeLayout.inflate(context,
					context.getResources().getIdentifier("catrow", "layout",
							context.getPackageName()), null);
		}
		// The grey background is applied only while the flag is true; nothing here sets another
		// colour when it is false.
		if (CategoryActivity.isFolderView)
			convertView.setBackgroundColor(Color.parseColor("#B8B8B8"));

		ImageView rowImageView = (ImageView) convertView
				.findViewById(R.id.rowIconImage);
		TextView rowText = (TextView) convertView.findViewById(R.id.rowText);

		RelativeLayout rowlayout = (RelativeLayout) convertView
				.findViewById(R.id.rowIconImageLayout);
		ImageView newTag = (ImageView) convertView
				.findViewById(R.id.rowNewTag);

		Entity entity = entities.get(position);
		String imagePath;
		String imageName = "thumb.png";
		boolean isServerImages = false;
		
		if (Utils.isDirectory(entity.getfName())) {
			// A directory's thumbnail sits inside the directory itself.
			imagePath = entity.getfPath() + "/" + imageName;

			if (entity.getfParentPath().contains("ftp.songhost.example")) {
				// Server directories keep their remote-style path, which loadImage later rewrites
				// into a URL.
				isServerImages = true;
			}

			String tex = entity.getfName().replace("_new", "")
					.replace("_NEW", "").replace("_New", "");

			rowText.setText(tex);

			/** Replace the icon view with a fresh one filling the layout */
			rowlayout.removeView(rowImageView);
			// The new view keeps the old id, so on the next bind of this recycled row findViewById
			// returns the replacement, which is then swapped out again.
			int id = rowImageView.getId();
			rowImageView = new ImageView(context);
			rowImageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rowImageView.setId(id);
			rowlayout.addView(rowImageView);
		} else {
			imagePath = entity.getfParentPath() + "/" + imageName;

			if (entity.getfParentPath().contains("ftp.songhost.example")) {
				// A file's parent path on the server is mapped under the external storage root and
				// the app name folder, with the host/public_html/ prefix removed, before it is
				// flagged for loadImage.
				String basePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ Utils.context
								.getString(com.app.credentials.R.string.app_name);
				imagePath = imagePath.replace(
						"ftp.songhost.example/public_html/", "");
				imagePath = basePath + "/" + imagePath;

				isServerImages = true;
			}

			// Drops the last four characters, such as ".mp3", before stripping the marker, so
			// "Ayat_new.mp3" shows "Ayat".
			String tex = entity.getfName().subSequence(0,
					entity.getfName().length() - 4).toString()
					.replace("_new", "").replace("_NEW", "").replace("_New", "");
			rowText.setText(tex);
		}
		
		// The badge test ignores case, and both branches set visibility so recycled rows do not
		// keep a stale badge.
		if ((entity.getfName().toLowerCase()).contains("_new")) {
			newTag.setVisibility(View.VISIBLE);
		} else {
			newTag.setVisibility(View.INVISIBLE);
		}
		
		if (!isServerImages) {
			// A null drawable leaves whatever image the view already shows.
			Drawable dr = Utils.getBitmap(imagePath, false);
			if (dr != null)
				rowImageView.setImageDrawable(dr);
		} else {
			loadImage(imagePath, rowImageView);
		}

		convertView.setTag(entity);
		return convertView;

	}

	private Drawable getDrawable(String imagePath) {
		Drawable mDrawable = null;
		File mFile = new File(imagePath);
		if (mFile.exists()) {
			mDrawable = Drawable.createFromPath(mFile.getAbsolutePath());
		}
		return mDrawable;
	}

	/**
	 * Rewrites a path into an HTTP URL and hands it to the shared ImageLoader, which loads it
	 * asynchronously into the given view.
	 */
	public void loadImage(String url, final ImageView image) {
		String _url = url;

		// For example, "ftp.host/public_html/Qari Name/thumb.png" becomes
		// "host/Qari%20Name/thumb.png".
		_url = _url.replace("ftp.", "").replace("public_html/", "").replace(" ", "%20");
		
		if (!_url.startsWith("http")) {
			_url = "http://" + _url;
		}


		// ImageLoader.getInstance() must be initialized with a configuration before this call. The
		// listener callbacks are empty, so a failed load simply leaves the view as it was.
		ImageLoader.getInstance().displayImage(_url, image, new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {

			}

			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			public void onLoadingComplete(final String imageUri, View view,
					Bitmap loadedImage) {

			}

			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	private void makeDirectory(String folderName) {
		File directory = new File(Environment.getExternalStorageDirectory()
				+ "/" + folderName);
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

}
