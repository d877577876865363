/*
 * Shows downloadable photo frames as tabbed grids and reports the tapped frame to a
 * FrameSelectListener. When the view is created it either downloads a JSON manifest from Firebase
 * Storage, at most once per day of the month, into a private file, or reads that file.
 * parseFrameJson then fills the static pageNames and pageDetails, and updatePager builds the tabs.
 * FramePagerAdapter creates one FrameInsideFragment per page, which mixes frame paths with ad
 * markers in a FrameImageAdapter grid. The nested static classes read outer state through static
 * fields, so newInstance and onCreate must run before any page is shown.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.formal.photosuit.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FrameFragment2 extends Fragment {
    private static final String TAG = "FrameFragment2";
    /**
     * Static so the nested static classes can read it; set by newInstance and shared by every
     * instance.
     */
    private static FrameSelectListener listener;
    private static Activity activity;
    private static ArrayList<String> nativeAds;

    private TextView noDataView;
    private static List<String> pageNames;
    /**
     * Maps each page name to its "page/image" paths and is rebuilt together with pageNames on each
     * parse.
     */
    private static Map<String, List<String>> pageDetails;
    private static SharedPreferences prefs;
    private static FrameItem[] frameItems;
    /**
     * Placeholder until onViewCreated loads the frame root path, which then always ends with "/"
     * so "page/image" paths can be appended directly.
     */
    private static String rootPath = "hghghd";
    FramePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static StorageReference storageRef;
    private FirebaseStorage firebaseStorage;
    /**
     * Records whether updatePager last attached or refreshed the adapter; the failure paths use it
     * to decide whether to show noDataView.
     */
    private boolean isPagerShown = false;

    /**
     * Stores the listener statically before creating the fragment, so it replaces any earlier
     * listener for all instances.
     */
    public static Fragment newInstance(
            FrameSelectListener listener) {
        FrameFragment2.listener = listener;
        return new FrameFragment2();
    }

    public FrameFragment2() {
        firebaseStorage = FirebaseStorage.getInstance();

    }

    static {
        pageNames = new ArrayList<>();
        pageDetails = new HashMap<>();
    }

    /**
     * Joins all lines with their line terminators dropped, then closes the buffered reader, which
     * also closes rd.
     */
    private String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(rd);
        String st;
        while ((st = reader.readLine()) != null) {
            sb.append(st);
        }
        reader.close();
        return sb.toString();
    }

    private void refresh() {
        updatePager();
    }

    private void updatePager(){
        // The pager is shown only when the fragment is attached and at least one page exists; a
        // manifest with no page leaves isPagerShown false.
        if(isAdded() && getContext() != null && pageNames.size() > 0) {
            if (pagerAdapter == null) {
                // Created once per view; later parses only notify it, so the same adapter stays
                // attached.
                pagerAdapter = new FramePagerAdapter(getSupportChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            // The saved tab index is restored on every refresh; the page listener set in
            // onViewCreated writes it.
            tabLayout.setScrollPosition(getSelectedPageIndex(), 0.0f, true);
            viewPager.setCurrentItem(getSelectedPageIndex());
            isPagerShown = true;
            noDataView.setVisibility(View.GONE);
        }else{
            isPagerShown = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_fragment,null,false);
    }

    public interface FrameSelectListener {
        public void onFrameSelected(String filename, String rootPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept static because loadLocalFrames, the nested fragments and the grid adapter use it
        // for file access and Glide.
        activity = getActivity();
        // This file holds the day of the last download, the selected tab and per-page lock flags,
        // separate from AppPrefs.
        prefs = getActivity().getSharedPreferences("prefnamephotfssss", Context.MODE_PRIVATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootPath = AppPrefs.getInstance().getFrameRootPath();
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
        AdHelper.showBanner(getContext(), view.findViewById(R.id.adConatiner));
        tabLayout = view.findViewById(R.id.mTabs);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedPageIndex(position);
            }
        });
        noDataView = view.findViewById(R.id.nodata);
        noDataView.setVisibility(View.GONE);
        // DAY_OF_MONTH runs from 1 to 31, so a stored 0 (the initial value, or a reset after a
        // failure) always forces a download; e.g. a stored 14 on the 14th reads the local copy
        // instead.
        if(getCloudReadingDate() != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            downloadFrames();
        }else{
            loadLocalFrames();
        }

    }

    private void loadLocalFrames(){
        // Reads only the private copy written after a successful download; if it is absent nothing
        // is parsed and the pager stays as it was.
        File f = new File(activity.getFilesDir(), "framefilename");
        if(f.isFile() && f.exists()){
            try {
                String cloudData = readAll(new FileReader(f));
                parseFrameJson(cloudData);

            } catch (IOException e) {
                e.printStackTrace();
                // Resetting to 0 makes the next onViewCreated download again.
                setCloudReadingDate(0);
            }
        }
    }

    private void downloadFrames(){
        storageRef = firebaseStorage.getReference();
        String storageFilePath = AppPrefs.getInstance().getFrameFilePath();
        // An empty path falls back to "frame.txt"; the AppPrefs default "filepath" is used as
        // given.
        if(storageFilePath.isEmpty()){
            storageFilePath = "frame.txt";
        }
        StorageReference fileRef = storageRef.child(storageFilePath);
        try {
            // Temporary download target, deleted in both listeners once its content has been
            // copied or the download has failed.
            final File tempFile = File.createTempFile("frame","txt");
            fileRef.getFile(tempFile)
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            try {
                                // Skips the copy if the fragment detached before the download
                                // finished; the finally block still removes the temp file.
                                if(getContext() != null && getActivity() != null){
                                    String frameJson = readAll(new FileReader(tempFile));
                                    // Replaces the private manifest copy that loadLocalFrames
                                    // reads, then records today so later views on the same day
                                    // skip the download.
                                    FileOutputStream outputStream = activity.openFileOutput("framefilename", Context.MODE_PRIVATE);
                                    outputStream.write(frameJson.getBytes());
                                    outputStream.close();
                                    setCloudReadingDate(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                                    loadLocalFrames();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                tempFile.delete();
                            }
                        }
                    })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d(TAG,"FrameFragment.readFirebaseStorage Failure Exception" + e.getMessage());
                    // A failed download still shows whatever older copy exists; noDataView appears
                    // only if that copy produced no page.
                    tempFile.delete();
                    loadLocalFrames();
                    if(!isPagerShown){
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG,"FrameFragment.readFirebaseStorage IOException" + e.getMessage());
            loadLocalFrames();
            if(!isPagerShown){
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        // Runs right after the download starts, without waiting for it, so an earlier copy shows
        // at once and onSuccess reloads it later.
        loadLocalFrames();
    }

    private int getCloudReadingDate(){
        return prefs.getInt("cloudframereadingdate", 0);
    }

    private int getSelectedPageIndex(){
        return prefs.getInt("pageframeselecind", 0);
    }

    private void parseFrameJson(String frameJson){
        try {
            try {
                JSONObject jsonObject = new JSONObject(frameJson);
                // Expected shape: total_page N, files mapping "1" to "N" to page names, and
                // details mapping each page name to an array of image names; e.g. details
                // {"A":["x.png"]} gives the path "A/x.png".
                int total_page = jsonObject.getInt("total_page");
                // Both collections are cleared only after the text parses as an object with
                // total_page, so malformed text keeps the previous pages; a key missing after this
                // point leaves them partly filled.
                pageNames.clear();
                JSONObject files = jsonObject.getJSONObject("files");
                for (int loop = 0; loop < total_page; loop++) {
                    String pagename = files.getString(loop + 1 + "");
                    pageNames.add(pagename);
                }
                pageDetails.clear();
                JSONObject details = jsonObject.getJSONObject("details");
                for (String page : pageNames) {
                    List<String> images = new ArrayList<>();
                    JSONArray imageArray = details.getJSONArray(page);
                    for (int imgloop = 0; imgloop < imageArray.length(); imgloop++) {
                        images.add(page + "/" + imageArray.getString(imgloop));

                    }
                    pageDetails.put(page, images);
                }
                // Reached only when every page has parsed; any error resets the reading date
                // instead, so the next view downloads again.
                refresh();
            } catch (JSONException e) {
                e.printStackTrace();
                setCloudReadingDate(0);
            }

        }catch (Exception e){
            e.printStackTrace();
            setCloudReadingDate(0);
            Log.i("FrameFragment", "Exception:" + e.getMessage());
        }

    }

    private void setCloudReadingDate(int day){
        prefs.edit().putInt("cloudframereadingdate", day).apply();
    }

    /**
     * Called from the page change listener, so updatePager reopens the last viewed tab.
     */
    private void setSelectedPageIndex(int index){
        prefs.edit().putInt("pageframeselecind", index).apply();
    }

    /**
     * Grid for one tab: reads its page from the static page data, interleaves ad markers with
     * frame paths and forwards taps on frames to the static listener.
     */
    public static class FrameInsideFragment extends Fragment {
        private int pageIndex = 0;
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(
                    R.layout.frame_inside_fragment, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            GridView gridView = view.findViewById(R.id.gridView_suitchild);
            RelativeLayout lockLayout = view.findViewById(R.id.imageView_layout_suit);

            // FramePagerAdapter stores position + 1 under "posarg", so subtracting 1 gives the
            // zero-based page position.
            pageIndex = getArguments().getInt("posarg") - 1;
            String pagename = pageNames.get(pageIndex);
            List<String> images = pageDetails.get(pagename);
            // Holds every frame plus every ad marker when ads exist; frameItems is static, so each
            // page built overwrites the previous array.
            frameItems = new FrameItem[(nativeAds != null) ? (images.size() + nativeAds.size()) : images.size()];
            Random rand = new Random();
            // Ad spacing is 3, 4 or 5, chosen again each time a page view is built.
            int rand_interval = rand.nextInt(3)+3;
            int adcounter = 0, framecounter = 0;
            for (int indx = 0; indx < frameItems.length; indx++) {
                FrameItem item = new FrameItem();
                // E.g. with 5 images, 2 ads and interval 3, indexes 3 and 6 become ads and the
                // other slots take frames 0 to 4 in order; index 0 is never an ad, and once the
                // images run out the remaining slots take ads.
                if(indx != 0 && indx % rand_interval == 0 && nativeAds != null && adcounter < nativeAds.size()){
                    item.fileName = "nativeads";
                    frameItems[indx] = item;
                    adcounter ++;
                    continue;
                }
                if(framecounter < images.size()){
                    item.fileName = images.get(framecounter);
                    framecounter ++;
                    frameItems[indx] = item;
                }else{
                    if(nativeAds != null && adcounter < nativeAds.size()){
                        item.fileName = "nativeads";
                        frameItems[indx] = item;
                        adcounter ++;
                    }
                }

            }
            gridView.setAdapter(new FrameImageAdapter(activity, frameItems));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        android.view.View v, int position, long id) {
                    FrameItem frameItem = ((FrameImageAdapter) parent.getAdapter()).getFrameItem(position);
                    // Taps on ad cells do nothing; taps on frames pass the "page/image" path and
                    // the shared rootPath.
                    if(!frameItem.fileName.equals("nativeads") && listener != null) {
                        listener.onFrameSelected(frameItem.fileName,rootPath);
                    }
                }
            });
            boolean showLock = prefs.getBoolean("suitlockPos"+pageIndex, true);
            final int index = pageIndex;
            lockLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Grid adapter over a fixed FrameItem array; getItem returns the position, so callers use
     * getFrameItem to get the entry.
     */
    public static class FrameImageAdapter extends BaseAdapter {
        FrameItem [] items;
        private Context context;
        private int thumbWidth, thumbHeight;

        public FrameImageAdapter(Context context, FrameItem []items) {
            super();
            this.context = context;
            this.items = items;
            // Thumbnail size in pixels for 110 x 150 dp, used as Glide's decode size so loaded
            // images match the cell size set in getView.
            this.thumbWidth = AppHelper.dpToPx(context,110);
            this.thumbHeight = AppHelper.dpToPx(context,150);
        }

        public FrameItem getFrameItem(int position){
            return items[position];
        }

        @Override
        public int getCount() {
            return  items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView,
                                         ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // The cell size is set only when a view is first inflated; recycled views keep that
            // size and reuse their holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageview_layout, null);
                holder = new ViewHolder();

                RelativeLayout mlayout = convertView.findViewById(R.id.rel_img_parent);
                int width = AppHelper.dpToPx(context, 110);
                int height = AppHelper.dpToPx(context, 150);
                LinearLayout.LayoutParams layout_des = (LinearLayout.LayoutParams)mlayout.getLayoutParams();
                layout_des.width = width;
                layout_des.height = height;
                mlayout.setLayoutParams(layout_des);

                holder.imageView = convertView.findViewById(R.id.imageview);
                holder.adIcon = convertView.findViewById(R.id.ad_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try{
                RequestOptions mRequestOptions = new RequestOptions()
                        .centerCrop()
                        .override(thumbWidth,thumbHeight);
                // Only real frames are loaded, using the shared rootPath plus the stored
                // "page/image" path; ad slots clear a recycled frame's image and show the adIcon.
                if(!items[position].fileName.equals("nativeads")){
                    Glide
                            .with(activity.getApplicationContext())
                            .load(rootPath + items[position].fileName)
                            .apply(mRequestOptions)
                            .into(holder.imageView);
                    holder.adIcon.setVisibility(View.GONE);

                }else{
                    holder.imageView.setImageDrawable(null);
                    holder.adIcon.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                Log.d(TAG,"FrameFragment.ImageAdapter getViewException" + e.getMessage());
            }
            return convertView;
        }
        class ViewHolder {
            public ImageView imageView;
            public TextView adIcon;
        }
    }

    /**
     * Builds a new FrameInsideFragment for each requested position; the tab count and titles come
     * straight from the static pageNames, so they follow the latest parse.
     */
    public static class FramePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public FramePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment instance = new FrameInsideFragment();
            Bundle args = new Bundle();
            args.putInt("posarg", (pos+1));
            instance.setArguments(args);
            return instance;
        }

        @Override
        public int getCount() {
            return pageNames.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return pageNames.get(position);
        }
    }


}
