/*
 * Shared utility state and network helpers: screen metrics captured once by init, dp-to-pixel and
 * theme-attribute conversions, and Volley loading of a promoted-app list and of images. The app
 * list is fetched as JSON, filtered to drop the running app's own package, and kept in a static
 * list, so later calls answer from memory. Requests go through the request queue and image loader
 * held by MyCustomApplication, and results come back through the callback interfaces.
 */
package app.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.waterfall.photoframes.MyCustomApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {

    /**
     * Receives the cached list itself, not a copy, so changes the receiver makes show up in later
     * callbacks.
     */
    public static interface AppListCallback {
        public void onAppList(List<AppInfo> list);
    }
    public static interface BitmapCallback {
        public void onBitmap(Bitmap bmp);
    }
    /**
     * Plain holder for one promoted-app entry from the JSON list.
     */
    public static class AppInfo
    {
        public AppInfo(String name, String packageName, String redirectUrl, String iconUrl)
        {
            this.name=name;
            this.packageName=packageName;
            this.redirectUrl=redirectUrl;
            this.iconUrl=iconUrl;
        }
        public String name;
        public String packageName;
        public String redirectUrl;
        public String iconUrl;
    }
    /**
     * Multiplies by the system display density and truncates the result. At density 2.75, 10 dp
     * gives 27.5, which is returned as 27.
     */
    public static int dpToPx(Context context,int dp)
    {
        float px = dp * context.getResources().getSystem().getDisplayMetrics().density;
        return (int)px;
    }

    /**
     * Cache shared by every caller of loadAppList. Once it holds any entry, loadAppList answers
     * from it without a network request.
     */
    static List<AppInfo> appList=new ArrayList<AppInfo>();
    static String getTag() {
        return TAG;
    }

    private static final String TAG = "AppHelper";

    /**
     * Resolves the attribute against the context's theme, following references, and returns the
     * raw data word, such as a colour value. If the attribute does not resolve, the result is 0.
     */
    public static int getThemeAttr(Context context, int attr)
    {
        TypedValue val= new TypedValue();
        context.getTheme().resolveAttribute(attr, val, true);
        return val.data;
    }

    public static Context appContext;
    private static DisplayMetrics displayMetrics;
    public static int screenHeight;
    public static int screenWidth;
    public static int dimension;


    /**
     * Must run before appContext, screenWidth or screenHeight are read. The size fields hold pixel
     * sizes for the orientation current at the time of the call.
     */
    public static void init(Context context)
    {
        appContext=context;
        displayMetrics = appContext.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }



    public static void loadAppList(final Context context, final AppListCallback  callback, String url) {
        // A cached list skips the request entirely, and the callback fires synchronously.
        if(appList.size()>=1)
        {
            if(callback!=null)
                callback.onAppList(appList);
            return;
        }



        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");




        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(getTag(), response.toString());
                        dialog.hide();
                        JSONArray messageArray;
                        // Parsing json object response
                        try {
                            // Entries are parsed only when status is true and "applist" is
                            // present; otherwise nothing is parsed and the callback is not called.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                messageArray = (JSONArray) response.get("applist");
                                if (messageArray != null) {
                                    // Clearing before filling keeps a repeated response from
                                    // adding duplicate entries.
                                    appList.clear();
                                    for (int i = 0; i < messageArray.length(); i++) {
                                        JSONObject obj = messageArray.getJSONObject(i);
                                        if (obj != null)
                                        {
                                            String  name = obj.getString("name");
                                            String  package_name = obj.getString("package_name");
                                            String  redirect_url = obj.getString("redirect_url");
                                            String  icon_url = obj.getString("app_icon_url");
                                            // Leaves out the entry for the running app itself.
                                            if(!package_name.equals(""+context.getPackageName()))
                                            {
                                                AppInfo appInfo=new AppInfo(package_name,redirect_url,name,icon_url);
                                                appList.add(appInfo);
                                            }
                                                                                    }

                                    }
                                    // The callback is skipped when every entry was filtered out,
                                    // so the caller then gets no result.
                                    if (appList != null && appList.size()>0 ) {
                                        if(callback!=null)
                                            callback.onAppList(appList);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing or mistyped field stops the whole parse with a short
                            // toast. Entries added before the failure stay in the cache.
                            Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(getTag(), "Error: " + error.getMessage());
                // On a network failure the callback is never invoked.
                dialog.hide();
            }
        });

        // Queued under a tag in the application's shared Volley queue. The request runs
        // asynchronously, so this method returns at once.
        MyCustomApplication.getInstance().addToRequestQueue(req, "approtag");


    }

    public  static void loadImage(final String url,final ImageView imageView){

        MyCustomApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can report a response before the bitmap exists, so only
                // non-null bitmaps are applied.
                if (response.getBitmap() != null) {
                    if(imageView!=null)
                        imageView.setImageBitmap(response.getBitmap());

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getTag(), "Image Load Error: " + error.getMessage());
            }
        });



    }
    /**
     * Same loading path as loadImage, but the bitmap goes to the callback. Errors are only logged,
     * so the callback may never fire.
     */
    public  static void loadBitmap(final String url,final BitmapCallback callback){

        MyCustomApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null&&callback!=null) {

                    callback.onBitmap(response.getBitmap());

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(getTag(), "Image Load Error: " + error.getMessage());
            }
        });
    }

}
