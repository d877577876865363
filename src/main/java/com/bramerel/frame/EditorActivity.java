/*
 * Runs the suit editor around a SuitView. An image passed as intent data is loaded as the input
 * and also sent to a crop screen, whose result replaces it. A default suit from the assets is
 * applied at start. The cut, eraser and square-crop tools get the current input through
 * BitmapHolder and return their result the same way; onActivityResult maps each result back by
 * request code. Saving draws the view into a bitmap, stashes it in BitmapStash and opens
 * SuitEditorAdjActivity. Back first closes a tagged fragment, then lets the bottom panel act, then
 * needs a second press within 1.5 s.
 */
package com.bramerel.frame;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import appView.BottomPanel;
import appView.SuitView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.formal.photosuit.R;
import com.theartofdev.edmodo.cropper.CropImage;

import app.ads.AdHelper;
import app.ads.AppHelper;
import app.ads.BitmapStash;
import app.selection.BitmapHolder;

import featurecrop.activity.FeatureCutActivity;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class EditorActivity extends BaseActivity {

	
	private BottomPanel bottomPanel;
	private SuitView suitView;
	private ImageButton saveButton, flipButton;
	private ProgressDialog progressDialog;
	private Bitmap currentBitmap;

	private AlertDialog exitDialog;
	/**
	 * Set by the first back press and cleared 1500 ms later; a second press while it is set lets
	 * the activity close.
	 */
	private boolean backPressedOnce = false;

	/**
	 * The result comes back to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	private void cropImage(Uri imageUri) {

		CropImage.activity(imageUri).start(this);

	}

	/**
	 * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does nothing
	 * the second time.
	 */
	public void recycleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}

	}

	private void loadImageUri(final Uri imageUri) {
		// Asks Glide for half the screen in each dimension as the target size; a 1080×1920 screen
		// gives 540×960.
		RequestOptions options = new RequestOptions()
                .override(AppHelper.screenWidth/2, AppHelper.screenHeight/2);

		Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						// The callback can arrive after the user has left; it is dropped then, and
						// also when the bitmap is already recycled.
						if (!EditorActivity.this.isFinishing() && !bitmap.isRecycled())
							suitView.setSuitInputBitmap(bitmap);
					}
				});

		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	private void loadDefaultSuit() {
		String arr[] = null;
		try {
			// Applies the second name returned by listing the suits asset folder as the starting
			// suit; an IOException is only logged.
			arr = getAssets().list("suits");

			addSuitAsset("suits/" + arr[1]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setSuitBackground(Drawable background) {
		if (suitView != null) {
			suitView.setSuitViewBackGround(background);
		}
	}

	@Override
	protected void onBackgroundLoaded(File file) {
		Glide
				.with(this)
				.asBitmap()
				.load(file)
				.into(new SimpleTarget<Bitmap>() {
                    @Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						suitView.setSuitViewBackGround(bitmap);
					}
				});
	}

	/**
	 * Each tool starts only when BitmapHolder.setBitmap reports success. Cut uses request code 4,
	 * while eraser and square crop share 7; onActivityResult maps these back. Any other class does
	 * nothing.
	 */
	public void openTool(Class<?> clz) {
		if (clz == FeatureCutActivity.class) {
			if (BitmapHolder.getInstance().setBitmap(suitView.getSuitInputBitmap()))
				startActivityForResult(new Intent(EditorActivity.this, clz), 4);
		} else if (clz == FeatureEraserActivity.class) {
			if (BitmapHolder.getInstance().setBitmap(suitView.getSuitInputBitmap()))
				startActivityForResult(new Intent(EditorActivity.this, clz), 7);
		} else if (clz == SquareCropActivity.class) {
			if (BitmapHolder.getInstance().setBitmap(suitView.getSuitInputBitmap()))
				startActivityForResult(new Intent(EditorActivity.this, clz), 7);
		}
	}

	@Override
	protected void onSuitLoaded(File file) {
		Glide
				.with(this)
				.asBitmap()
				.load(file)
				.into(new SimpleTarget<Bitmap>() {
                    @Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						suitView.setSrcBitmap(bitmap);
					}
				});
	}

	public void addSuitAsset(String assertPath) {
		if (suitView != null) {
			suitView.loadAssetImage(assertPath);
		}
	}

	public void saveSuit() {
		hideStickerControls();
		new android.os.AsyncTask<Void, String, String>() {
			private Bitmap bitmap;

			// True only once the capture reached the stash; onPostExecute checks it before opening
			// the next screen.
			private boolean stashed;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
				suitView.getView().invalidate();
				// The capture reads the view, so it runs here on the UI thread, as the view is at
				// the tap.
				try {
					// The bitmap matches the view's size; a width or height of zero makes
					// createBitmap throw, and then nothing is stashed and the next screen is not
					// opened.
					bitmap = Bitmap.createBitmap(suitView.getView().getWidth(),
							suitView.getView().getHeight(), Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(bitmap);
					suitView.getView().draw(canvas);
					BitmapStash.getInstance().setBitmap(bitmap);
					stashed = true;
				} catch (Exception e) {

				} catch (Error e) {

				}
			}

			@Override
			protected String doInBackground(Void... params) {
				// No background work; this only puts onPostExecute on the UI thread after the
				// capture made in onPreExecute.
				return null;

			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				progressDialog.dismiss();
				if (!stashed) {
					Toast.makeText(EditorActivity.this, "Unable to save", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(EditorActivity.this,
						SuitEditorAdjActivity.class);
				startActivity(intent);
				// The stash holds its own copy, so the captured bitmap is recycled once the next
				// activity is started.
				recycleBitmap(bitmap);
			}
		}.execute();
		
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		if (aRequestCode == 4) {
			// Cut results replace the input via the feature-crop setter;
			// other tool results via the plain setter.
			if (aResultCode == RESULT_OK) {
				Bitmap photo = BitmapHolder.getInstance().getBitmap();
				suitView.setSuitInputBitmapOnFeatureCrop(photo);
			} else
				Toast.makeText(EditorActivity.this, "you have canceled", Toast.LENGTH_SHORT)
						.show();
		} else if (aRequestCode == 7) {
			// Eraser and square-crop results go through the plain setter; a cancel leaves the
			// input unchanged and shows no toast.
			if (aResultCode == RESULT_OK) {
				Bitmap photo = BitmapHolder.getInstance().getBitmap();
				suitView.setSuitInputBitmap(photo);
			}

		}

		// Checked apart from the chain above. A confirmed crop URI is loaded through the same
		// half-screen path as the first image. Any exception is swallowed, so a missing or bad
		// result changes nothing.
		if (aRequestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

			try {
				CropImage.ActivityResult result = CropImage.getActivityResult(aData);

				if (aResultCode == RESULT_OK) {
					loadImageUri(result.getUri());

				} else if (aResultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
					result.getError();// error
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void onBackPressed() {
		// While a fragment with this tag is shown, back removes it and shows the top bar again
		// before anything else.
		Fragment frag = getSupportFragmentManager().findFragmentByTag("myfragment");
		if (frag != null) {
			getSupportFragmentManager().beginTransaction().remove(frag).commit();
			View topBar = findViewById(R.id.top_bar_ac);
			topBar.setVisibility(View.VISIBLE);
			return;
		}

		// If handleBack returns true, the bottom panel used the press. Otherwise a first press at
		// 0 s sets the flag, and a press at 1 s finishes the activity. A press at 2 s finds the
		// flag reset and starts over.
		if (!bottomPanel.handleBack()) {
			if (backPressedOnce) {
				super.onBackPressed();
				return;
			}

			this.backPressedOnce = true;

			new Handler().postDelayed(new Runnable() {
                @Override
				public void run() {
					backPressedOnce = false;
				}
			}, 1500);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editor_activity);
		AdHelper.showRewarded(this, null);
		AdHelper.showBanner(this, findViewById(R.id.adConatiner));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		bottomPanel = findViewById(R.id.panel_bottommenu);
		suitView = findViewById(R.id.suitView);
		bottomPanel.setSuitView(suitView);

		initStickerView(suitView.getStickerView());

		flipButton = findViewById(R.id.ib_col_flipX);
		flipButton.setVisibility(View.VISIBLE);
		flipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				suitView.resetSuitBitmap();
			}
		});

		saveButton = findViewById(R.id.ib_col_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveSuit();
			}
		});

		// Shows the given image as the input at once, then opens the crop screen; a confirmed crop
		// replaces this input.
		if (getIntent() != null && getIntent().getData() != null) {
			loadImageUri(getIntent().getData());
			cropImage(getIntent().getData());
		}
		// Runs whether or not an image came with the intent.
		loadDefaultSuit();

		// Exit Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert!");
		builder.setMessage("Are you sure to go back?");
		builder.setCancelable(true);
		// The positive button is labelled No and only closes the dialog; the negative Yes also
		// finishes the activity.
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		})
				.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						EditorActivity.this.finish();
					}
				});
		exitDialog = builder.create();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmap(currentBitmap);
		System.gc();
	}
	
	public void openEraser() {
		openTool(FeatureEraserActivity.class);
	}
}
