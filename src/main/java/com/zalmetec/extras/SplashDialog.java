package com.zalmetec.extras;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.custom.api.Utils;
import com.mangdo.surahrahman.R;
import com.zalmetec.recipes.MainActivity;

/**
 * Splash Dialog handlers
 */
public class SplashDialog implements Handler.Callback{
	protected static final int CLOSE = 1;
	/***
	 *  Application Context
	 */
	private Context context = null;
	/***
	 * View which will be shown in the custom Dialog
	 */
	private View view = null;
	/***
	 * Dialog Reference
	 */
	private Dialog optionMenuDialog = null;
	/***
	 * to get Infaltor for Dialog view
	 */
	private LayoutInflater layoutInflater = null;
	/***
	 * Variable to hold the Main Layout instence of Custom Dialog Assets
	 */
	private RelativeLayout splashMainLayout = null;
	
	public Handler BtnHandler = null;
	
	public SplashDialog(Context context) {
		this.context = context;
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=layoutInflater.inflate(R.layout.splash, null);
		BtnHandler = new Handler(this);
		splashMainLayout = (RelativeLayout)view.findViewById(R.id.splashMainLayout);
	}
	/**
	 *  Shows the Dialog full screen on the main thread and closes it after a delay
	 */
	public void show(){
		if(Utils.isFirstTime){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {          
	            @Override
	            public void run() {
	            	optionMenuDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    			optionMenuDialog.setContentView(view);
	    			optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
	    			optionMenuDialog.show();
	    			optionMenuDialog.setOnDismissListener(onDismiss);
	    			Utils.isFirstTime = false;
	    			Message msg = new Message();
	    			msg.what = CLOSE;
					BtnHandler.sendMessageDelayed(msg, 4000);
	            }
	        });
			
		}
		
	}
	
	public void closeDialog(){
		if(optionMenuDialog != null){
			optionMenuDialog.cancel();
			optionMenuDialog = null;
		}
		
	}
	
	/**
	 * Consumes all key events so the Dialog cannot be dismissed by keys
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return true;
		}
	};
	/**
	 * Listener called when the Dialog is dismissed
	 */
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			
		}
	};
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CLOSE:
			closeDialog();
			((MainActivity)this.context).callBackFunc();
			break;
		}
		return false;
	}
}
