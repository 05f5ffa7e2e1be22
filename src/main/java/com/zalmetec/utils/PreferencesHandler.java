/*
 * Stores and reads the database version as an int in the private preferences file named by
 * Constants.DATA. The save and clear methods are synchronized on the class and write with commit,
 * which blocks until the write is done.
 */
package com.zalmetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHandler {


    public static synchronized void saveDBVersion(Context context,int version) {

        SharedPreferences pref = context.getSharedPreferences(Constants.DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putInt(Constants.DATABASEVERSION, version);
        e.commit();
    }

    public static synchronized void clearPreferences(Context context) {

        SharedPreferences pref = context.getSharedPreferences(Constants.DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        // Clearing removes every key in this file, so the version reads as 0 afterwards.
        e.clear();
        e.commit();
    }
    public static int getDataBaseVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(Constants.DATA, Context.MODE_PRIVATE);
        // Returns 0 when no version was ever saved or after a clear.
        return pref.getInt(Constants.DATABASEVERSION, 0);
    }

}
