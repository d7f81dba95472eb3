/*
 * Lets the user draw freehand lines, ovals and rectangles over an optional centered background
 * picture, with undo, clear and PNG export. Each finished stroke is painted into an off-screen
 * bitmap through the field canvas and is also pushed as a record onto undoStack, so undo can
 * rebuild that bitmap by replaying the records that remain. onMeasure must run before any drawing
 * or undo, because it records the view size and calls clear, which creates the bitmap and the
 * canvas. Stroke color and width come from a popup picker through the listener callbacks, and
 * background pictures come from the activity result helper, which calls onPhotoPicked.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.FileUtils;
import com.alnevio.online.utils.Logger;

import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Stack;

public class GraffitiView extends View implements ColorSelectListener, SizeSelectListener, CityChoiceListener {
    private Paint paint;
    private Paint bitmapPaint;
    /**
     * Draws into bitmap; clear replaces it and undo retargets it to a fresh bitmap.
     */
    private Canvas canvas;
    private Bitmap bitmap;
    /**
     * Scaled in onPhotoPicked to fit inside the view minus a margin, then drawn centered beneath
     * the strokes.
     */
    private Bitmap backgroundBitmap;
    /**
     * Stroke in progress; it is null between an ACTION_UP and the next ACTION_DOWN, and onDraw
     * skips it then.
     */
    private Path currentPath;

    private float strokeWidth;
    private int color;
    /**撤销队列**/
    private Stack<StrokeRecord> undoStack = new Stack<StrokeRecord>();
    private Context context;
    private Fragment fragment;
    /**
     * Anchor of the gesture: it stays fixed for ovals and rectangles, and for lines it moves to
     * each accepted move point.
     */
    private float startX;
    private float startY;
    /**
     * Stays true until a move lands 3 or more pixels from the anchor on either axis.
     */
    private boolean isTapOnly = true;
    /**
     * Last measured size; a change makes onMeasure call clear, which sizes the new bitmap from
     * these values.
     */
    private float viewHeight;
    private float viewWidth;
    private ActivityResultHelper activityHelper;
    private ColorSizePicker paintPicker;
    private PopupWindow popupWindow;
    private ShapeType shapeMode = ShapeType.LINE;

    public GraffitiView(Context context, Fragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        currentPath = new Path();
        setBackgroundColor(StoragePaths.backgroundColor);
        initPaintPicker();
        initActivityHelper();
    }

    private void initPaintPicker() {
        paintPicker = new ColorSizePicker(context);
        paintPicker.setColorListener(this);
        paintPicker.setSizeListener(this);
        strokeWidth = paintPicker.getSelectedSize();
        color = paintPicker.getSelectedColor();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // The popup spans the parent width and is one swatch tall.
        popupWindow = new PopupWindow(paintPicker, ViewGroup.LayoutParams.MATCH_PARENT, paintPicker.swatchPixelSize);
    }

    private void initActivityHelper() {
        activityHelper = new ActivityResultHelper(fragment);
        activityHelper.setUseDialog(false);
        activityHelper.setShowProgress(false);
        activityHelper.setListener(this);
    }

    /**
     * 保存涂鸦，并返回路径
     */
    public String saveBitmap() {
        String dest = null;
        // With the cache enabled, getDrawingCache renders the view as it appears, including the
        // background picture and the strokes.
        this.setDrawingCacheEnabled(true);
        Bitmap bitmap = this.getDrawingCache();
        if (bitmap != null) {
            String path = StoragePaths.imageCacheDir + FileUtils.toFileName("graffiti_" + System.currentTimeMillis() + ".png_");
            FileOutputStream out = null;
            try {
                FileUtils.createFile(path);
                out = new FileOutputStream(path);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                dest = path;
            } catch (Exception e) {
                Logger.log(e.toString());
            } finally {
                this.setDrawingCacheEnabled(false);
                bitmap.recycle();
                if (null != out) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Null when no cache bitmap was produced or the file could not be written.
        return dest;
    }

    /** Picks a picture for the background; onPhotoPicked draws it. */
    public void pickBackground() {
        if (null != activityHelper) activityHelper.show();
    }

    @Override
    public void onSizeSelected(float size) {
        strokeWidth = size;
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onColorSelected(int color) {
        this.color = color;
        this.paint.setColor(color);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityHelper) activityHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void showPopup(View view) {
        // Calling this again while the popup is open closes it, so one button toggles the picker.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        } else {
            popupWindow.dismiss();
        }
    }

    public void undo() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        // Undo rebuilds rather than erases: a fresh transparent bitmap of the current view size
        // replaces the old one.
        bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        if (null != undoStack && !undoStack.isEmpty()) {
            undoStack.pop();
            // After the newest record is popped, Stack iteration runs from oldest to newest, so
            // the remaining strokes overlap in their original order.
            Iterator<StrokeRecord> iter = undoStack.iterator();
            while (iter.hasNext()) {
                StrokeRecord record = iter.next();
                canvas.drawPath(record.path, record.paint);
            }
            invalidate();
        }
    }

    public void clear() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
        // A new Canvas is made here because clear is the first call to create one, from onMeasure,
        // and undo and ACTION_UP depend on it.
        canvas = new Canvas(bitmap);
        undoStack.clear();
        invalidate();
    }

    @Override
    public void onPhotoPicked(String path) {
        if (null != backgroundBitmap) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        // If decoding fails, the old background is already gone and the view simply redraws
        // without one.
        backgroundBitmap = BitmapFactory.decodeFile(path);
        if (null == backgroundBitmap) {
            invalidate();
            return;
        }
        int bmpW = backgroundBitmap.getWidth();
        int bmpH = backgroundBitmap.getHeight();
        // The picture must fit within the view width less 50 dp and the view height less 30 dp.
        int maxW = this.getWidth() - DensityUtil.dpToPx(context, 50);
        int maxH = this.getHeight() - DensityUtil.dpToPx(context, 30);

        // Only an overflowing axis sets the scale, and aspect ratio is kept: a 2000x1000 picture
        // into a 1000x1500 limit gives f1 = 2 and a result of 1000x500.
        if (bmpW <= maxW && bmpH <= maxH) {
            //do nothing
        } else if (bmpW > maxW && bmpH <= maxH) {
            float f1 = (float) bmpW / maxW;
            bmpW = maxW;
            bmpH = (int) (bmpH / f1);
        } else if (bmpW <= maxW && bmpH > maxH) {
            float f1 = (float) bmpH / maxH;
            bmpW = (int) (bmpW / f1);
            bmpH = maxH;
        } else if (bmpW > maxW && bmpH > maxH) {
            float f1 = (float) bmpW / maxW;
            int h1 = (int) (bmpH / f1);
            if (h1 > maxH) {
                f1 = (float) bmpH / maxH;
                bmpW = (int) (bmpW / f1);
                bmpH = maxH;
            } else {
                bmpW = maxW;
                bmpH = h1;
            }

        }
        backgroundBitmap = BitmapUtils.resize(backgroundBitmap, bmpW, bmpH);
        invalidate();
    }

    @Override
    public void onCancel() {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees both bitmaps and empties the undo history when the view leaves its window.
        clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != backgroundBitmap) {
            // Centers the background within the size last recorded by onMeasure.
            float centerX = (viewWidth - backgroundBitmap.getWidth()) / 2;
            float centerY = (viewHeight - backgroundBitmap.getHeight()) / 2;
            canvas.drawBitmap(backgroundBitmap, (int) centerX, (int) centerY, bitmapPaint);
        }
        // Layering is background, then committed strokes, then the stroke being drawn.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // A size change discards all strokes, the undo history and the background picture, since
        // clear drops them all.
        if(h != viewHeight || w != viewWidth){
            viewHeight = h;
            viewWidth = w;
            clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new Path per gesture is needed because the previous one is kept by its
                // StrokeRecord for undo.
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                startX = event.getX();
                startY = event.getY();
                isTapOnly = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = Math.abs((event.getX() - startX));
                float y = Math.abs((startY - event.getY()));
                // Small jitters under 3 pixels are ignored, so a quick tap still counts as a tap.
                if (x >= 3 || y >= 3) {
                    isTapOnly = false;
                    switch (shapeMode) {
                        case CYCLE:
                            // The oval is bounded by the fixed anchor and the finger; reset makes
                            // each move replace the previous preview.
                            RectF rectF = new RectF(startX, startY, event.getX(), event.getY());
                            currentPath.reset();
                            currentPath.addOval(rectF, Path.Direction.CW);
                            break;
                        case LINE:
                            // Smooths the line by using the previous point as control and the
                            // midpoint as end: moving from (0,0) to (10,0) ends the curve at
                            // (5,0).
                            currentPath.quadTo(startX, startY, (startX + event.getX()) / 2, (startY + event.getY()) / 2);
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case RECT:
                            currentPath.reset();
                            // Orders the corners so f1 is left, f2 right, f4 top and f3 bottom,
                            // letting the user drag in any direction.
                            float f1 = 0, f2 = 0, f3 = 0, f4 = 0;
                            if (startX <= event.getX()) {
                                f1 = startX;
                                f2 = event.getX();
                            } else {
                                f1 = event.getX();
                                f2 = startX;
                            }
                            if (startY <= event.getY()) {
                                f3 = event.getY();
                                f4 = startY;
                            } else {
                                f3 = startY;
                                f4 = event.getY();
                            }
                            currentPath.addRect(f1, f4, f2, f3, Path.Direction.CW);
                            break;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTapOnly) {
                    // A tap without movement leaves a dot: a circle around the touch point whose
                    // diameter equals the stroke width.
                    currentPath.addCircle(startX, startY, strokeWidth / 2, Path.Direction.CW);
                } else if (shapeMode == ShapeType.LINE) {
                    // Closes the gap between the last midpoint and the last touch point.
                    currentPath.lineTo(startX, startY);
                }
                // The stroke is committed to the off-screen bitmap before currentPath is cleared,
                // so it stays visible after the gesture ends.
                canvas.drawPath(currentPath, paint);
                StrokeRecord strokeRecord = new StrokeRecord(this, currentPath, paint);
                undoStack.push(strokeRecord);
                currentPath = null;
                invalidate();
                break;
        }
        return true;
    }
}
