// Small stand-in for Android-Image-Cropper's CropImageView, written from the app's callers (they
// pass CropImageView.Guidelines): the view CropImageActivity shows, the image fitted to the view
// with a square crop window that is dragged to move it and, with multi-touch, pinched to resize it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Unlike the library's view, whose crop window need not be square and can be resized by dragging
 * its edges and corners, this one keeps a square window. A one-finger drag only moves the window,
 * and a pinch resizes it only when multi-touch is on. The window starts as the largest centred
 * square of the image.
 */
public class CropImageView extends View {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean multiTouch;
    private float minSide = 1;
    private final RectF crop = new RectF(); // in image pixels
    private final Paint dim = new Paint();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private boolean touching;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        dim.setColor(0x99000000);
        line.setColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float side = Math.max(minSide, Math.min(crop.width() * detector.getScaleFactor(), maxSide()));
                float cx = crop.centerX(), cy = crop.centerY();
                crop.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
                clampCrop();
                invalidate();
                return true;
            }
        });
    }

    void setOptions(Guidelines guidelines, boolean multiTouch, int minWidth, int minHeight) {
        this.guidelines = guidelines;
        this.multiTouch = multiTouch;
        this.minSide = Math.max(1, Math.max(minWidth, minHeight));
    }

    /** Shows the image with the largest centred square as crop window. */
    void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float side = maxSide();
        minSide = Math.min(minSide, side);
        crop.set((bitmap.getWidth() - side) / 2f, (bitmap.getHeight() - side) / 2f,
                (bitmap.getWidth() + side) / 2f, (bitmap.getHeight() + side) / 2f);
        invalidate();
    }

    /** The part of the image inside the crop window. */
    Bitmap getCroppedImage() {
        int left = Math.round(crop.left), top = Math.round(crop.top);
        int side = Math.min(Math.round(crop.width()), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }

    private float maxSide() {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    private void clampCrop() {
        crop.offset(Math.max(0, -crop.left) - Math.max(0, crop.right - bitmap.getWidth()),
                Math.max(0, -crop.top) - Math.max(0, crop.bottom - bitmap.getHeight()));
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = scale();
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        canvas.drawRect(0, 0, w, crop.top, dim);
        canvas.drawRect(0, crop.bottom, w, h, dim);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dim);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, dim);
        line.setStrokeWidth(2 / s);
        canvas.drawRect(crop, line);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            line.setStrokeWidth(1 / s);
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3, y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, line);
                canvas.drawLine(crop.left, y, crop.right, y, line);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (multiTouch) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float s = scale();
                    crop.offset((event.getX() - lastX) / s, (event.getY() - lastY) / s);
                    clampCrop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                performClick();
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
