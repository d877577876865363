/*
 * Shows photo frames as tabbed pages of image grids. The page index is a JSON file in Firebase
 * Storage. It is downloaded whenever the stored day of the month differs from today's, copied into
 * a private file, and parsed into the static pageNames and pageFiles. SuitPagerAdapter and each
 * InsideFragment read those two fields to build the tabs and the grid items. A cached copy is
 * parsed straight away, so pages can appear while the download runs. Tapping a frame passes its
 * page-relative file name and the image root path to the SelectListener given to newInstance.
 * Static fields share this state across instances.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

public class FrameFragment extends  android.support.v4.app.Fragment {

    /**
     * Root path that frame file names are appended to. onViewCreated replaces it with the value
     * from AppPrefs before any image is loaded.
     */
    private static String baseUrl="hghghd";
    private static final String TAG=  "FrameFragment";
    /**
     * Tab titles in index order, shared with the pager adapter and the page fragments.
     */
    private static  List<String> pageNames = new ArrayList<String>();
    /**
     * Maps each page name to its frame paths, each in the form "pageName/fileName".
     */
    private static Map<String, List<String>>pageFiles=new HashMap<String, List<String>>();
    SuitPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set in onCreate; the nested static classes use it for contexts, and the file helpers use it
     * for the files directory.
     */
    private static  Activity activity;
    private TextView noDataText;
    /**
     * Items of the most recently built page. Each grid's adapter keeps its own array, so item
     * clicks do not depend on this field.
     */
    private static FrameItem[] items;
    public interface SelectListener {
        void onSelect(final String fname,final String baseUrl);
    }
    /**
     * Static so the nested page fragments can reach it; each newInstance call replaces it.
     */
    private static SelectListener listener;
    public static android.support.v4.app.Fragment newInstance(SelectListener sListener) {
        listener=sListener;
        return new FrameFragment();
    }
    /**
     * Ad placeholders to mix into each grid. While this is null, no placeholders are added.
     */
    private static ArrayList<String> nativeAdIds = null;

    private static SharedPreferences prefs;
    private FirebaseStorage storage;
    public static StorageReference storageReference;
    /**
     * True once the tabs were built from a parsed index. The download failure paths use it to
     * decide whether to show the no-data text.
     */
    private boolean pagerReady=false;
    /**
     * Only obtains the default FirebaseStorage instance; storageReference is set later, when
     * downloading.
     */
    public FrameFragment() {
        storage = FirebaseStorage.getInstance();
    }
    /**
     * Joins the lines with their line breaks dropped, so "{\n}" becomes "{}", which is enough for
     * JSON. The reader is closed afterwards.
     */
    private String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();

        BufferedReader bufferedReader =
                new BufferedReader(rd);

        String line;
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
        }
        bufferedReader.close();
        return sb.toString();
    }


    private void refreshPager()
    {
        updatePager();
    }

    /**
     * Sets up the tabs on first use, then selects the page index saved by the page-change
     * listener, so the user returns to their last tab.
     */
    private void updatePager()
    {
        // Tabs need at least one page; with none the pager stays unset and pagerReady is false.
        if(isAdded()&&getContext()!=null&&pageNames.size()>0)
        {
            if(pagerAdapter==null) {
                SuitPagerAdapter adapter = new SuitPagerAdapter(getSupportChildFragmentManager());
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
            }
            else
            {
                pagerAdapter.notifyDataSetChanged();

            }

            tabLayout.setScrollPosition(getSavedPageIndex(), 0, true);
            viewPager.setCurrentItem(getSavedPageIndex());
            pagerReady=true;
            noDataText.setVisibility(View.GONE);

        }
        else
        {
            pagerReady=false;
        }
    }
    /**
     * Parses the private copy "bggfi" if one exists. A read error resets the stored date to 0,
     * which matches no day of the month, so the next view downloads again.
     */
    private void loadCachedFile()
    {
        File cacheBgFile = new File(activity.getFilesDir(), "bggfi");
        if(cacheBgFile.isFile()&&cacheBgFile.exists())
        {
            try {
                parseIndex(readAll(new FileReader(cacheBgFile)));
            } catch (IOException e) {
                e.printStackTrace();
                saveReadingDate(0);
            }
        }
    }

    /**
     * The download is asynchronous. The cached copy is parsed right away at the end of this
     * method, and again on success after the new content has replaced it.
     */
    private  void downloadPages()
    {
        storageReference=storage.getReference();

        // An empty configured path falls back to "bg.txt" at the storage root.
        String bgFileStoragePath= AppPrefs.getInstance().getBgFilePath();

        if(bgFileStoragePath.isEmpty())
            bgFileStoragePath="bg.txt";

        final StorageReference bgFile = storageReference.child(bgFileStoragePath);

        try {
            final File localFile = File.createTempFile("bgg", "txt");
            bgFile.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    try {
                        // The fragment may have been detached during the download; in that case
                        // the new file is dropped and nothing is cached.
                        if(getContext()==null||getActivity()==null)
                            return;
                        String content =readAll(new FileReader(localFile));
                        FileOutputStream fos = activity.openFileOutput("bggfi", Context.MODE_PRIVATE);
                        fos.write(content.getBytes());
                        fos.close();
                        // Stores the day of the month, 1 to 31, so onViewCreated skips downloading
                        // for the rest of that day.
                        saveReadingDate(Calendar.getInstance().get(Calendar.DATE));
                        loadCachedFile();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The temp file is removed whether copying succeeded or failed.
                        localFile.delete();
                    }
                }
            }) .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Log.d(TAG,"FrameFragment.readFirebaseStorage Failure Exception"+exception.getMessage());
                    localFile.delete();
                    loadCachedFile();
                    // Shows the no-data text only when neither a fresh index nor a cached one has
                    // built the tabs.
                    if(!pagerReady)
                        noDataText.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG,"FrameFragment.readFirebaseStorage IOException"+e.getMessage());
            loadCachedFile();
            if(!pagerReady)
                noDataText.setVisibility(View.VISIBLE);
        }

        // Runs before the download finishes, so a previous copy fills the tabs in the meantime.
        loadCachedFile();
    }

    private int getReadingDate()
    {
        // Defaults to 0 when no date is stored, so the first view downloads.
        return prefs.getInt("bggreadingdate",0);
    }
    private int getSavedPageIndex()
    {
        return prefs.getInt("pagebggselecind",0);
    }
    /**
     * Expects an object like
     * {"total_page":2,"files":{"1":"Floral","2":"Love"},"details":{"Floral":["a.png"],"Love":["b.png"]}}.
     * The keys of files are 1-based page numbers written as strings. Each details array lists that
     * page's file names, which are stored as paths such as "Floral/a.png". Any failure resets the
     * stored date, so the index is downloaded again next time.
     */
    private void parseIndex(String fileContent)
    {
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            int totalPageCount = jsonObject.getInt("total_page");
            pageNames.clear();
            JSONObject files=jsonObject.getJSONObject("files");
            for(int i=0;i<totalPageCount;i++){
                String fileName = files.getString(""+(i+1));
                pageNames.add(fileName);
            }
            pageFiles.clear();
            JSONObject details=jsonObject.getJSONObject("details");
                for(String pageName :pageNames)
                {
                    List<String> fileList=new ArrayList<String>();
                    JSONArray fileArray =details.getJSONArray(pageName);
                    for (int i=0;i<fileArray.length();i++)
                    {
                        String fName=fileArray.getString(i);
                        fileList.add(pageName+"/"+fName);

                    }
                    pageFiles.put(pageName,fileList);
                }
            // Rebuilds the tabs only after both maps are complete.
            refreshPager();

        } catch (JSONException e) {
            e.printStackTrace();
                saveReadingDate(0);
        } catch (Exception e) {
            e.printStackTrace();
            saveReadingDate(0);
            Log.i("BgFragment","Exception:"+e.getMessage());
        }

    }

    /**
     * A value of 0 never equals a day of the month, so saving it forces the next download.
     */
    private void saveReadingDate(int date)
    {
            prefs.edit().putInt("bggreadingdate",date).apply();
    }
    /**
     * Persists the selected tab position, which getSavedPageIndex reads back; the parameter holds
     * that position.
     */
    private void savePageIndex(int date)
    {
        prefs.edit().putInt("pagebggselecind",date).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_fragment, container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set before onViewCreated reads the stored date; the fragment lifecycle
        // runs onCreate first.
        activity = getActivity();
        prefs =  getActivity().getSharedPreferences("prefnamephotfssss", Context.MODE_PRIVATE);


    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
            super.onViewCreated(v, savedInstanceState);
            baseUrl = AppPrefs.getInstance().getBgRootPath();
            // The container's first child must be the AdView that AdHelper.showBanner loads.
            AdHelper.showBanner(getContext(), v.findViewById(R.id.adConatiner));

            tabLayout = v.findViewById(R.id.mTabs);
            viewPager = v.findViewById(R.id.view_pager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    savePageIndex(position);
                }
            });
            noDataText=v.findViewById(R.id.nodata);
            noDataText.setVisibility(View.GONE);
            // A stored value equal to today's day of the month means the index was already
            // fetched, so the cache is used instead.
            int todaysDate = Calendar.getInstance().get(Calendar.DATE);
            if (getReadingDate() != todaysDate) {
                downloadPages();
            } else {
                loadCachedFile();
            }
    }

     /**
      * Grid adapter over one page's frames. Positions double as item ids, and getItem returns the
      * position itself, so getFrame is how callers reach a FrameItem.
      */
     public static class ImageAdapter extends BaseAdapter
     {
         private Context context;

         private int itemWidth;
         private int itemHeight;

         public ImageAdapter(Context c,FrameItem[] items){
             context = c;

             frames=items;
             // Target size for Glide's decode, matching the 110 by 150 dp cell set on each new
             // view.
             itemWidth = AppHelper.dpToPx(context,110);
             itemHeight = AppHelper.dpToPx(context,150);
         }
         FrameItem[] frames=null;
         public FrameItem getFrame(int index)
         {
             return frames[index];
         }
         @Override
         public int getCount() {
             return frames.length;
         }

         @Override
         public Object getItem(int position) {
             return position;
         }

         @Override
         public long getItemId(int position) {
             return position;
         }
         class ViewHolder
         {
             public ImageView image;
             public TextView adIcon;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent)
         {
             View retval = null;

             ViewHolder holder=null;
             LayoutInflater layoutInflater = (LayoutInflater) context
                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             if (convertView == null)
             {

                 retval = layoutInflater.inflate(R.layout.imageview_layout, null);
                 holder=new ViewHolder();
                 RelativeLayout v=retval.findViewById(R.id.rel_img_parent);
                 final int width= AppHelper.dpToPx(context,110);
                 final int height= AppHelper.dpToPx(context,150);
                 // The cast requires rel_img_parent to sit inside a LinearLayout in
                 // imageview_layout.
                 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                 params.width = width;
                 params.height = height;
                 v.setLayoutParams(params);
                 holder.image=retval.findViewById(R.id.imageview);
                 holder.adIcon=retval.findViewById(R.id.ad_icon);
                 retval.setTag(holder);

             } else
             {
                 holder=(ViewHolder)convertView.getTag();
                 retval = convertView;
             }

             try {
                 // Centre-cropped and resized to the cell, so large frame images are not decoded
                 // at full size.
                 RequestOptions options = new RequestOptions()
                         .centerCrop()
                         .override(itemWidth,itemHeight);
                 // Ad slots load no image and show the adIcon, also in a recycled frame's view.
                 if(!frames[position].fileName.equals("nativeads"))
                 {
                     // Loads baseUrl plus "/" plus the page-relative name; for example, root "R"
                     // and "Floral/a.png" give "R/Floral/a.png".
                     Glide.with(activity.getApplicationContext())
                             .load(baseUrl + "/" + frames[position].fileName)
                             .apply(options)
                             .into(holder.image);
                     holder.adIcon.setVisibility(View.GONE);
                 }
                 else
                 {
                     holder.image.setImageDrawable(null);
                     holder.adIcon.setVisibility(View.VISIBLE);
                 }
             }catch (Exception ex)
             {
                 // On any failure the cell keeps whatever it showed before, and the exception is
                 // only logged.
                 Log.d(TAG,"FrameFragment.ImageAdapter getViewException"+ex.getMessage());
             }

             return retval;

         }

     }
     /**
      * One tab's grid. It reads its page from the static index and interleaves native ad
      * placeholders among the frames.
      */
     public static class InsideFragment extends  android.support.v4.app.Fragment {
         private int position=0;
         public InsideFragment()
         {


         }


         @Override
         public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
             return inflater
                     .inflate(R.layout.frame_inside_fragment, container, false);
         }
         @Override
         public void onViewCreated(View view, Bundle savedInstanceState) {
             super.onViewCreated(view, savedInstanceState);

             final GridView gridView = view.findViewById(R.id.gridView_suitchild);
             final RelativeLayout layout= view.findViewById(R.id.imageView_layout_suit);
             // SuitPagerAdapter stores posarg 1-based, so subtracting 1 gives the index into
             // pageNames.
             position = getArguments().getInt("posarg")-1;
             String pageName=pageNames.get(position);
             List<String>fileNames=pageFiles.get(pageName);

             int length = fileNames.size();
             if(nativeAdIds!=null)
                 length+=nativeAdIds.size();
             // One slot for each frame plus one for each ad id; the loop below fills every slot.
             items=new FrameItem[length];

             Random random = new Random();
             // Placeholder interval, 3 to 5 inclusive, drawn again each time the view is created.
             int x=random.nextInt(3) + 3;

             int adIndex = 0;
             int fileIndex=0;
             for(int i=0;i<items.length;i++)
             {
                 FrameItem frame = new FrameItem();
                 // Trace with x=3, five files and two ad ids: slots 0 to 2 are files, slot 3 is an
                 // ad, slots 4 and 5 are files, and slot 6 is an ad. Ads left over once the files
                 // run out fill the trailing slots through the last branch.
                 if(i!=0&&i%x==0 && nativeAdIds!=null&&adIndex<nativeAdIds.size() )
                 {
                     frame.fileName="nativeads";
                     items[i]=frame;
                     adIndex++;
                 }
                 else if(fileIndex<fileNames.size())
                 {
                     frame.fileName=fileNames.get(fileIndex);
                     items[i]=frame;
                     fileIndex++;

                 }
                 else if(nativeAdIds!=null&&adIndex<nativeAdIds.size() )
                 {
                     frame.fileName="nativeads";
                     items[i]=frame;
                     adIndex++;
                 }

             }
             gridView.setAdapter(new ImageAdapter(activity,items));

             gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                     // Looks the frame up through this grid's own adapter, so the tapped cell maps
                     // to this page even after another page has replaced items.
                     ImageAdapter imAdapt = (ImageAdapter) parent.getAdapter();
                     FrameItem frame= imAdapt.getFrame(position);

                     // Ad placeholders cannot be selected.
                     if(!frame.fileName.equals("nativeads") && listener!=null)
                     {
                         listener.onSelect(frame.fileName,baseUrl);
                     }
                 }
             });

               prefs.getBoolean("suitlockPos"+position, true);

                int pos=position;
                layout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View clickedview) {
                  }
                    });



         }
     }
     /**
      * Creates a fresh InsideFragment for each page. The tab count and titles come straight from
      * pageNames, so they follow the latest parsed index.
      */
     public static class SuitPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{
         public SuitPagerAdapter(android.support.v4.app.FragmentManager fm) {
             super(fm);
         }


         @Override
         public android.support.v4.app.Fragment getItem(int position) {

             android.support.v4.app.Fragment fragment = new InsideFragment();
             Bundle args = new Bundle();
             // Stored 1-based; InsideFragment subtracts 1 when reading it.
             args.putInt("posarg", position+1);
             fragment.setArguments(args);
             return fragment;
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
