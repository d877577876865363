/*
 * Opens a URL, preferring the store app when it can handle the link. The constructor shows a
 * progress dialog at once, and execute(url) resolves matching activities in the background.
 * onPostExecute then dismisses the dialog and starts either the intent pinned to the store's
 * component or a plain ACTION_VIEW intent. The intent, url and marketFound fields carry the result
 * from the background step to the UI step, so one instance serves one execute call.
 */
package app.ads;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.List;

public class PlayStoreLauncher extends AsyncTask {

    private Context context;
    private ProgressDialog progressDialog;
    Intent intent;
    String url;
    boolean marketFound = false;

    public PlayStoreLauncher(Context context){
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
    }

    protected void onPreExecute() {
    }

    protected String resolveMarketIntent(String... params){

        // Only the first parameter is read; it must be a String URL, since doInBackground casts
        // it.
        url = params[0];
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp: otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // task reparenting if needed
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(componentName);
                // The first matching store activity wins; with none, marketFound stays false and
                // the intent keeps no component.
                marketFound = true;
                break;
            }
        }
        return null;
    }

    protected void launchIntent(String file_path){
        // Dismissed before launching so the dialog does not outlive the wait.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(!marketFound){
            // if Google Play is not present, open the URL with any matching app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }else{
            context.startActivity(intent);
        }
    }

    protected Object doInBackground(Object[] params) {
        return resolveMarketIntent((String) params[0]);
    }

    protected void onPostExecute(Object file_path) {
        launchIntent((String) file_path);
    }

}
