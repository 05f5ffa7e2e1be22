/*
 * Downloads one file for each queued intent on the IntentService worker thread and saves it in a
 * folder on external storage named by the intent's app name. A Handler made with the service shows
 * and hides the loading indicator from that worker thread. When the request sets the callback
 * flag, the static imageDialog gets updateImage after the save instead of the saved message. An
 * existing file is not overwritten: the request just closes the stream and hides the loader.
 */
package com.zalmetec.utils;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.app.credentials.R;
import com.custom.api.Utils;
import com.zalmetec.models.ImageScaleDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    public static final int NOTE_ID = 100;

    public static final String EXTRA_URL = "extra_url";
    public static final String FILE_NAME = "extra_name";
    public static final String APP_NAME = "extra_app";
    /**
     * This key carries a boolean callback flag, not a class.
     */
    public static final String CLASS_REF = "extra_class";
    public DownloadService() {
        super("DownloadService");
    }
    /**
     * It is static so a screen can register itself before starting the service, and every download
     * sees the same instance.
     */
    public static ImageScaleDialog imageDialog = null;
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if(imageDialog != null)
                imageDialog.updateImage();
        }
    };
    public static final int SHOWDIALOG = 1;
    public static final int HIDEDIALOG = 2;
    /**
     * The Handler is built with the service instance, so it is bound to the thread that creates
     * the service, and the worker thread can post show and hide requests to that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWDIALOG:
                    Utils.ShowLoading(true,"Downloading...");
                    break;
                case HIDEDIALOG:
                    Utils.ShowLoading(false);
                    break;
            }
        }
    };
    @Override
    protected void onHandleIntent(Intent intent) {
         // Intents without a URL extra do nothing.
         if (intent.hasExtra(EXTRA_URL)) {
            mHandler.sendEmptyMessage(SHOWDIALOG);
            // Turn an FTP-style path into a plain web URL
            String _url = intent.getStringExtra(EXTRA_URL).replace("ftp.","").replace("public_html/","").replace(" ", "%20");
            String _name = intent.getStringExtra(FILE_NAME);
            String app_name = intent.getStringExtra(APP_NAME);
            boolean isCallBack = intent.getBooleanExtra(CLASS_REF, false);

            try {
                if (!_url.startsWith("http"))
                    _url = "http://" + _url;

                URL url = new URL(_url);
                HttpURLConnection url_con = (HttpURLConnection) url
                        .openConnection();

                InputStream in = new BufferedInputStream(url_con
                        .getInputStream());

                // If the check for the folder named by the app's string resource throws, the
                // folder named in the intent is checked instead. The save path below always uses
                // the intent's name.
                try {
                    Utils.ValidateAppFolderExist(R.string.app_name);
                } catch (Exception e) {
                    Utils.ValidateFolderExist(app_name);
                }

                String path = Environment.getExternalStorageDirectory()
                        .toString() + "/" + app_name;
                File dir = new File(path);
                File file = new File(dir, _name);
                // Comparing canonical paths rejects names that leave the folder, such as ../x or
                // an absolute path.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + _name);
                }
                // An existing file is kept and no download is written; the input stream is closed.
                boolean isExist = Utils.ValidateFileExist(path + "/" + _name);
                if (isExist) {
                    in.close();
                    mHandler.sendEmptyMessage(HIDEDIALOG);
                    return;
                }
                FileOutputStream fileStream = new FileOutputStream(file);
                try {
                    Utils.copyFile(in, fileStream);
                    fileStream.flush();
                } catch (IOException e) {
                    // a partial file would be taken as downloaded by the next request
                    file.delete();
                    throw e;
                } finally {
                    // Both streams are closed whether or not the copy succeeded.
                    in.close();
                    fileStream.close();
                }

                if(isCallBack){
                    // If no dialog is registered, a callback request ends without any message.
                    if(imageDialog != null)
                        imageDialog.updateImage();
                }
                else
                    Utils.ShowDialog("Saved", "Successfully \nSaved to " + getString(R.string.app_name) + " folder",
                            "Ok", Utils.context, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.ShowDialog("Error",
                        "We have encountered a Problem in downloading File.Please try again later.",
                        "Ok", Utils.context, null, null);
            } finally {
                // This runs on every path, including the early return for an existing file, which
                // has already posted one hide.
                mHandler.sendEmptyMessage(HIDEDIALOG);
            }
        }
    }
}
