/*
 * Turns menu actions into calls on the Utils helpers, each one acting on the shared static
 * Utils.context. It opens the category list, shares a store link, rates the app, sends feedback,
 * shows the publisher's work, and starts the search screen.
 */
package com.zalmetec.recipeslogic;

import android.content.Intent;
import android.util.Log;

import com.app.credentials.R;
import com.custom.api.Utils;
import com.zalmetec.recipes.CategoryActivity;
import com.zalmetec.search.SearchFunctionality;

public class MainFunctionsExecutor {
    public void urdu_totky() {
        Utils.showNextList(Utils.context, null, CategoryActivity.class);
        Log.e("MainFunctionsExecutor", "urdu_totky");
    }

    public void send_to_frnd() {
        // The store link ends with the running package name, so the shared link follows whatever
        // package the app is installed under.
        Utils.ShareText("https://play.google.com/store/apps/details?id=" + Utils.context.getPackageName(), Utils.context, R.string.app_name);
    }

    public void rate_app() {
        Utils.rateOurApp(Utils.context);
        Log.e("MainFunctionsExecutor", "rate_app");
    }

    public void send_feedback() {
        // The feedback email and the publisher name below come from a second resource class, not
        // from the app's own R.
        Utils.showFeedBack(Utils.context, R.string.app_name, com.mangdo.surahrahman.R.string.feed_back_email);
        Log.e("MainFunctionsExecutor", "send_feedback");
    }

    public void our_work() {
        Utils.showOurWork(Utils.context, com.mangdo.surahrahman.R.string.pub_name);
        Log.e("MainFunctionsExecutor", "our_work");
    }

    public void search_key() {
        Intent launchactivity = new Intent(Utils.context,
                SearchFunctionality.class);
        // An empty search text opens the search screen with no query filled in.
        launchactivity.putExtra("SEARCH_TEXT", "");
        Utils.context.startActivity(launchactivity);
    }
    /**
     * This static overload passes the caller's text through, so other code can start a search
     * without an instance.
     */
    public static void search_key(String val) {
        Intent launchactivity = new Intent(Utils.context,
                SearchFunctionality.class);
        launchactivity.putExtra("SEARCH_TEXT",val);
        Utils.context.startActivity(launchactivity);
    }
}
