/*
 * Shows stickers as tabbed grids. When the stored reading day differs from today, onViewCreated
 * fetches a JSON index from Firebase Storage; otherwise it reads the cached copy. Either way the
 * JSON is parsed into the static stickerGroups list and a ViewPager is bound, with each page
 * showing one group in a five-column grid. The static fields activity, stickerGroups, baseUrl and
 * pagerAdapter are shared with the nested static classes, so parsing must fill the list before
 * pages are built. Images load through Glide from a local file if one exists, else from baseUrl,
 * and a tap hands the path and baseUrl to the host activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.formal.photosuit.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.waterfall.photoframes.MyCustomApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickersFragment extends Fragment{
    private static final String TAG = "StickersFragment";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Static so the nested static adapters and the click listener can reach the host; it is
     * overwritten by onCreate and by setupPager.
     */
    private static Activity activity;
    private static StickerPagerAdapter pagerAdapter;
    private static SharedPreferences defaultPrefs;
    /**
     * Shared by every class in this file: parseStickerJson clears and refills it, the pager
     * adapter counts it, and each page fragment indexes into it by position, so it must be filled
     * before the pager is bound.
     */
    private static List<StickerGroup> stickerGroups = new ArrayList<>();
    private static boolean shared = false;
    private static boolean rated = false;
    /**
     * Shared by every page grid; it reads the tapped path from the grid's own StickerAdapter and
     * passes it with the current baseUrl to the host, which must be a BaseActivity or the cast
     * throws ClassCastException.
     */
    private static AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    StickersFragment.StickerAdapter adapter = (StickersFragment.StickerAdapter) parent.getAdapter();
                    String group = adapter.getSourceName();
                    group.contains("llcl");
                    String path = adapter.getPath(position);
                    ((com.bramerel.frame.BaseActivity)activity).downloadSticker( path, baseUrl );
                }
            };
    /**
     * Replaced in onCreate by the stored root path with a trailing slash, so relative sticker
     * paths can be appended to it directly.
     */
    private static String baseUrl = "jkk";
    public static StorageReference storageRef;
    private SharedPreferences prefs;

    private FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Set once onCreateView has found the pager and tabs; the runnable in setupPager waits for it.
     */
    private boolean pagerReady = false;

    public StickersFragment(){
    }

    /**
     * Name of the private cache file holding the last downloaded sticker JSON.
     */
    final String fileName = "stickers.txt";

    /**
     * Joins all lines without separators, which suits JSON whose line breaks are only whitespace.
     */
    private String readStream( Reader my_reader) throws IOException{
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(my_reader);
        String line;

        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    /**
     * Parsing can finish from a storage callback at any point in the lifecycle, so binding is
     * posted to the current thread's looper and the runnable re-posts itself on each pass until
     * the views exist, the fragment is attached and an activity is known.
     */
    private void setupPager(){
        activity = getActivity();
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (!pagerReady || !isAdded() || activity == null) {
                    // Yet not initialized
                    handler.post(this);
                } else {
                    // Drops any further queued copy of this runnable before binding, so the pager
                    // is bound once per call.
                    handler.removeCallbacks(this);
                    // A new adapter is built on each parse so that its count reflects the refilled
                    // list.
                    pagerAdapter = new StickerPagerAdapter(getSupportChildFragmentManager());

                    viewPager.setAdapter(pagerAdapter);
                    // Reopens the page last chosen, as saved by the page-change listener.
                    viewPager.setCurrentItem( getSelectedPage() );

                    // Creates one tab per page, titled by getPageTitle.
                    tabLayout.setupWithViewPager(viewPager);
                    ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                    int tabsCount = vg.getChildCount();
                    for (int j = 0; j < tabsCount; j++) {
                        ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                        AppCompatTextView tabTitle = (AppCompatTextView) vgTab.getChildAt(1);
                    }
                }
            }
        };
        handler.post(r);
    }

    /**
     * Starts an asynchronous fetch of the sticker JSON and, without waiting for it, parses the
     * cached copy so old data shows at once; on success the new text replaces the cache and is
     * parsed again.
     */
    private void downloadStickers(){
        storageRef = storage.getReference();

        // Falls back to ghh.txt when no secondary file path is stored.
        String path = AppPrefs.getInstance().getSecondaryFilePath().isEmpty()
                ? "ghh.txt" : AppPrefs.getInstance().getSecondaryFilePath();

        final StorageReference storageRef2 = storageRef.child(path);
        try {
            // Download target; it is deleted in both the success and the failure callback.
            final File tempFile = File.createTempFile("stickers", "txt");

            storageRef2.getFile(tempFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {

                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot result) {
                    try {

                        // If the fragment has lost its context or activity by the time the
                        // download ends, caching and parsing are skipped, but the temp file is
                        // still deleted.
                        if (getContext() != null && getActivity() != null){
                            String text = readStream(new FileReader(tempFile));

                            FileOutputStream outputStream;
                            // Overwrites the private cache before parsing, so a later start on the
                            // same day reads this text through loadLocalStickers.
                            outputStream = MyCustomApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
                            outputStream.write(text.getBytes());
                            outputStream.close();
                            parseStickerJson( text );
                            // Records today's day of month, so onViewCreated uses the cache until
                            // the day changes. For example, a download on the 5th means any later
                            // start that day reads the cache, and so does a first start on the 5th
                            // of the next month.
                            saveCloudReadingDate ( Calendar.getInstance().get(Calendar.DAY_OF_MONTH) );
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        tempFile.delete();
                    }
                }

            }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception exception) {
                    String errorMessage = exception.getMessage();
                    Log.d(TAG, "StickersFragment.readFirebaseStorage Failure Exception" + errorMessage);
                    tempFile.delete();
                    try {
                        Toast.makeText(activity, "OnFailure.Exception:" + exception.getMessage(), Toast.LENGTH_LONG).show();
                    }catch(Exception e){

                    }
                    // Writing 0 forces a download on the next start, because DAY_OF_MONTH runs
                    // from 1 to 31 and never equals 0.
                    saveCloudReadingDate ( 0 );
                }
            });
        } catch (IOException ia) {
            ia.printStackTrace();
            Toast.makeText(activity, "IOException:" + ia.getMessage() , Toast.LENGTH_LONG).show();
            Log.d(TAG, "StickersFragment.readFirebaseStorage IOException" + ia.getMessage());
            // Resets the reading date so the next start tries the download again.
            saveCloudReadingDate ( 0 );
        }

        // Runs right after the download is started, not after it ends, so a cached file is parsed
        // now and parsed again if the download succeeds.
        loadLocalStickers();
    }

    /**
     * Parses the cached JSON if the file exists; with no cache nothing is parsed, and the pager
     * stays unbound until a download succeeds. A read error resets the reading date so the next
     * start downloads.
     */
    private void loadLocalStickers(){

        // Relies on activity being set, which onCreate does before onViewCreated can reach this.
        File f = new File( activity.getFilesDir() , fileName);
        if(f.isFile() && f.exists()){
            try {

                String text = readStream(new FileReader(f));
                parseStickerJson( text );

            }catch(IOException ex){
                ex.printStackTrace();
                saveCloudReadingDate ( 0 );
            }
        }
    }

    private int getCloudReadingDate(){
        return prefs.getInt("cloudstickerreadingdate", 0);
    }

    private int getSelectedPage(){
        return prefs.getInt("pagestickerselecind", 0);
    }

    /**
     * Expects a boolean status, total_page, a files object keyed "1" to total_page naming each
     * page, a rootfolder string, and a details object mapping each page name to an array of file
     * names. For example, total_page 2, files {"1":"love","2":"birthday"} and rootfolder "st" turn
     * details.love ["a.png"] into the path st/love/a.png in a group named love.
     */
    private void parseStickerJson(String json){
        // Cleared first, so a parse error or a false status leaves the list empty; with a false
        // status the pager is still bound and shows no pages.
        stickerGroups.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("status") ){
                int total_page = jsonObject.getInt("total_page");
                List<String> pages = new ArrayList<>();
                JSONObject files = jsonObject.getJSONObject("files");
                int i = 0;
                // Keys start at 1 because i is raised before the lookup, so the loop reads "1" up
                // to total_page; a missing key throws and ends the parse.
                while (i < total_page ){
                    i++;
                    pages.add(files.getString( i + "") );
                }

                String rootFolder = jsonObject.getString("rootfolder");
                JSONArray array;
                JSONObject details = jsonObject.getJSONObject("details");

                for (String page : pages){
                    array = details.getJSONArray( page );
                    String[] paths = new String[array.length()];
                    for (int x = 0 ; x < array.length(); x++){
                        // Paths stay relative; StickerAdapter either prefixes baseUrl or strips
                        // the slashes to find a local copy.
                        paths[x] = rootFolder + "/" + page + "/" + array.getString(x);
                    }
                    StickerGroup group = new StickerGroup();
                    group.setName(page);
                    group.setPaths(paths);
                    stickerGroups.add(group);
                }
            }

            // Reached only when the whole JSON parsed; after a JSONException the pager is not
            // rebound.
            setupPager();

        }catch(JSONException e){
            e.printStackTrace();
            Toast.makeText(activity, "readJsonString.JSONException->" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // A pager already bound to the list is told of the change.
        if (pagerAdapter != null && viewPager.getAdapter() == pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the day of month of the last successful download, or 0 to force a new one.
     */
    private void saveCloudReadingDate( int index ){
        prefs.edit().putInt("cloudstickerreadingdate", index ).apply();
    }

    /**
     * Called from the page-change listener so that setupPager can reopen the same tab.
     */
    private void saveSelectedPage( int index ){
        prefs.edit().putInt("pagestickerselecind", index ).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.frame_fragment, container, false);

        viewPager = view.findViewById(R.id.viewpager_ll2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                saveSelectedPage( i );
            }
        });
        tabLayout = view.findViewById(R.id.mTabs_ll2);
        // Marks the views as found, letting a pending setupPager runnable bind the adapter.
        pagerReady = true;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Fragment-private preferences holding the reading date and the selected page; they must
        // be loaded before onViewCreated reads them.
        prefs = getActivity().getSharedPreferences("prefnamephotfssss", Context.MODE_PRIVATE );
        baseUrl = AppPrefs.getInstance().getSecondaryRootPath();
        // Adds a trailing slash when it is missing, so that baseUrl plus st/love/a.png forms a
        // full address.
        if (!baseUrl.endsWith("/")){
            baseUrl += "/";
        }
        defaultPrefs = activity.getPreferences(android.content.Context.MODE_PRIVATE);
        shared =  defaultPrefs.getBoolean("shared", false);
        rated =  defaultPrefs.getBoolean("rated", false);

        storageRef = storage.getReference();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides one section of the shared frame_fragment layout and shows the sticker pager
        // section.
        view.findViewById(R.id.ll1).setVisibility(View.GONE);
        view.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
        // Refresh from cloud storage at most once per day, otherwise use the cached file
        if ( getCloudReadingDate() != Calendar.getInstance().get(Calendar.DAY_OF_MONTH) ){
            downloadStickers();
        }else{
            loadLocalStickers();
        }
    }

    /**
     * Reads the static stickerGroups at call time, so the list must not shrink below an index the
     * pager still asks for.
     */
    public static class StickerPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets only its index and looks up its group in stickerGroups when its view
            // is built.
            Fragment fragment = new StickerPageFragment();
            Bundle args = new Bundle();
            args.putInt("object", i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return stickerGroups.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = StickersFragment.stickerGroups.get(position).getName();
            // Capitalises the first letter and lowercases the rest, so "LOVE" becomes "Love"; an
            // empty name makes substring throw.
            return title.substring(0,1).toUpperCase() + title.substring( 1 ).toLowerCase();
        }
    }

    public static class StickerPageFragment extends Fragment {
        private int pageIndex = 0;
        private Activity activity;

        public StickerPageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.frame_inside_fragment, container, false );
            GridView gridView = view.findViewById(R.id.gridView_suitchild);
            // Five sticker cells per row.
            gridView.setNumColumns(5);
            bindGrid( gridView );
            return view;
        }

        private void bindGrid(GridView gridView){
            // The index comes from the arguments set in getItem, so it survives re-creation of the
            // fragment.
            pageIndex = getArguments().getInt("object");
            // Any failure here, such as an index past the end of the list after a re-parse, leaves
            // the grid without an adapter or a click listener.
            try{
                // activity is set in onCreate, which runs before onCreateView.
                gridView.setAdapter(new StickerAdapter(activity, stickerGroups.get(pageIndex)));
                gridView.setOnItemClickListener(itemClickListener);
            }catch(Exception e){

            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = getActivity();
        }
    }

    /**
     * Serves one group's paths to a grid; items and item ids are simply the positions.
     */
    public static class StickerAdapter extends BaseAdapter{
        private String[] paths;
        private Context context;
        private StickerGroup stickerGroup;
        private final LayoutInflater inflater;
        public StickerAdapter(Context c, StickerGroup stickerGroup) {
            context = c;
            inflater = LayoutInflater.from(context);

            this.stickerGroup = stickerGroup;
            paths = this.stickerGroup.getPaths();
        }
        /**
         * Used by the click listener; returns the group's source.
         */
        public String getSourceName(){
            return stickerGroup.getSource();
        }
        public String getPath( int index ){
            return paths[index];
        }
        public int getCount() {
            return paths.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            if (context != null) {
                ImageView imageView;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Only newly inflated cells are resized; recycled cells keep the size set when
                // they were first made.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.imageview_layout, null);
                    RelativeLayout relativeLayout = convertView.findViewById(R.id.rel_img_parent);
                    int padding = 80;
                    // 80 is passed through AppHelper.dpToPx, and the result becomes both the width
                    // and the height of the cell container.
                    padding = AppHelper.dpToPx( context, padding);
                    // The cast requires the container's parent in imageview_layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    clp.width = padding;
                    clp.height = padding;
                    relativeLayout.setLayoutParams(clp);

                }

                imageView = convertView.findViewById(R.id.imageview) ;

                // Prefer a locally cached copy, otherwise load from the remote base URL
                final String path = paths[position].replace("/", "");
                // Slashes are removed to form a flat file name, so st/love/a.png is looked up as
                // stlovea.png in the app's files directory.
                File f = new File( context.getFilesDir(), path );
                if(f.isFile() && f.exists()){
                    Glide.with(context)
                            .load( f ).into(imageView);
                }else{

                    // The remote address is baseUrl plus the unmodified relative path, such as
                    // root/st/love/a.png.
                    Glide.with(context.getApplicationContext())
                            .load(baseUrl + paths[position]).into(imageView);
                }
                return convertView;
            }else{
                // Without a context, the incoming view is returned as is, and it may be null.
                return convertView;
            }
        }
    }
}
