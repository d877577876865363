/*
 * A touch-driven image view that edits a working copy of a bitmap in one of several modes. A wand
 * tap flood-fills the connected region of similar colour to transparent on a background task.
 * Erase and brush strokes are drawn into the working bitmap through an offscreen Canvas, and
 * freehand mode traces a closed dashed outline. Multi-finger events go to a MultiTouchTracker
 * whose listener pivots, pans and scales the view, then rescales brush, handle and cursor sizes by
 * the new zoom. Each completed edit is inserted into four parallel history lists at pathIndex + 1,
 * later entries are dropped, and the path and mode listeners are told. setImageBitmap must run
 * before touches arrive, because it creates the working bitmap and the canvas the handlers draw
 * on.
 */
package app.selection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.bramerel.frame.FeatureEraserActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

public class MagicWandView extends AppCompatImageView  implements View.OnTouchListener{

	/**
	 * Colour under the last valid wand tap. It is static, so every instance shares it, and
	 * fillFromSeed reuses it for a repeated fill.
	 */
	private static int lastPickedColor;
	
	public static int MODE_ERASE = 2;
	public static int MODE_FREEHAND = 5;
	public static int MODE_DEFAULT = 4;
	public static int MODE_BRUSH = 3;
	public static int MODE_WAND = 1;
	/**
	 * Position of the last in-bounds wand tap, used as a workBitmap pixel coordinate; both fill
	 * tasks start from it.
	 */
	public Point seedPoint;
	private ModeListener modeListener;
	private MultiTouchTracker scaleTracker;
	/**
	 * Set from the first non-null bitmap passed to setImageBitmap; later calls leave it unchanged.
	 */
	private Bitmap originalBitmap;
	private int screenWidth;
	private PathListener pathListener;
	Canvas drawCanvas;
	Context context;
	int imageWidth;
	int imageHeight;
	BitmapShader patternShader;
	
	/**
	 * workBitmap is the image the view shows and every edit writes to; selectionBitmap is the
	 * snapshot taken just before a wand fill; backupBitmap is only released in setMode.
	 */
	Bitmap workBitmap = null;
	Bitmap selectionBitmap = null;
	Bitmap backupBitmap = null;
	/**
	 * The view starts in wand mode, since 1 equals MODE_WAND.
	 */
	private int mode = 1;
	/**
	 * Largest allowed difference per red, green and blue channel (0 to 255) between a pixel and
	 * the target colour; alpha is not compared.
	 */
	private int tolerance = 30;
	/**
	 * Point being edited: the finger position moved up by cursorOffset, so the finger does not
	 * cover it.
	 */
	float touchX = 250;
	float touchY = 350;
	/**
	 * brushSizes, rectFlags, paths and modeHistory stay the same length, because every add and
	 * remove touches all four at the same index.
	 */
	private ArrayList<Integer> brushSizes = new ArrayList();


	/**
	 * brushSize is baseBrushSize divided by zoom; both start as dp values and initView converts
	 * them to pixels.
	 */
	private int brushSize = 18;
	private int baseBrushSize = 18;
	private ArrayList<Boolean> rectFlags = new ArrayList();


	private ArrayList<Path> paths = new ArrayList();
	/**
	 * Index of the newest applied history entry; -1 means nothing has been applied yet.
	 */
	private int pathIndex = -1;
	private boolean strokeFinished = false;
	/**
	 * Cleared when a freehand or wand touch starts; onDraw shows the dashed freehand path only
	 * while it is false.
	 */
	private boolean strokeIdle = true;
	

	
	Paint outlinePaint = new Paint();
	Paint dashPaint = new Paint();
	/**
	 * Outline stroke width of 2 dp, divided by zoom wherever it is applied.
	 */
	int strokeWidthPx = BitmapDecoder.dpToPx(getContext(), 2);
	private boolean drawEnabled = true;
	/**
	 * Set when a fill task starts and cleared on the main thread when it finishes, so taps during
	 * a running fill start no second task.
	 */
	private boolean isFilling = false;
	/**
	 * Marks an erase or brush stroke that has moved, so the multi-pointer branch of onTouch can
	 * still record it if a second finger lands.
	 */
	boolean pathPending = false;
	private boolean freeDrawing = false;

	private boolean rectangular = false;
	public boolean rotationEnabled = true;

	public boolean scaleEnabled = true;
	private boolean touchEnabled = true;
	/**
	 * Set by erase and brush touches; onDraw then draws currentPath into workBitmap once and
	 * clears it.
	 */
	private boolean pathDirty = false;
	public boolean translateEnabled = true;

	float downX;
	float downY;
	Path freePath = new Path();

	/**
	 * Bounds that applyTransform clamps the view scale to.
	 */
	public float maxScale = 8.0F;
	public float minScale = 0.5F;


	private ArrayList<Integer> modeHistory = new ArrayList<Integer>();
	/**
	 * cursorOffset starts at a raw 200 and becomes the dp-converted cursorSize divided by zoom
	 * once setZoom or setCursorSize runs.
	 */
	private int cursorOffset = 200;
	private int cursorSize = 200;
	

	private boolean initialized = true;
	Paint cursorPaint = new Paint();

	Paint clearPaint = new Paint();
	public ProgressDialog progressDialog = null;
	float zoom = 1.0F;
	private Brush brush = null;
	Path currentPath = new Path();
	
	private int handleSize = 18;
	private int baseHandleSize = 18;
	/**
	 * When true, the next onDraw skips drawing the pending stroke into workBitmap; onDraw clears
	 * it every frame.
	 */
	private boolean needsRefresh = false;
	
	// Offset of (x, y) in the pixel array
	private int pixelIndex(int x, int y, int width)
	{
		return x + y * width;
	}

