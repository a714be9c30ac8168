/*
 * Shows a picture centred in the view under a dimmed overlay with a white centred frame, and crops
 * what lies inside that frame. showImage decodes a file at a reduced size and rotate90 swaps in a
 * turned copy; both trigger a redraw. onDraw and getClipRectImage each rebuild the same fit-centre
 * matrix from the current bitmap and view size, so the frame drawn on screen and the cropped area
 * line up. getClipRectImage maps the frame back through the inverted matrix into bitmap pixels.
 */
package com.lorvolia.owner.wedgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 剪切图片的view：图片居中显示，上面画一个居中的剪切框，框内的部分就是剪切结果
 */
public class CorpToView extends View {

    private static final int MAX_SIZE = 2048;// 解码后图片的最大边长
    private static final float FRAME_SCALE = 0.8f;// 剪切框占view宽高的比例

    private Bitmap mBitmap;
    private Matrix mMatrix = new Matrix();
    private Paint mShadowPaint = new Paint();
    private Paint mFramePaint = new Paint();

    public CorpToView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 显示路径下的图片
     */
    public void showImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the file's dimensions into outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit: a 5000x3000 file is still too wide at 1
        // (5000) and at 2 (2500), then gives 1250x750 at 4.
        while (options.outWidth / options.inSampleSize > MAX_SIZE
                || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        mBitmap = BitmapFactory.decodeFile(path, options);
        invalidate();
    }

    /**
     * 顺时针旋转90度
     */
    public void rotate90() {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The filtered copy has width and height swapped; the frame and matrix are recomputed from
        // it on the next draw.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        invalidate();
    }

    /**
     * 剪切框内的图片
     */
    public Bitmap getClipRectImage() {
        if (mBitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The matrix is rebuilt here because the bitmap or the view size may have changed since
        // the last draw.
        updateMatrix();
        mMatrix.invert(inverse);
        RectF rect = getFrameRect();
        // Maps the frame from view to bitmap coordinates: a 1000x500 view with a 1250x750 bitmap
        // scales by 0.667 and shifts about 83 pixels right, so the frame 100..900 x 50..450
        // becomes about 25..1225 x 75..675.
        inverse.mapRect(rect);
        Rect clip = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        // intersect trims the rectangle to the bitmap so the crop stays within its pixels; when
        // they don't overlap at all, the result is null.
        if (!clip.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, clip.left, clip.top, clip.width(), clip.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF frame = getFrameRect();
        int w = getWidth();
        int h = getHeight();
        // The top and bottom bands span the full width, while the two side bands only cover the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, w, frame.top, mShadowPaint);
        canvas.drawRect(0, frame.bottom, w, h, mShadowPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadowPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, mShadowPaint);
        canvas.drawRect(frame, mFramePaint);
    }

    // 图片按比例居中放进view
    private void updateMatrix() {
        // Fits the whole bitmap inside the view, keeping its aspect ratio and centring it along
        // the axis with spare room.
        mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    // 居中的剪切框
    private RectF getFrameRect() {
        // The frame keeps the view's own aspect ratio: a 1000x500 view gives an 800x400 frame with
        // its top-left corner at 100,50.
        float frameW = getWidth() * FRAME_SCALE;
        float frameH = getHeight() * FRAME_SCALE;
        float left = (getWidth() - frameW) / 2;
        float top = (getHeight() - frameH) / 2;
        return new RectF(left, top, left + frameW, top + frameH);
    }
}
