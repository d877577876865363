/*
 * Shows a saved image whose file path arrives as an intent extra, then lets the user send it to
 * chosen apps or through the system share chooser, and fills a grid of promoted apps under a
 * banner ad. onCreate reads the path, turns it into a content Uri with GenericFileProvider and
 * keeps both in fields that the share methods read later. A screen started without the extra
 * leaves both fields null, so each share method shows a toast instead of sharing. One click
 * listener serves the four share buttons and routes by view id.
 */
package com.bramerel.frame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.formal.photosuit.R;
import com.waterfall.util.GenericFileProvider;

import app.ads.AdHelper;
import app.ads.AppHelper;
import app.ads.AppPrefs;
import app.ads.PlayStoreLauncher;

import java.util.Collections;
import java.util.List;

public class FinalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Content Uri built in onCreate from imagePath. Only shareToWhatsapp reads it; the other share
     * methods build a fresh Uri from imagePath.
     */
    private Uri imageUri;
    /**
     * File path from the launching intent. It is null when the extra is absent, and every share
     * method checks for that before attaching the image.
     */
    private String imagePath;

    private void initExtras() {
    }

    /**
     * Sends a generic image intent with the app name as subject and this package's store listing
     * as text. It is wrapped in a chooser so the user picks the receiving app.
     */
    protected void shareToAll() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The read grant lets whichever app is chosen open the provider Uri passed as
        // EXTRA_STREAM. Without it the receiver could not read the stream.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (imagePath != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getFileUri(FinalActivity.this, imagePath));
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        } else
            Toast.makeText(FinalActivity.this, "Unable to load Image", Toast.LENGTH_LONG).show();
    }

    private void shareToInstagram() {
        // Checking installation first gives a missing app its own message, so that case never
        // reaches startActivity.
        if (isInstagramInstalled()){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            if (imagePath!=null)
                shareIntent.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getFileUri(FinalActivity.this,imagePath));
            else
            {
                Toast.makeText(FinalActivity.this,"Unable to load Image",Toast.LENGTH_LONG).show();
                return;
            }
            // Setting the package sends the intent straight to that app and skips the chooser.
            shareIntent.setPackage("com.instagram.android");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(shareIntent);
            }catch (ActivityNotFoundException e){
                // This is reached when the package exists but has no activity that accepts this
                // send.
                Toast.makeText(getApplicationContext(),"Instagram app not found",Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Instagram app not installed",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, so catching that
     * exception is how the method answers false.
     */
    private boolean isInstagramInstalled(){
        boolean isInstallInstagram;
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            isInstallInstagram= true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstallInstagram= false;
        }
        return isInstallInstagram;
    }
    private void shareToFacebook() {
        boolean installed = false;
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType("image/jpg");
        PackageManager pm = getPackageManager();
        // Asks which activities accept an image send, then takes the first one whose lowercased
        // package name starts with the target prefix.
        List<ResolveInfo> activityList = pm.queryIntentActivities(facebookIntent, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName).toLowerCase().startsWith("com.facebook.katana")) {
                //  Facebook is installed!
                installed = true;
                // The matched package is pinned on the same intent, so the later startActivity
                // goes only to that app.
                facebookIntent.setPackage(app.activityInfo.packageName);
                // The first match wins; any later matching entries are ignored.
                break;
            }
        }
        if (installed) {
            if (imagePath!=null)
                facebookIntent.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getFileUri(FinalActivity.this, imagePath));
            else
            {
                Toast.makeText(FinalActivity.this,"Unable to load Image",Toast.LENGTH_LONG).show();
                return;
            }
            facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(facebookIntent);
        }else
            Toast.makeText(getApplicationContext(),"Facebook not installed",Toast.LENGTH_LONG).show();

    }

    private void shareToWhatsapp() {

        // Uses the Uri that onCreate stored rather than building one from the path. A missing app
        // is detected by the exception from startActivity, not by a check beforehand.
        if (imageUri != null) {

            Uri myImageUri = imageUri;
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, myImageUri);
            whatsappIntent.setType("image/jpeg");
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(FinalActivity.this, "Whatsapp have not been installed...Please install.", Toast.LENGTH_LONG).show();
            }
        } else
            Toast.makeText(FinalActivity.this, "Unable to load Image", Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handled as an edit step. Any result other than RESULT_OK shows a toast
        // and closes this screen.
        if (requestCode == 1) {
            if (!(resultCode == RESULT_OK)) {
                Toast.makeText(FinalActivity.this, "Cancled Editing...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.facebookshare:
                shareToFacebook();
                break;

            case R.id.whatsappshare:
                shareToWhatsapp();
                break;

            case R.id.allshare:
                shareToAll();
                break;
            case R.id.instagram:
                shareToInstagram();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        // The name is wrapped in a font tag, and Html.fromHtml turns it into styled text, so the
        // action bar title shows in white.
        String str = "<font color='#ffffff'>" + getString(R.string.app_name) + " </font>";// set title start
        getSupportActionBar().setTitle(Html.fromHtml(str));// set title end

        // imagePath stays null when the screen is started without the "imageextrapath" extra.
        imagePath = getIntent().getStringExtra("imageextrapath");
        if (imagePath != null) {
            TextView pathtext = findViewById(R.id.saveImgpath);
            ImageView savedImage = findViewById(R.id.savedImgView);

            if (imagePath == null) {
                Toast.makeText(FinalActivity.this,"Unable to load Image",Toast.LENGTH_LONG).show();
                return;
            }
            // The same provider Uri is shown in the ImageView and kept in imageUri for the direct
            // share.
            imageUri = GenericFileProvider.getFileUri(FinalActivity.this, imagePath);
            savedImage.setImageURI(imageUri);
            // Appending an empty string gives the path as plain display text.
            pathtext.setText(imagePath + "");
        }

        // Listeners are attached even when no image loaded, so taps still reach the share methods
        // and their null checks.
        findViewById(R.id.facebookshare).setOnClickListener(this);
        findViewById(R.id.whatsappshare).setOnClickListener(this);
        findViewById(R.id.instagram).setOnClickListener(this);
        findViewById(R.id.allshare).setOnClickListener(this);

        //  Banner & App Promotion
        AppHelper.loadAppList(FinalActivity.this, new AppHelper.AppListCallback() {
            @Override
            public void onAppList(final List<AppHelper.AppInfo> apps) {
                // With an empty list, the promo header stays hidden and the grid gets no adapter.
                if (apps.size() == 0) {
                    Toast.makeText(FinalActivity.this, "0" , Toast.LENGTH_SHORT).show();
                    return;
                }
                findViewById(R.id.inappAds_text).setVisibility(View.VISIBLE);
                // The list is shuffled in place before the adapter is built. The click handler
                // reads this same list, so each position still matches the app shown there.
                Collections.shuffle(apps);

                GridView gridview = findViewById(R.id.gridview);
                gridview.setAdapter(new PromoAdapter(FinalActivity.this, apps));

                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        String referrerURL = getString(R.string.app_name) + "_from_FinalActivity";
                        // Joins the package name with a referrer parameter whose value is
                        // URL-encoded: %3D stands for = and %26 for & inside it. For an app name X
                        // the decoded referrer reads
                        // utm_source=X_from_FinalActivity&utm_medium=icon&utm_content=X_from_FinalActivity.
                        String playStoreAppUrl = apps.get(position).packageName + "&referrer=utm_source%3D" + referrerURL + "%26utm_medium%3Dicon%26utm_content%3D" + referrerURL;
                        new PlayStoreLauncher(FinalActivity.this).execute(playStoreAppUrl);

                    }
                });
            }
        }, AppPrefs.getInstance().getSecondPromoUrl());


        // The banner is requested right after the promo load starts. The promo grid fills later,
        // whenever the callback fires.
        AdHelper.showBanner(FinalActivity.this, findViewById(R.id.adConatiner));
        initExtras();


    }

}
