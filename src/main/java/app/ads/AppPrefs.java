/*
 * Stores a restricted version code, two URLs and three root/file path pairs in one private
 * SharedPreferences file, read through a lazily built singleton. Each setter writes with apply, so
 * its getter sees the new value at once while the disk write finishes in the background.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.waterfall.photoframes.MyCustomApplication;

public class AppPrefs {
    SharedPreferences prefs;
    private AppPrefs(){
        prefs = MyCustomApplication.getInstance().getSharedPreferences("formalphotosuitappprefgs",Context.MODE_PRIVATE);
    }
    private static AppPrefs instance;
    /**
     * Built on first call from the application instance, so MyCustomApplication must already
     * exist; later calls return the same object and preferences handle.
     */
    public static AppPrefs getInstance(){
        if(instance == null){
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * The setter and getter must use the same key string; the getter returns 0 until a code is
     * stored.
     */
    public void setRestrictedVersionCode(int versioncode){
        prefs.edit().putInt("rhesghtrictedversioncode",versioncode).apply();
    }
    public int getRestrictedVersionCode(){
        return prefs.getInt("rhesghtrictedversioncode",0);
    }
    public void setMainAppUrl(String url){
        prefs.edit().putString("maiapprmurl",url).apply();
    }
    public String getMainAppUrl(){
        // An unset URL comes back as the literal "http:", not as null or an empty string.
        return prefs.getString("maiapprmurl","http:");
    }
    public void setSecondPromoUrl(String url){
        prefs.edit().putString("secondpromsvhsuel",url).apply();
    }
    public String getSecondPromoUrl(){
        return prefs.getString("secondpromsvhsuel","http:");
    }
    public void setFrameRootPath(String url){
        prefs.edit().putString("frmropatsh",url).apply();
    }
    /**
     * Unset paths return the placeholder words "rootpath" or "filepath"; FrameFragment2 appends
     * "/" to the frame root path before using it.
     */
    public String getFrameRootPath(){
        return prefs.getString("frmropatsh","rootpath");
    }
    public void setFrameFilePath(String url){
        prefs.edit().putString("frafilsjhd",url).apply();
    }
    public String getFrameFilePath(){
        return prefs.getString("frafilsjhd","filepath");
    }
    public void setBgRootPath(String url){
        prefs.edit().putString("bgreopathdd",url).apply();
    }
    public String getBgRootPath(){
        return prefs.getString("bgreopathdd","rootpath");
    }
    public void setBgFilePath(String url){
        prefs.edit().putString("bgfilshatalol",url).apply();
    }
    public String getBgFilePath(){
        return prefs.getString("bgfilshatalol","filepath");
    }
    public void setSecondaryRootPath(String url){
        prefs.edit().putString("strkrotsrend",url).apply();
    }
    public String getSecondaryRootPath(){
        return prefs.getString("strkrotsrend","rootpath");
    }
    public void setSecondaryFilePath(String url){
        prefs.edit().putString("stridksfiledww",url).apply();
    }
    public String getSecondaryFilePath(){
        return prefs.getString("stridksfiledww","filepath");
    }
}