	/**
	 * Rebuilds clearPaint on every call and returns that same object, so the caller and the field
	 * share one Paint.
	 */
	private Paint createPaint(int drawMode, int strokeWidth, boolean rect)
	{
		this.clearPaint = new Paint();
		this.clearPaint.setAlpha(0);
		// Square stamps are filled with no stroke width set; round strokes are stroked at
		// strokeWidth with round joins and caps, so a polyline looks like a smooth brush.
		if (rect)
		{
			this.clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.clearPaint.setStrokeJoin(Paint.Join.MITER);
			this.clearPaint.setStrokeCap(Paint.Cap.SQUARE);
		}
		else
		{
			this.clearPaint.setStyle(Paint.Style.STROKE);
			this.clearPaint.setStrokeJoin(Paint.Join.ROUND);
			this.clearPaint.setStrokeCap(Paint.Cap.ROUND);
			this.clearPaint.setStrokeWidth(strokeWidth);
		}
		this.clearPaint.setAntiAlias(true);
		// CLEAR makes covered pixels fully transparent. setColor replaces the whole colour
		// including alpha, so it overrides the setAlpha(0) above in erase and brush modes.
		if (drawMode == MODE_ERASE)
		{
			this.clearPaint.setColor(0);
			this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		if (drawMode == MODE_BRUSH)
		{
			this.clearPaint.setColor(-1);
			// Brush mode paints pixels from a shader held in a static field of another activity
			// rather than a flat colour.
			this.patternShader = FeatureEraserActivity.brushShader;
			this.clearPaint.setShader(this.patternShader);
		}
		return this.clearPaint;
	}

	public MagicWandView(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * Casts the context to Activity to read the display width, so the view must be created with an
	 * Activity context.
	 */
	private void initView(Context context) 
	{
        this.scaleTracker = new MultiTouchTracker(new TransformListener());
        this.context= context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
		// Sizes are held in dp until here and converted to pixels once; setZoom later derives the
		// live values from the base ones.
		this.brushSize = BitmapDecoder.dpToPx(getContext(), brushSize);
		this.baseBrushSize = BitmapDecoder.dpToPx(getContext(), baseBrushSize);

		this.handleSize = BitmapDecoder.dpToPx(getContext(), 50);
		this.baseHandleSize = BitmapDecoder.dpToPx(getContext(), 50);
		this.clearPaint.setAlpha(0);
		this.clearPaint.setColor(0);
		this.clearPaint.setStyle(Paint.Style.STROKE);
		this.clearPaint.setStrokeJoin(Paint.Join.ROUND);
		this.clearPaint.setStrokeCap(Paint.Cap.ROUND);
		this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		this.clearPaint.setAntiAlias(true);
		// Stroke widths are divided by zoom because the view itself is scaled; at zoom 1 they are
		// unchanged.
		this.clearPaint.setStrokeWidth(unscale(this.baseBrushSize, zoom));
		this.outlinePaint = new Paint();
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setColor(-16776961);
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.outlinePaint.setStrokeJoin(Paint.Join.MITER);
		this.outlinePaint.setStrokeWidth(unscale(this.strokeWidthPx, zoom));
		this.dashPaint = new Paint();
		this.dashPaint.setAntiAlias(true);
		this.dashPaint.setColor(-16776961);
		this.dashPaint.setAntiAlias(true);
		this.dashPaint.setStyle(Paint.Style.STROKE);
		this.dashPaint.setStrokeJoin(Paint.Join.MITER);
		this.dashPaint.setStrokeWidth(unscale(this.strokeWidthPx, zoom));
		// Dashes are 10 px drawn and 20 px gap, starting at phase 0.
		this.dashPaint.setPathEffect(new DashPathEffect(new float[] { 10.0F, 20.0F }, 0.0F));
	}
	
    /**
     * mapVectors applies the view's scale and rotation but not its translation. The finger delta
     * is turned into a change of translation; at scale 2 a delta of (5, 0) becomes (10, 0).
     */
    private static void translateView(View view, float x, float y)
	  {
	    float[] vector = new float[2];
	    vector[0] = x;
	    vector[1] = y;
	    view.getMatrix().mapVectors(vector);
	    view.setTranslationX(view.getTranslationX() + vector[0]);
	    view.setTranslationY(view.getTranslationY() + vector[1]);
	  }
    
	/**
	 * The pivot is set first so that scaling happens about the gesture's start point, then
	 * translation, then scale.
	 */
	private void applyTransform(View view, Transform transform) 
	{
		pivotView(view, transform.pivotX, transform.pivotY);
		translateView(view, transform.translateX, transform.translateY);
		// The gesture factor multiplies the current scale and the result is clamped; a scale of 4
		// with factor 3 gives 12, which is clamped to maxScale 8.
		float scale = Math.max(transform.minScaleValue, Math.min(transform.maxScaleValue, view.getScaleX() * transform.scale));
		view.setScaleX(scale);
		view.setScaleY(scale);
		// Brush, handle and cursor sizes follow the new scale, so they keep the same size on
		// screen.
		setZoom(scale);
		invalidate();
	}

	// Moves the pivot while compensating the translation so the view does not jump
	private static void pivotView(View view, float pivotX, float pivotY)
	  {
	    if ((view.getPivotX() != pivotX) || (view.getPivotY() != pivotY))
	    {
	      // Mapping (0, 0) before and after the pivot change measures how far the content would
	      // shift; subtracting that delta from the translation keeps it in place.
	      float[] oldOrigin = { 0.0F, 0.0F };
	      view.getMatrix().mapPoints(oldOrigin);
	      view.setPivotX(pivotX);
	      view.setPivotY(pivotY);
	      float[] newOrigin = { 0.0F, 0.0F };
	      view.getMatrix().mapPoints(newOrigin);
	      float dy = newOrigin[1] - oldOrigin[1];
	      view.setTranslationX(view.getTranslationX() - (newOrigin[0] - oldOrigin[0]));
	      view.setTranslationY(view.getTranslationY() - dy);
	    }
	  }
	
	/**
	 * A null bitmap is ignored. Each call gives workBitmap a fresh mutable bitmap of the same size
	 * and config with the input drawn onto it, so edits never change the caller's bitmap. The
	 * history lists are not cleared.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null)
		{
			if (originalBitmap == null)
			{

				this.originalBitmap = bitmap.copy(bitmap.getConfig(),true);
				
			}
			this.imageWidth = bitmap.getWidth();
			this.imageHeight = bitmap.getHeight();
			this.workBitmap = Bitmap.createBitmap(imageWidth, imageHeight, bitmap.getConfig());
			this.drawCanvas = new Canvas();
			this.drawCanvas.setBitmap(this.workBitmap);
			this.drawCanvas.drawBitmap(bitmap, 0, 0, null);
			// Re-registers this view as its own touch listener whenever touch is enabled.
			if(touchEnabled)
			{
				setTouchEnabled(touchEnabled);
			}
			// The view displays workBitmap, so anything drawn through drawCanvas shows on the next
			// draw.
			super.setImageBitmap(workBitmap);
			
		}
	}
	
	/**
	 * Leaving wand mode releases the snapshot, which makes fillFromSeed do nothing. Leaving
	 * freehand mode resets the stroke flags and releases backupBitmap.
	 */
	public void setMode(int i)
	{		
		mode = i;
		if (i != MODE_WAND && selectionBitmap != null) {
			selectionBitmap.recycle();
			selectionBitmap = null;
			
		}
		if (i != MODE_FREEHAND)
		{
		
			strokeFinished = false;
			strokeIdle = true;
		
			if (backupBitmap != null)
			{
			
				backupBitmap.recycle();
				backupBitmap = null;
			}
		}
	}
	

	/**
	 * Single-pointer events go to the handler for the current mode. Erase and brush events return
	 * from inside their switch, so they never reach the gesture tracker; wand and freehand events
	 * fall through to it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (event.getPointerCount() == 1)
		{
			if (modeListener != null) {
				modeListener.onTouchAction(event.getAction());
			}
			if (mode == MODE_WAND)
			{
				strokeIdle = false;
	
					
				touchX = event.getX();
				// The edit point sits cursorOffset above the finger; onDraw adds the offset back
				// to draw the finger marker.
				touchY = event.getY() - cursorOffset;
				
				switch (action)
				{
				// Down falls through to move: both only redraw the cursor, and the fill waits for
				// the finger to lift.
				case MotionEvent.ACTION_DOWN :
					
				case MotionEvent.ACTION_MOVE : 
				{
					invalidate();

				}
					break;
				case MotionEvent.ACTION_UP : {
					// The touch point is used directly as a workBitmap pixel; points outside the
					// bitmap start no fill.
					if ((touchX >= 0) && (touchY >= 0) && (touchX < workBitmap.getWidth()) && (touchY < workBitmap.getHeight()))
					{
							seedPoint = new Point((int)touchX, (int)touchY);
						 	// The colour is read before the task starts, and only when no fill is
						 	// already running.
						 	lastPickedColor = workBitmap.getPixel((int)touchX, (int)touchY);
						 	if (!isFilling)
							{
								isFilling = true;
								new MagicWandTask(lastPickedColor).execute(new Void[0]);
							}
					}
					invalidate();
				}
					break;
				}
			}
			
			if (mode == MODE_FREEHAND)
			{
		
					
				touchX = event.getX();
				touchY = event.getY() - cursorOffset;
				
				switch (action)
				{
				// A new path starts at the edit point, and the start is kept so the outline can be
				// closed on release.
				case MotionEvent.ACTION_DOWN :{
					
					freeDrawing  = true;
					strokeIdle = false;
					downX = touchX;
					downY = touchY;
					freePath  = new Path();
					freePath.moveTo(touchX, touchY);
					invalidate();
					break;
				}
					
				case MotionEvent.ACTION_MOVE : 
				{
					freePath.lineTo(touchX, touchY);
		  
					invalidate();
					break;
				}
				case MotionEvent.ACTION_UP : {
			
					freePath.lineTo(touchX, touchY);
					// Returning to the start point closes the outline. The listener then receives
					// 5, which equals MODE_FREEHAND.
					freePath.lineTo(downX, downY);
					strokeFinished = true;
					invalidate();
					if (modeListener != null) {
						modeListener.onModeChanged(5);
					}
					break;
				}
					// Other actions, such as cancel, return false here without reaching the
					// gesture tracker.
					default:
						return false;
				}
			}
		
			if ((this.mode == MODE_ERASE) || (this.mode == MODE_BRUSH))
			{
				// Half the brush size, used for square stamps; a brushSize of 36 gives a 36 px
				// square centred on the edit point.
				int radius = this.brushSize / 2;
			
				this.touchX = event.getX();
				this.touchY = (event.getY() - this.cursorOffset);
				this.pathDirty = true;
				this.outlinePaint.setStrokeWidth(unscale(this.strokeWidthPx, this.zoom));
				switch (action)
				{
				
				case MotionEvent.ACTION_DOWN:
				{
					this.clearPaint.setStrokeWidth(this.brushSize);
					this.currentPath = new Path();
					
					// Square mode adds a square at every event; round mode builds a polyline that
					// the round-capped paint draws as a brush.
					if (this.rectangular)
						{
						this.currentPath.addRect(this.touchX - radius, this.touchY - radius, this.touchX + radius, this.touchY + radius, Path.Direction.CW);
					}
				else
					{
						currentPath.moveTo(this.touchX, this.touchY);					
					}
					invalidate();
					return true;
				}
			
				case MotionEvent.ACTION_UP:
				{
					// currentPath is null if no down event started a stroke since the last
					// release.
					if (this.currentPath != null)
					{
				
						if (this.rectangular)
						{
							this.currentPath.addRect(this.touchX - radius, this.touchY - radius, this.touchX + radius, this.touchY + radius, Path.Direction.CW);
					
						}
						else
						{
							this.currentPath.lineTo(this.touchX, this.touchY);
										
						}	
						// Drawn here, since currentPath is reset below before the next frame.
						this.drawCanvas.drawPath(this.currentPath, createPaint(this.mode, this.brushSize, this.rectangular));
						invalidate();
						// A copy is stored because currentPath is reset just below. Size, mode and
						// shape go in at the same index so the four lists stay aligned.
						this.paths.add(this.pathIndex + 1, new Path(this.currentPath));
						this.brushSizes.add(this.pathIndex + 1, this.brushSize);
					
						this.modeHistory.add(this.pathIndex + 1, this.mode);
						this.rectFlags.add(this.pathIndex + 1, this.rectangular);
						this.currentPath.reset();
						
						// After the index moves to the new entry, truncateHistory drops any
						// entries after it and notifies the listeners.
						this.pathIndex = (1 + this.pathIndex);
						truncateHistory();
					
						this.currentPath = null;
					}
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					if (this.currentPath != null)
					{
						if (this.rectangular)
						{
						
							this.currentPath.addRect(this.touchX - radius, this.touchY - radius, this.touchX + radius, this.touchY + radius, Path.Direction.CW);
						
						}
						else
						{
						
							this.currentPath.lineTo(this.touchX, this.touchY);
					
						}
						invalidate();
						this.pathPending = true;
					}
					return true;
		
				}
				default: return false;
				}
			}
		}
	
		// Reached only by multi-pointer events and by wand and freehand events. A moved erase or
		// brush stroke is recorded exactly as on release; anything else is discarded.
		if (currentPath != null)
		{
			if ((this.pathPending) && ((this.mode == MODE_ERASE) || (this.mode == MODE_BRUSH)))
			{

				int radius = this.brushSize / 2;
				if (this.rectangular)
				{
					this.currentPath.addRect(this.touchX - radius, this.touchY - radius, this.touchX + radius, this.touchY + radius, Path.Direction.CW);
				}
				else
				{
					this.currentPath.lineTo(touchX, touchY);
				}
				invalidate();
				this.paths.add(this.pathIndex + 1, new Path(this.currentPath));
				this.brushSizes.add(this.pathIndex + 1, this.brushSize);
				this.modeHistory.add(this.pathIndex + 1, this.mode);
				this.rectFlags.add(this.pathIndex + 1, this.rectangular);
				this.currentPath.reset();
				this.pathIndex = (1 + this.pathIndex);
				truncateHistory();
				this.currentPath = null;
				this.pathPending = false;
			}
			else
			{
				this.currentPath.reset();
				invalidate();
				this.currentPath = null;
			}
		}	
		// Every event that reaches here goes to the gesture tracker together with the parent view.
		scaleTracker.onTouchEvent((View)v.getParent(), event);
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	  {
	    super.onDraw(canvas);
	    if (drawCanvas != null)
	    {
	      // The pending stroke is drawn into workBitmap after super.onDraw has shown it, so it
	      // appears from the next frame. It is skipped for one frame after a size change or a wand
	      // fill.
	      if ((!needsRefresh) && (pathDirty))
	      {
	        this.clearPaint = createPaint(this.mode, this.brushSize, this.rectangular);
	        if (this.currentPath != null) {
	          this.drawCanvas.drawPath(this.currentPath, this.clearPaint);
	          
	        }
	        this.pathDirty = false;

	      }
	      // Draws a crosshair at the edit point and a dot at the finger position. Both are divided
	      // by zoom so they keep their size on screen; a handleSize of 100 gives arms 25 px on
	      // each side.
	      if (this.mode == MODE_WAND)
	      {
			
	        this.cursorPaint = new Paint();
	        this.cursorPaint.setColor(-16776961);
	        this.outlinePaint.setStrokeWidth(unscale(this.strokeWidthPx, this.zoom));
	        canvas.drawCircle(this.touchX, this.touchY + this.cursorOffset, unscale(BitmapDecoder.dpToPx(getContext(), 9), this.zoom), this.cursorPaint);
	        this.cursorPaint.setStrokeWidth(unscale(BitmapDecoder.dpToPx(getContext(), 1), this.zoom));
	        canvas.drawLine(this.touchX - this.handleSize / 4, this.touchY, this.touchX + this.handleSize / 4, this.touchY, this.cursorPaint);
	        canvas.drawLine(this.touchX, this.touchY - this.handleSize / 4, this.touchX, this.touchY + this.handleSize / 4, this.cursorPaint);
	        this.strokeIdle = true;

	      
	      }
	      if (this.mode == MODE_FREEHAND)
	      {
	        this.cursorPaint = new Paint();
	        this.cursorPaint.setColor(-16776961);
	        this.outlinePaint.setStrokeWidth(unscale(this.strokeWidthPx, this.zoom));
	        canvas.drawCircle(this.touchX, this.touchY, this.handleSize / 2, this.outlinePaint);
	        canvas.drawCircle(this.touchX, this.touchY + this.cursorOffset, unscale(BitmapDecoder.dpToPx(getContext(), 9), this.zoom), this.cursorPaint);
	        this.cursorPaint.setStrokeWidth(unscale(BitmapDecoder.dpToPx(getContext(), 1), this.zoom));
	        canvas.drawLine(this.touchX - this.handleSize / 2, this.touchY, this.touchX + this.handleSize / 2, this.touchY, this.cursorPaint);
	        canvas.drawLine(this.touchX, this.touchY - this.handleSize / 2, this.touchX, this.touchY + this.handleSize / 2, this.cursorPaint);
		
	        // The dashed outline shows only while strokeIdle is false, which a freehand down event
	        // sets.
	        if (!this.strokeIdle)
	        {
	          this.dashPaint.setStrokeWidth(unscale(this.strokeWidthPx, this.zoom));
	          canvas.drawPath(this.freePath, this.dashPaint);
	        }
	     }
	      // brushSize is already divided by zoom, so the outline matches the area the stroke will
	      // cover.
	      if ((this.mode == MODE_ERASE) || (this.mode == MODE_BRUSH))
	      {
		
	        this.cursorPaint = new Paint();
	        this.cursorPaint.setColor(-16776961);
	        this.outlinePaint.setStrokeWidth(unscale(this.strokeWidthPx, this.zoom));
	        if (this.rectangular) {
	          canvas.drawRect(this.touchX - this.brushSize / 2, this.touchY - this.brushSize / 2, this.touchX + this.brushSize / 2, this.touchY + this.brushSize / 2, this.outlinePaint);
	        } else {
	          canvas.drawCircle(this.touchX, this.touchY, this.brushSize / 2, this.outlinePaint);
	        }
	        canvas.drawCircle(this.touchX, this.touchY + this.cursorOffset, unscale(BitmapDecoder.dpToPx(getContext(), 9), this.zoom), this.cursorPaint);
	      }
	      this.needsRefresh = false;
	    }
	  }
	
	/**
	 * Turns a screen-pixel size into view units; at zoom 2, 18 px becomes 9, which the view's
	 * scale doubles back to 18 on screen.
	 */
	public float unscale(int value, float scale)
	  {
	    return value / scale;
	  }
	
	/**
	 * Returns a mutable copy, so later edits do not change it. It throws a NullPointerException if
	 * no bitmap has been set.
	 */
	public Bitmap getResultBitmap()
	{
		
		return workBitmap.copy(workBitmap.getConfig(),true);
	}

	/**
	 * No range check. At 0 only pixels with identical RGB match; a negative value accepts only
	 * pixels exactly equal to the target colour.
	 */
	public void setTolerance(int i)
	{
		tolerance = i;
		
	}
	
	/**
	 * Runs only while a wand snapshot exists and no fill is in progress. setMode recycles the
	 * snapshot when leaving wand mode, so this does nothing until the wand is used again.
	 */
	public void fillFromSeed()
	{
		if ((selectionBitmap != null) && (!isFilling))
	    {
	      isFilling = true;
	      new FillTask(lastPickedColor).execute(new Void[0]);
	    }
	}

	/**
	 * Sizes are truncated to int after the division; a baseBrushSize of 36 at zoom 1.5 gives a
	 * brushSize of 24.
	 */
	public void setZoom(float newZoom)
	  {
	    this.zoom = newZoom;

	    this.brushSize = ((int)unscale(this.baseBrushSize, newZoom));
	    this.handleSize = ((int)unscale(this.baseHandleSize, newZoom));
	    this.cursorOffset = ((int)unscale(BitmapDecoder.dpToPx(this.context, this.cursorSize), newZoom));

	  }
	/**
	 * size is in dp. It is converted and divided by the current zoom, and needsRefresh makes the
	 * next onDraw skip the pending stroke.
	 */
	public void setCursorSize(int size)
	  {
	    this.cursorSize = size;
	    this.cursorOffset = ((int)unscale(BitmapDecoder.dpToPx(this.context, size), this.zoom));
	    this.needsRefresh = true;
	  }
    public void setModeListener(ModeListener modeListener)
	  {
	    this.modeListener = modeListener;
	  }
    public void setPathListener(PathListener pathListener)
    {
      this.pathListener = pathListener;
    }


    public int getCursorSize()
    {
      return this.cursorSize;
    }
    /**
     * Takes dp. At 18 dp on a display where that is 36 px, zoom 2 gives a brushSize of 18 px.
     */
    public void setBrushSize(int unscaledSize)
	{
		baseBrushSize = BitmapDecoder.dpToPx(getContext(), unscaledSize);
		brushSize = ((int)unscale(baseBrushSize, zoom));
		needsRefresh = true;
		
	}
    /**
     * Reports the mode of the newest applied history entry, or MODE_DEFAULT while nothing has been
     * applied.
     */
    public int getLastChangeMode()
    {
      if (this.pathIndex < 0) {
        return MODE_DEFAULT;
      }
      return ((Integer)this.modeHistory.get(this.pathIndex)).intValue();
    }
	/**
	 * Repeats the wand fill with the colour passed in, reading from selectionBitmap. The whole
	 * pixel array, with the matched region cleared, is written into workBitmap, so it replaces
	 * everything workBitmap held.
	 */
	private class FillTask extends AsyncTask
	  {
	    Vector<Point> changedPixels;
	    int targetColor;
	    
	    public FillTask(int color)
	    {
	      this.targetColor = color;
	    }
	    
	    // Scanline flood fill over the selection bitmap; the result is written into the work bitmap
	    private void floodFill(Point seed, int color, int replacement)
	    {
	      // A transparent target can never match, because isWithinTolerance rejects 0.
	      if (color == 0) {
	        return;
	      }
	      int[] pixels = new int[MagicWandView.this.imageWidth * MagicWandView.this.imageHeight];
	      MagicWandView.this.selectionBitmap.getPixels(pixels, 0, MagicWandView.this.imageWidth, 0, 0, MagicWandView.this.imageWidth, MagicWandView.this.imageHeight);
	      // Each polled point that matches is widened left and then right along its row; each
	      // matching pixel above or below a replaced one is queued. Replaced pixels become 0,
	      // which never matches again, so no pixel is filled twice.
	      Queue queue = new LinkedList();
	      queue.add(seed);
	      while (queue.size() > 0)
	      {
	        Point left = (Point)queue.poll();
	        if (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)], color))
	        {
	          // The right scan starts one column past the seed because the left scan already
	          // covers the seed column.
	          Point right = new Point(left.x + 1, left.y);
	          while ((left.x > 0) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)], color)))
	          {
	            pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)] = replacement;
	            this.changedPixels.add(new Point(left.x, left.y));
	            if ((left.y > 0) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y - 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(left.x, left.y - 1));
	            }
	            if ((left.y < MagicWandView.this.imageHeight - 1) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y + 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(left.x, left.y + 1));
	            }
	            left.x -= 1;
	          }
	          // The scan stops before column 0, so that pixel is cleared here when it matches.
	          if (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)], color))
	          {
	            pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)] = replacement;
	            this.changedPixels.add(new Point(left.x, left.y));
	          }
	          while ((right.x < MagicWandView.this.imageWidth) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(right.x, right.y, MagicWandView.this.imageWidth)], color)))
	          {
	            pixels[MagicWandView.this.pixelIndex(right.x, right.y, MagicWandView.this.imageWidth)] = replacement;
	            this.changedPixels.add(new Point(right.x, right.y));
	            if ((right.y > 0) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(right.x, right.y - 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(right.x, right.y - 1));
	            }
	            if ((right.y < MagicWandView.this.imageHeight - 1) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(right.x, right.y + 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(right.x, right.y + 1));
	            }
	            right.x += 1;
	          }
	        }
	      }
	      MagicWandView.this.workBitmap.setPixels(pixels, 0, MagicWandView.this.imageWidth, 0, 0, MagicWandView.this.imageWidth, MagicWandView.this.imageHeight);
	    }
	    
	    /**
	     * Drops history entries after pathIndex and updates the undo and redo listeners. It runs
	     * from doInBackground, so the listeners are called off the main thread, and unlike the
	     * outer version it does not notify the mode listener.
	     */
	    private void truncateHistory()
	    {
	      for (int i = MagicWandView.this.paths.size(); i > MagicWandView.this.pathIndex + 1; i = MagicWandView.this.paths.size())
	      {
	        MagicWandView.this.paths.remove(MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.brushSizes.remove(MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.modeHistory.remove(MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.rectFlags.remove(MagicWandView.this.pathIndex + 1);
	      }
	      if (MagicWandView.this.pathListener != null)
	      {
	        MagicWandView.this.pathListener.onUndoChanged(true, MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.pathListener.onRedoChanged(false, MagicWandView.this.modeHistory.size() - (MagicWandView.this.pathIndex + 1));
	      }
	    }
	    
	    protected Bitmap runFill(Void... params)
	    {
	      if (this.targetColor != 0)
	      {
	        this.changedPixels = new Vector();
	        floodFill(new Point(MagicWandView.this.seedPoint.x, MagicWandView.this.seedPoint.y), this.targetColor, 0);
	        // With an empty history a fresh entry is added at index 0.
	        if (MagicWandView.this.pathIndex < 0)
	        {
	          MagicWandView.this.paths.add(MagicWandView.this.pathIndex + 1, new Path());
	        }
	        else
	        {
	          int i = ((Integer)MagicWandView.this.modeHistory.get(MagicWandView.this.pathIndex)).intValue();
	          // A wand step that is already the newest history entry is not recorded again
	          if ((i == MagicWandView.MODE_WAND) && (MagicWandView.this.pathIndex == MagicWandView.this.modeHistory.size() - 1)){
	            return null;
	        	 
	            }
	          MagicWandView.this.paths.add(MagicWandView.this.pathIndex + 1, new Path());
	        }
	        // The remaining lists receive the brush size, MODE_WAND and the shape flag at the same
	        // index as the new empty path.
	        MagicWandView.this.brushSizes.add(MagicWandView.this.pathIndex + 1, Integer.valueOf(MagicWandView.this.brushSize));
	        MagicWandView.this.modeHistory.add(MagicWandView.this.pathIndex + 1, Integer.valueOf(MagicWandView.MODE_WAND));
	        MagicWandView.this.rectFlags.add(MagicWandView.this.pathIndex + 1, Boolean.valueOf(MagicWandView.this.rectangular));
	        MagicWandView.this.pathIndex = (1 + MagicWandView.this.pathIndex);
	        truncateHistory();
	      }
	      return null;
	    }
	    
	    /**
	     * Runs on the main thread, so isFilling is cleared only after the dialog is gone and a
	     * redraw is queued.
	     */
	    protected void onFillFinished(Bitmap result)
	    {
	      MagicWandView.this.progressDialog.dismiss();
	      MagicWandView.this.invalidate();
	      MagicWandView.this.isFilling = false;
	    }
	    
	    /**
	     * Transparent pixels and a transparent target never match; otherwise each RGB channel must
	     * be within tolerance. With tolerance 30 and target (100, 100, 100), pixel (120, 90, 131)
	     * fails on blue, since 31 > 30.
	     */
	    public boolean isWithinTolerance(int pixel, int color)
	    {
	      if ((pixel == 0) || (color == 0)) {
	        return false;
	      }
	      if (pixel == color)
	      {
	        return true;
	      }
	      int redDiff = Math.abs(Color.red(pixel) - Color.red(color));
	      int greenDiff = Math.abs(Color.green(pixel) - Color.green(color));
	      int blueDiff = Math.abs(Color.blue(pixel) - Color.blue(color));
	      if ((redDiff <= MagicWandView.this.tolerance) && (greenDiff <= MagicWandView.this.tolerance) && (blueDiff <= MagicWandView.this.tolerance))
	      {
	        return true;
	      }
	      return false;
	    }
	    /**
	     * The cast holds because callers pass a Void[] as the whole varargs array.
	     */
	    @Override
	    protected Object doInBackground(Object... params)
	    {
	      return runFill((Void[])params);
	    }
	    
	    @Override
	    protected void onPostExecute(Object result)
	    {
	      onFillFinished((Bitmap)result);
	    }
	    
	    /**
	     * Shows a modal, non-cancelable spinner over a transparent window on the main thread
	     * before the background fill starts.
	     */
	    @Override
	    protected void onPreExecute()
	    {
	      super.onPreExecute();
	      MagicWandView.this.progressDialog = ProgressDialog.show(MagicWandView.this.getContext(), null, null);
	      ProgressBar progressBar = new ProgressBar(MagicWandView.this.getContext(), null, 16842873);
	      progressBar.getIndeterminateDrawable().setColorFilter(MagicWandView.this.getResources().getColor(com.formal.photosuit.R.color.progressdialog_circle_color), PorterDuff.Mode.SRC_IN);
	      MagicWandView.this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	      MagicWandView.this.progressDialog.setContentView(progressBar);
	      MagicWandView.this.progressDialog.setCancelable(false);
	      MagicWandView.this.progressDialog.show();
	    }
	  }
	/**
	 * Handles a new wand tap. It first snapshots workBitmap into selectionBitmap, so fillFromSeed
	 * can repeat the fill, then clears the matched region of workBitmap in place.
	 */
	private class MagicWandTask extends AsyncTask
	  {
	    Vector<Point> changedPixels;
	    int targetColor;
	    
	    public MagicWandTask(int color)
	    {
	      this.targetColor = color;
	    
	    }
	    
	    // Scanline flood fill that replaces pixels close to the target colour in the given bitmap
	    private void floodFill(Bitmap bitmap, Point seed, int color, int replacement)
	    {
	      // Same early exit as the other task: a transparent target never matches.
	      if (color == 0) {
	        return;
	      }
	      int[] pixels = new int[MagicWandView.this.imageWidth * MagicWandView.this.imageHeight];
	      bitmap.getPixels(pixels, 0, MagicWandView.this.imageWidth, 0, 0, MagicWandView.this.imageWidth, MagicWandView.this.imageHeight);
	      Queue queue = new LinkedList();
	      queue.add(seed);
	      while (queue.size() > 0)
	      {
	        Point left = (Point)queue.poll();
	        if (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)], color))
	        {
	          Point right = new Point(left.x + 1, left.y);
	          while ((left.x > 0) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)], color)))
	          {
	            pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)] = replacement;
	            this.changedPixels.add(new Point(left.x, left.y));
	            if ((left.y > 0) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y - 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(left.x, left.y - 1));
	            }
	            if ((left.y < MagicWandView.this.imageHeight - 1) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y + 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(left.x, left.y + 1));
	            }
	            left.x -= 1;
	          }
	          // The scan stops before column 0, so that pixel is cleared here when it matches.
	          if (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)], color))
	          {
	            pixels[MagicWandView.this.pixelIndex(left.x, left.y, MagicWandView.this.imageWidth)] = replacement;
	            this.changedPixels.add(new Point(left.x, left.y));
	          }
	          while ((right.x < MagicWandView.this.imageWidth) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(right.x, right.y, MagicWandView.this.imageWidth)], color)))
	          {
	            pixels[MagicWandView.this.pixelIndex(right.x, right.y, MagicWandView.this.imageWidth)] = replacement;
	            this.changedPixels.add(new Point(right.x, right.y));
	            if ((right.y > 0) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(right.x, right.y - 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(right.x, right.y - 1));
	            }
	            if ((right.y < MagicWandView.this.imageHeight - 1) && (isWithinTolerance(pixels[MagicWandView.this.pixelIndex(right.x, right.y + 1, MagicWandView.this.imageWidth)], color))) {
	              queue.add(new Point(right.x, right.y + 1));
	            }
	            right.x += 1;
	          }
	        }
	      }
	      // The filled array is written back into the bitmap it came from.
	      bitmap.setPixels(pixels, 0, MagicWandView.this.imageWidth, 0, 0, MagicWandView.this.imageWidth, MagicWandView.this.imageHeight);
	    }
	    
	    /**
	     * Same truncation and notifications as the outer method, but run on the background thread.
	     */
	    private void truncateHistory()
	    {
	      for (int i = MagicWandView.this.paths.size(); i > MagicWandView.this.pathIndex + 1; i = MagicWandView.this.paths.size())
	      {
	        MagicWandView.this.paths.remove(MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.brushSizes.remove(MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.modeHistory.remove(MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.rectFlags.remove(MagicWandView.this.pathIndex + 1);
	      }
	      if (MagicWandView.this.pathListener != null)
	      {
	        MagicWandView.this.pathListener.onUndoChanged(true, MagicWandView.this.pathIndex + 1);
	        MagicWandView.this.pathListener.onRedoChanged(false, MagicWandView.this.modeHistory.size() - (MagicWandView.this.pathIndex + 1));
	      }
	      if (MagicWandView.this.modeListener != null) {
	        MagicWandView.this.modeListener.onModeChanged(MagicWandView.this.mode);
	      }
	    }
	    
	    /**
	     * Every fill with a non-transparent colour is recorded as a new wand entry, even when the
	     * newest entry is already a wand step.
	     */
	    protected Bitmap runFill(Void... params)
	    {
	      if (this.targetColor != 0)
	      {
	        this.changedPixels = new Vector();
	        // The snapshot is taken before the fill, so it holds the image as it was before this
	        // tap.
	        MagicWandView.this.selectionBitmap = MagicWandView.this.workBitmap.copy(MagicWandView.this.workBitmap.getConfig(), true);
	        floodFill(MagicWandView.this.workBitmap, new Point(MagicWandView.this.seedPoint.x, MagicWandView.this.seedPoint.y), this.targetColor, 0);
	        MagicWandView.this.paths.add(MagicWandView.this.pathIndex + 1, new Path());
	        MagicWandView.this.brushSizes.add(MagicWandView.this.pathIndex + 1, Integer.valueOf(MagicWandView.this.brushSize));
	        MagicWandView.this.modeHistory.add(MagicWandView.this.pathIndex + 1, Integer.valueOf(MagicWandView.MODE_WAND));
	        MagicWandView.this.rectFlags.add(MagicWandView.this.pathIndex + 1, Boolean.valueOf(MagicWandView.this.rectangular));
	        MagicWandView.this.pathIndex = (1 + MagicWandView.this.pathIndex);
	        truncateHistory();
	        // Makes the next onDraw skip drawing any pending stroke into the freshly filled
	        // bitmap.
	        MagicWandView.this.needsRefresh = true;
	      }
	      return null;
	    }
	    
	    /**
	     * Also clears the dialog field, so a later task creates a new one.
	     */
	    protected void onFillFinished(Bitmap result)
	    {
	      MagicWandView.this.progressDialog.dismiss();
	      MagicWandView.this.progressDialog = null;
	      MagicWandView.this.invalidate();
	      MagicWandView.this.isFilling = false;
	      
	    }
	    
	    /**
	     * Same rule as the other task: transparent values never match; otherwise each RGB channel
	     * must be within tolerance.
	     */
	    public boolean isWithinTolerance(int pixel, int color)
	    {
	      if ((pixel == 0) || (color == 0)) {
	        return false;
	      }
	      if (pixel == color)
	      {
	        return true;
	      }
	      int redDiff = Math.abs(Color.red(pixel) - Color.red(color));
	      int greenDiff = Math.abs(Color.green(pixel) - Color.green(color));
	      int blueDiff = Math.abs(Color.blue(pixel) - Color.blue(color));
	      if ((redDiff <= MagicWandView.this.tolerance) && (greenDiff <= MagicWandView.this.tolerance) && (blueDiff <= MagicWandView.this.tolerance))
	      {
	        return true;
	      }
	      return false;
	    }
	    @Override
	    protected Object doInBackground(Object... params)
	    {
	      return runFill((Void[])params);
	    }
	    
	    @Override
	    protected void onPostExecute(Object result)
	    {
	      onFillFinished((Bitmap)result);
	    }
	    
	    @Override
	    protected void onPreExecute()
	    {
	      super.onPreExecute();
	      
	      MagicWandView.this.progressDialog = ProgressDialog.show(MagicWandView.this.getContext(), null, null);
		     ProgressBar progressBar = new ProgressBar(MagicWandView.this.getContext(), null, android.R.attr.progressBarStyle);
		     progressBar.getIndeterminateDrawable().setColorFilter(MagicWandView.this.getResources().getColor(com.formal.photosuit.R.color.progressdialog_circle_color), PorterDuff.Mode.SRC_IN);
		     MagicWandView.this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		     MagicWandView.this.progressDialog.setContentView(progressBar);
		     MagicWandView.this.progressDialog.setCancelable(false);
		     MagicWandView.this.progressDialog.show();
	      
	      
	    }
	  }

	/**
	 * Records the focus point and span vector when a gesture starts. Each move builds a Transform
	 * relative to those start values, so translation is the total focus movement since the start,
	 * pivoting on the start focus.
	 */
	private class TransformListener extends MultiTouchTracker.TouchListener
	  {
	
	    private float startX;
	    private float startY;
	    private Vector2D startVector = new Vector2D();
	    
	    public TransformListener()
	    {
	      
	    }
	    
	    @Override
	    public boolean onGestureBegin(View view, MultiTouchTracker tracker)
	    {
	      this.startX = tracker.getFocusX();
	      this.startY = tracker.getFocusY();
	      this.startVector.set(tracker.getCurrentSpanVector());
	      return true;
	    }
	    
	    @Override
	    public boolean onGestureMove(View view, MultiTouchTracker tracker)
	    {
	      Transform transform = new Transform();
	      // Disabled scale or rotation gives the identity value, 1 or 0; disabled translation
	      // gives zero movement.
	      transform.scale = (scaleEnabled?tracker.getScaleFactor() : 1.0F);
	      transform.rotation = (rotationEnabled ? Vector2D.getAngle(this.startVector, tracker.getCurrentSpanVector()) :0.0F);
	      transform.translateX =(translateEnabled ? tracker.getFocusX() - this.startX:0);
	      transform.translateY =(translateEnabled ? tracker.getFocusY() - this.startY:0);
	      transform.pivotX = this.startX;
	      transform.pivotY = this.startY;
	      transform.minScaleValue = MagicWandView.this.minScale;
	      transform.maxScaleValue = MagicWandView.this.maxScale;
	      applyTransform(view, transform);
	      return false;
	    }
	  }
	
	/**
	 * Plain holder passing one gesture step's values from the listener to applyTransform.
	 */
	private class Transform
	  {
	    public float rotation;
	    public float scale;
	    public float translateX;
	    public float translateY;
	    public float maxScaleValue;
	    public float minScaleValue;
	    public float pivotX;
	    public float pivotY;
	    
	    private Transform() {}
	  }
	
	/**
	 * Adds or removes this view as its own touch listener; setImageBitmap re-applies it while
	 * enabled.
	 */
	public void setTouchEnabled(boolean enabled)
	{
		this.touchEnabled = enabled;

		if (enabled)
		{
 			setOnTouchListener(this);
		}
		else 
			setOnTouchListener(null);
	}

	/**
	 * The loop re-reads the size on each pass and removes index pathIndex + 1 from all four lists.
	 * With five entries and pathIndex 2, two entries go and three remain. Afterwards redo is
	 * reported disabled with a count of 0, and undo enabled with pathIndex + 1.
	 */
	private void truncateHistory()
	  {
	    for (int i = this.paths.size(); i > this.pathIndex + 1; i = this.paths.size())
	    {
	      this.paths.remove(this.pathIndex + 1);
	      this.brushSizes.remove(this.pathIndex + 1);
	      this.modeHistory.remove(this.pathIndex + 1);
	      this.rectFlags.remove(this.pathIndex + 1);
	    }
	    if (this.pathListener != null)
	    {
	      this.pathListener.onUndoChanged(true, this.pathIndex + 1);
	      this.pathListener.onRedoChanged(false, this.modeHistory.size() - (this.pathIndex + 1));
	    }
	    if (this.modeListener != null)
	    {
	      this.modeListener.onModeChanged(this.mode);
	    }
	  }
	/**
	 * Notified of mode changes after an edit and of the action of every single-pointer touch.
	 */
	public static abstract interface ModeListener
	  {
	    public abstract void onModeChanged(int mode);
	    
	    public abstract void onTouchAction(int action);
	  }
	/**
	 * Receives whether undo and redo are available and how many entries each could step through.
	 */
	public static abstract interface PathListener
	  {
	    public abstract void onUndoChanged(boolean enabled, int count);
	    
	    public abstract void onRedoChanged(boolean enabled, int count);
	  }

}
