package com.custom.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;

/**
 * Shared helpers. context is the screen in front: the activities set it as they come forward.
 */
public class Utils {

	public static Context context = null;
	/**
	 * True until the splash has been shown once.
	 */
	public static boolean isFirstTime = true;
	private static ProgressDialog loadingDialog = null;

	/**
	 * With host null, the entries of the asset folder at path, folder images left out; with a host,
	 * the list that table holds under path. Never null.
	 */
	public static ArrayList<Entity> listAssetFolders(String path, Context context, String host,
			Hashtable<String, ArrayList<Entity>> table) {
		if (host != null) {
			ArrayList<Entity> list = table.get(path);
			return list == null ? new ArrayList<Entity>() : list;
		}
		ArrayList<Entity> entities = new ArrayList<Entity>();
		// A device lists the direct children; Robolectric lists every file below with its
		// relative path, so only the first segment names the child.
		TreeSet<String> names = new TreeSet<String>();
		try {
			for (String name : context.getAssets().list(path)) {
				names.add(name.split("/")[0]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String parentName = path.substring(path.lastIndexOf('/') + 1);
		for (String name : names) {
			if (name.equals("thumb.png") || name.equals("cover.png")) {
				continue;
			}
			Entity entity = new Entity();
			entity.setfName(name);
			entity.setfPath(path + "/" + name);
			entity.setfParentPath(path);
			entity.setfParentName(parentName);
			entity.setDirectory(isDirectory(name));
			entities.add(entity);
		}
		return entities;
	}

	/**
	 * A name without a dot is a folder.
	 */
	public static boolean isDirectory(String name) {
		return !name.contains(".");
	}

	public static void showNextList(Context context, Bundle bundle, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void ShareText(String text, Context context, int appNameId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(appNameId));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, context.getString(appNameId)));
	}

	public static void rateOurApp(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
	}

	public static void showFeedBack(Context context, int appNameId, int emailId) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(emailId)));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(appNameId));
		context.startActivity(intent);
	}

	public static void showOurWork(Context context, int publisherId) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:" + context.getString(publisherId))));
	}

	public static void ShowLoading(boolean show) {
		ShowLoading(show, "Loading...");
	}

	/**
	 * One loading dialog on the screen in front, shown or hidden.
	 */
	public static void ShowLoading(boolean show, String message) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (show) {
			loadingDialog = ProgressDialog.show(context, null, message, true);
		}
	}

	/**
	 * A message dialog; posted to the main looper, so worker threads may call it.
	 */
	public static void ShowDialog(final String title, final String message, final String buttonText,
			final Context context, final DialogInterface.OnClickListener listener, Object unused) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton(buttonText, listener).show();
			}
		});
	}

	public static void ValidateAppFolderExist(int appNameId) {
		ValidateFolderExist(context.getString(appNameId));
	}

	public static void ValidateFolderExist(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	public static boolean ValidateFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean isFileExists(int appNameId, String fileName) {
		return ValidateFileExist(getFilePath(appNameId, fileName));
	}

	/**
	 * The path of fileName in the app folder on external storage.
	 */
	public static String getFilePath(int appNameId, String fileName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ context.getString(appNameId) + "/" + fileName;
	}

	public static File openFileFromSD(Context context, int appNameId, String fileName) {
		return new File(Environment.getExternalStorageDirectory(), context.getString(appNameId) + "/" + fileName);
	}

	/**
	 * Copies the bundled asset at assetPath into the app folder, unless it is there already.
	 */
	public static void SaveAssetsFileTOSD(Context context, int appNameId, String fileName, String assetPath) {
		ValidateFolderExist(context.getString(appNameId));
		File file = openFileFromSD(context, appNameId, fileName);
		if (file.exists()) {
			return;
		}
		try {
			InputStream in = context.getAssets().open(assetPath);
			OutputStream out = new FileOutputStream(file);
			copyFile(in, out);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * The image at path as a Drawable, or null; the flag is not read.
	 */
	public static Drawable getBitmap(String path, boolean flag) {
		Bitmap bitmap = getBitmap(path);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * A path on storage is decoded from its file, any other from the bundled assets; null when
	 * there is no image.
	 */
	public static Bitmap getBitmap(String path) {
		if (path.startsWith("/")) {
			return getBitmapFromSD(path);
		}
		try {
			InputStream in = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap getBitmapFromSD(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The name without its extension.
	 */
	public static String FilterFileExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static TimeModel ConvertTimeFromMill(long mills) {
		return new TimeModel(mills / 60000, (mills / 1000) % 60);
	}
}
