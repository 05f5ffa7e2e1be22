/*
 * Binds a list of Entity records to folder-category rows in a list view. getView reuses or
 * inflates a row and shows the entry's name with the "_new" marker removed. For entries that are
 * not directories, SetFileAlbumName also reads the album and duration from the media file with
 * MediaMetadataRetriever. Each row view carries its Entity as its tag, because getItem and
 * getItemId return only placeholder values.
 */
package com.zalmetec.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.api.Entity;
import com.custom.api.TimeModel;
import com.custom.api.Utils;
import com.mangdo.surahrahman.R;

import java.io.File;
import java.util.ArrayList;

public class FolderRowAdapter extends BaseAdapter {
	private ArrayList<Entity> entities = null;
	private Context context = null;

	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public FolderRowAdapter(ArrayList<Entity> entity, Context con) {
		context = con;
		entities = entity;
	}

	public int getCount() {
		// A null list gives zero rows instead of throwing.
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
			// Inflates only when no recycled row is offered, and resolves the "foldercatrow"
			// layout by name at runtime through getIdentifier.
			convertView = RelativeLayout.inflate(context,
					context.getResources().getIdentifier("foldercatrow",
							"layout", context.getPackageName()), null);
		}

		TextView rowText = (TextView) convertView.findViewById(R.id.rowText);
		TextView rowFilmText = (TextView) convertView.findViewById(R.id.rowFilmText);
		TextView durText = (TextView) convertView.findViewById(R.id.durationText);
		Entity entity = entities.get(position);
		String imagePath;
		String imageName = "thumb.png";
		// Directory rows show only the name and blank the album and duration fields, because a
		// recycled row may still hold a song's values.
		if (Utils.isDirectory(entity.getfName())) {
			imagePath = entity.getfPath() + "/" + imageName;

			/** Server entries map to the local copy under the app folder */
			if (entity.getfParentPath().contains("ftp.songhost.example")) {
				// For example, a path of server host/public_html/Qari/thumb.png becomes the
				// external storage root, then the app name folder, then Qari/thumb.png.
				String basePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ Utils.context
								.getString(com.app.credentials.R.string.app_name);
				imagePath = imagePath.replace(
						"ftp.songhost.example/public_html/", "");
				imagePath = basePath + "/" + imagePath;
			}

			String tex = entity.getfName().replace("_new", "")
					.replace("_NEW", "").replace("_New", "");

			rowText.setText(tex);
			rowFilmText.setText("");
			durText.setText("");
		} else {
			imagePath = entity.getfParentPath() + "/" + imageName;
			/** Server entries map to the local copy under the app folder */
			if (entity.getfParentPath().contains("ftp.songhost.example")) {
				String basePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ Utils.context
								.getString(com.app.credentials.R.string.app_name);
				imagePath = imagePath.replace(
						"ftp.songhost.example/public_html/", "");
				imagePath = basePath + "/" + imagePath;

			}
			// Drops the last four characters, such as a ".mp3" extension, then strips the marker,
			// so "Song_New.mp3" becomes "Song"; a name shorter than four characters throws here.
			String tex = entity.getfName().subSequence(0,
					entity.getfName().length() - 4).toString()
					.replace("_new", "").replace("_NEW", "").replace("_New", "");

			rowText.setText(tex);
			SetFileAlbumName(entity.getfName(), rowFilmText, durText);
		}

		// The bound Entity travels in the tag, since getItem returns null for every position.
		convertView.setTag(entity);
		return convertView;

	}

	/**
	 * Fills the album and duration views for one song file, with fallback text whenever the
	 * metadata is missing or cannot be read.
	 */
	private void SetFileAlbumName(String fileName, TextView albumView, TextView durationView) {
        try {
            // The file is located under the app folder by its bare name only, not by the entry's
            // parent path.
            String path = Utils.getFilePath(com.app.credentials.R.string.app_name, fileName);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String albumTitle =	retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // A file without album metadata shows "Unknown" rather than an empty field.
            if (null == albumTitle) {
                albumView.setText("Unknown");
            } else {
            // Long titles are cut to fit the row: a 20-character title keeps its first 15
            // characters plus "...", so 18 characters are shown.
            if (albumTitle.length() > 15) {
                albumTitle = albumTitle.substring(0, 15) + "...";
            }
            albumView.setText(albumTitle);
            }

            if (null == durationStr) {
                durationView.setText("--:--");
            } else {
                // The duration metadata is a string of milliseconds. The minutes and seconds are
                // joined exactly as TimeModel returns them, with no zero padding added here.
                TimeModel tModel = Utils.ConvertTimeFromMill(Long.parseLong(durationStr));
                durationView.setText(tModel.getMin() + ":" + tModel.getSec());
            }

        } catch (Exception e) {
            // Any failure, such as an unreadable file or a non-numeric duration, shows "Unknown"
            // with a blank duration.
            albumView.setText("Unknown");
        	durationView.setText("");
        	}

    }

	private Drawable getDrawable(String imagePath) {
		Drawable mDrawable = null;
		File mFile = new File(imagePath);
		if (mFile.exists()) {
			mDrawable = Drawable.createFromPath(mFile.getAbsolutePath());
		}
		return mDrawable;
	}

}
