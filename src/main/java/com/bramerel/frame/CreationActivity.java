/*
 * Shows the files of the app's save directory as a grid of thumbnails. A background task lists the
 * directory and hands each path to the UI thread, where the adapter appends it to imagePaths and
 * redraws. Tapping a cell opens PreviewActivity with that path. A long press shows a menu whose
 * item removes the entry from the grid and deletes its media store row. The static imageDir must
 * be set in onCreate before the task runs, because the task reads it when it starts.
 */
package com.bramerel.frame;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.formal.photosuit.R;

import app.ads.AdHelper;
import app.ads.AppHelper;
import app.ads.ImageSaver;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CreationActivity extends BaseActivity {
	public static File imageDir;
	LoadImagesTask loadTask;
	/**
	 * Shared by the adapter, the tap listener and the load task; grid positions index straight
	 * into this list.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	ImageAdapter adapter;

	/**
	 * Finds the media store row whose DATA column equals the file's absolute path and deletes only
	 * the first match, by its _ID; the file on disk is not touched here.
	 */
	private void deleteFromMediaStore(File file) {

		String[] projection = { MediaStore.Images.Media._ID };

			String selection = MediaStore.Images.Media.DATA + " = ?";
			String[] selectionArgs = new String[] { file.getAbsolutePath() };

			Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver contentResolver = getContentResolver();
			Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
			if (c.moveToFirst()) {
				// Found the ID; delete the entry through the content provider
				long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
				contentResolver.delete(deleteUri, null, null);
			}
			c.close();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creation);
		// The font tag makes the title white once Html.fromHtml parses it.
		String labelText = "<font color='#ffffff'>" + getString(R.string.app_name) + " </font>";

		getSupportActionBar().setTitle(Html.fromHtml(labelText));

		// Must precede the load task below, which copies this directory in onPreExecute.
		imageDir = ImageSaver.getSaveDirectory(this);
		try {

			GridView gridView = findViewById(R.id.gridview);
			adapter = new ImageAdapter(this);
			gridView.setAdapter(adapter);
			 gridView.setOnItemClickListener(itemClickListener);
			 gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				 
				    @SuppressWarnings("deprecation")
					@Override
				    public boolean onItemLongClick(AdapterView<?> arg0, final View view,
				            final int position, long arg3) {

						// The menu is anchored to the pressed cell; any item picked removes the
						// row at the captured position.
						PopupMenu popup = new PopupMenu(CreationActivity.this,  view);
				    	
				    	MenuInflater menuInflater = popup.getMenuInflater();

						menuInflater.inflate(R.menu.folder_item_long_click_menu, popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								adapter.removeItem(position);
								return true;
							}
						});
						popup.show();
				        // Returning true consumes the long press, so the plain item click does not
				        // fire as well.
				        return true;
					        
				    }
				});
			 
		} catch (Exception e) {

		}
		try {
			loadTask = new LoadImagesTask(adapter);
			loadTask.execute();
		} catch (Exception e) {

		}
		
		AdHelper.showBanner(this, findViewById(R.id.adConatiner));		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Guards an empty grid; otherwise position indexes imagePaths directly.
			if (imagePaths == null || imagePaths.size() <= 0)
				return;
			Intent i = new Intent(CreationActivity.this, PreviewActivity.class);
			i.putExtra("imageextrapath", imagePaths.get(position));
			startActivityForResult(i, 0);
		}
	};



	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public Context context;
		private int itemWidth;
		private int itemHeight;

		public ImageAdapter(Context c) {
			context = c;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Fixed target size handed to Glide, so each thumbnail is decoded at cell size rather
			// than full resolution.
			itemWidth = AppHelper.dpToPx(c, 110);
			itemHeight = AppHelper.dpToPx(c, 150);

		}

		void clear() {
			imagePaths.clear();
		}

		/**
		 * Removes the path, then deletes its media store row, then redraws; pos must be a current
		 * index.
		 */
		void removeItem(int pos) {
			String path = imagePaths.get(pos);
			imagePaths.remove(pos);
			deleteFromMediaStore(new File(path));
			notifyDataSetChanged();
		}

		void addItem(String newPath) {
			imagePaths.add(newPath);
			notifyDataSetChanged();
		}

		public int getCount() {
			return imagePaths.size();
		}

		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		/**
		 * Every row reports id 0, so rows are told apart only by position.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled cell when the grid offers one; only new cells are inflated.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.imageview_layout, null);
			ImageView imageView = convertView.findViewById(R.id.imageview);
			RequestOptions options = new RequestOptions().centerCrop().override(itemWidth, itemHeight);
			// Glide clears an earlier request on a reused ImageView, so a recycled cell does not
			// show a stale thumbnail.
			Glide.with(CreationActivity.this).load(imagePaths.get(position)).apply(options).into(imageView);

			return convertView;
		}
	}

	public class LoadImagesTask extends AsyncTask<Void, String, Void> {
		ImageAdapter adapter;
		File directory;

		public LoadImagesTask(ImageAdapter adapter) {
			this.adapter = adapter;
		}

		/**
		 * Runs on the UI thread before the background work: it takes the directory and empties the
		 * list, so running the task again does not duplicate entries.
		 */
		protected void onPreExecute() {
			directory = CreationActivity.imageDir;
			adapter.clear();
			super.onPreExecute();
		}

		/**
		 * Runs from doInBackground. It publishes the absolute path of every entry, subdirectories
		 * included. A null listing, for a non-directory or an I/O failure, leaves the grid empty.
		 * Cancellation is checked after each publish.
		 */
		protected Void listImages(Void... params) {

			try {
				File files[] = directory.listFiles();
				if (files == null)
					return null;

				for (File f : files) {
					publishProgress(f.getAbsolutePath());
					if (isCancelled())
						break;
				}
			} catch (Exception e) {

			}

			return null;
		}

		/**
		 * Final redraw once listing ends, via onPostExecute.
		 */
		protected void notifyAdapter(Void result) {
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		/**
		 * Called through onProgressUpdate, so imagePaths only changes on the UI thread; each call
		 * carries one path.
		 */
		protected void addImage(String... imagePath) {
			adapter.addItem(imagePath[0]);
			super.onProgressUpdate(imagePath);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return listImages(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			notifyAdapter(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			addImage(values);
		}
	}
}
