package game.pet.connect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

/**
 * Counts uses and significant events per app version in SharedPreferences. Shows a rate prompt
 * when isRatingDue holds and the network is connected.
 */
public class AppRater {
    private final static String APPIRATER_FIRST_USE_DATE = "APPIRATER_FIRST_USE_DATE";
    private final static String APPIRATER_REMINDER_REQUEST_DATE = "APPIRATER_REMINDER_REQUEST_DATE";
    private final static String APPIRATER_USE_COUNT = "APPIRATER_USE_COUNT";
    private final static String APPIRATER_SIG_EVENT_COUNT = "APPIRATER_SIG_EVENT_COUNT";
    private final static String APPIRATER_CURRENT_VERSION = "APPIRATER_CURRENT_VERSION";
    private final static String APPIRATER_RATED_CURRENT_VERSION = "APPIRATER_RATED_CURRENT_VERSION";
    private final static String APPIRATER_DECLINED_TO_RATE = "APPIRATER_DECLINED_TO_RATE";
    
    private Context context;
    private Date firstUseDate;
    private Date reminderDate;
    private int useCount;
    private int sigEventCount;
    private int currentVersion;
    private boolean declined;
    
    /**
     * rated is static, so all instances share it, and loadState in any instance overwrites it.
     */
    public static boolean rated = false;
    
    public AppRater(Context context){
        this.context = context;
        loadState();
    }
    
    /**
     * Call this at application startup, or in the onResume() method of one or more activities.
     * If hasSignificantEvent parameter is true, the pop-up dialog may be shown.
     * @param hasSignificantEvent Specify <code>true</code> if a significant event took place.
     */
    public void onUse(boolean hasSignificantEvent){
    	recordUse(hasSignificantEvent);
    }

    /**
     * Call this during your app execution to register a significant event.
     * If important parameter is true, the pop-up dialog may be shown.
     * @param isImportant Specify <code>true</code> if execution point may shown the pop-up dialog.
     */
    public void onSignificantEvent(boolean isImportant){
    	recordSignificantEvent(isImportant);
    }

    private void recordUse(boolean isImportant){
    	// The use is counted and saved before the check, so the current use already counts toward
    	// the six required.
    	incrementUseCount();
    	if(isImportant){
    		if(isRatingDue()){
    			if(canShowPrompt())
    				showPrompt();
    		}
    	}
    }
    
    private void recordSignificantEvent(boolean isImportant){
    	incrementSigEventCount();
        if(isImportant){
        	if(isRatingDue()){
        		if(canShowPrompt())
        			showPrompt();
        	}
        }
    }

    private boolean canShowPrompt() {
		return Util.isNetworkConnected();
    }
    
    /**
     * AppIrater dialog 
     */
    private void showPrompt(){
    	
    	final Dialog dialog = new Dialog(context);

        Resources res = context.getResources();
        
        // Get App's Name
		CharSequence appName = "unknown";
		// If the label lookup fails, "unknown" appears in the title, the message and the rate
		// button.
		try {
			appName = context.getPackageManager().getApplicationLabel(
					context.getPackageManager().getApplicationInfo(context.getPackageName(), 0));
		} catch (final PackageManager.NameNotFoundException e) {}
        
		dialog.setTitle(String.format(res.getString(R.string.APPIRATER_MESSAGE_TITLE), appName));
		
		dialog.setContentView(R.layout.appirater);
        
		final TextView tv = (TextView) dialog.findViewById(R.id.appirater_message_area);
		tv.setText(String.format(res.getString(R.string.APPIRATER_MESSAGE), appName));
		        
        final Button rateButton = (Button) dialog.findViewById(R.id.appirater_rate_button);
        
        rateButton.setText(Util.formatWith("%s%s", Config.appiraterRateText, appName));
        
        final Button rateLaterButton = (Button) dialog.findViewById(R.id.appirater_rate_later_button);
        final Button cancelButton = (Button) dialog.findViewById(R.id.appirater_cancel_button);

        rateButton.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Uri uri = Uri.parse(String.format("market://details?id=%s", context.getPackageName()));
        		Intent rateIntent = new Intent(Intent.ACTION_VIEW).setData(uri);        		
        		context.startActivity(rateIntent);
            	// rated is set only after startActivity returns, so an exception there leaves the
            	// prompt eligible.
            	rated = true;
            	saveState();
        		dialog.dismiss();
            }
		});        
        
		rateLaterButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// This timestamp starts the two-day wait that isRatingDue measures.
		    	reminderDate = new Date();
		    	saveState();
		    	dialog.dismiss();
		    }
		});
        
		cancelButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// declined stays set until the version code changes.
		    	declined = true;
		    	saveState();
		        dialog.dismiss();
		    }
		});

 		// A failure to show the dialog is ignored, and no state changes until a button is pressed.
 		try{
 			dialog.show();
 		} catch (Exception e) {
 		}
    }

    /**
     * Checks if rating dialog is due to be show
     * 
     * @return True if:
     *      - at least 3110400000 ms (36 days) have passed since the first use AND the application has been used at least 6 times
     *      - AND at least -1 significant events have occurred
     *      - AND the user has neither declined nor rated
     *      - AND at least 2 days have passed since the user explicitly requested a reminder to rate the app.
     */
    private boolean isRatingDue() {
    	
		Date date = new Date();
		long difference = (date.getTime() - firstUseDate.getTime());
		
		if (difference >= 3110400000L && useCount >= 6) {
			if (sigEventCount >= -1 && declined == false && rated == false) {
				if (reminderDate != null) {
					// The distance is taken as an absolute value, so a reminder date in the future
					// also counts. 172800000 ms is 2 days (2 × 24 × 3600 × 1000).
					long diff = (reminderDate.getTime() - date.getTime());
					if (diff < 0)
						diff = -diff;
					return (diff >= 172800000);
				} else {
					return true;
				}
			}
		}
		
		return false;
    }
    
    /**
     * Increments the app use count and if new version, restart use count, reminder date, SignificantEvent count
     */
    private void incrementUseCount(){
    	
		// Get the app's version code
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
					.versionCode;
		} catch (final PackageManager.NameNotFoundException e) {}

		// Check has app been used before and if so, which version?
		if (currentVersion == -1) {
			currentVersion = versionCode;
		}

		if (currentVersion == versionCode) {
			if (firstUseDate == null) {
				firstUseDate = new Date();
			}
			useCount++;
		} else {
			currentVersion = versionCode;
			firstUseDate = new Date();
			useCount = 1;
			sigEventCount = 0;
			rated = false;
			declined = false;
			reminderDate = null;
		}

		saveState();
    }
    
    /**
     * Increments the significant event count and if new version, restart use count, reminder date, 
     * SignificantEvent count
     */
    private void incrementSigEventCount(){
    	
		// Get the app's version code
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
					.versionCode;
		} catch (final PackageManager.NameNotFoundException e) {}

		// Check has app been used before and if so, which version?
		if (currentVersion == -1) {
			currentVersion = versionCode;
		}

		if (currentVersion == versionCode) {
			if (firstUseDate == null) {
				firstUseDate = new Date();
			}
			sigEventCount++;
		} else {
			currentVersion = versionCode;
			firstUseDate = null;
			useCount = 0;
			sigEventCount = 1;
			rated = false;
			declined = false;
			reminderDate = null;
		}

		saveState();
    }
    
    /**
     * Restores the previous app state
     */
    private void loadState(){
    	
		// The preferences file is named after the package and uses mode 0 (private).
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);

		/* 
		 * Since settings contains data, then the rest 
		 * of data is present also
		 */
		if (settings.contains(APPIRATER_FIRST_USE_DATE)) {
			long dateFirstUse = settings.getLong(APPIRATER_FIRST_USE_DATE, -1);
			if (-1 != dateFirstUse){
				firstUseDate = new Date(dateFirstUse);
			}
			long dateReminderRequest = settings.getLong(APPIRATER_REMINDER_REQUEST_DATE, -1);
			if (-1 != dateReminderRequest){
				reminderDate = new Date(dateReminderRequest);
			}
			useCount = settings.getInt(APPIRATER_USE_COUNT, 0);
			sigEventCount = settings.getInt(APPIRATER_SIG_EVENT_COUNT, 0);
			currentVersion = settings.getInt(APPIRATER_CURRENT_VERSION, 0);
			rated = settings.getBoolean(APPIRATER_RATED_CURRENT_VERSION, false);
			declined = settings.getBoolean(APPIRATER_DECLINED_TO_RATE, false);
		}
    }
    
    /**
     * Saves the current app state
     */
    private void saveState(){
    	
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);

		SharedPreferences.Editor editor = settings.edit();
		
		// Null dates are stored as -1, matching what loadState treats as absent.
		editor.putLong(APPIRATER_FIRST_USE_DATE, firstUseDate != null ? firstUseDate.getTime() : -1);
		editor.putLong(APPIRATER_REMINDER_REQUEST_DATE, reminderDate != null ? reminderDate.getTime() : -1);
		editor.putInt(APPIRATER_USE_COUNT, useCount);
		editor.putInt(APPIRATER_SIG_EVENT_COUNT, sigEventCount);
		editor.putInt(APPIRATER_CURRENT_VERSION, currentVersion);
		editor.putBoolean(APPIRATER_RATED_CURRENT_VERSION, rated);
		editor.putBoolean(APPIRATER_DECLINED_TO_RATE, declined);
		// commit writes synchronously on the calling thread.
		editor.commit();
    }
}
