// Stand-in for the crop view library, which no registry serves: a small working crop view with only
// the members ProcessCrop calls. It shows the bitmap fitted in the view with a crop frame over it;
// a drag inside the frame moves it, a drag near its lower right corner resizes it, keeping the ratio.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private static final float MIN_SIZE = 32.0f;

    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    private int mRatioX, mRatioY;
    private boolean mResizing;
    private float mLastX, mLastY;
    private final Paint mPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3.0f);
        mPaint.setColor(0xffffffff);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
        resetFrame();
    }

    /**
     * Fixes the frame's width to height ratio; 0, 0 leaves it free.
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        resetFrame();
    }

    /**
     * The frame in the bitmap's pixels.
     */
    public RectF getActualCropRect() {
        if (mBitmap == null || mImageRect.isEmpty()) return new RectF();
        float scale = mBitmap.getWidth() / mImageRect.width();
        return new RectF((mFrame.left - mImageRect.left) * scale, (mFrame.top - mImageRect.top) * scale,
                (mFrame.right - mImageRect.left) * scale, (mFrame.bottom - mImageRect.top) * scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /**
     * The largest frame of the ratio, centred on the image.
     */
    private void resetFrame() {
        if (mBitmap == null) return;
        float w = getWidth() > 0 ? getWidth() : mBitmap.getWidth();
        float h = getHeight() > 0 ? getHeight() : mBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(mImageRect, new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()));
        mFrame.set(mImageRect);
        if (mRatioX > 0 && mRatioY > 0) {
            float fw = Math.min(mImageRect.width(), mImageRect.height() * mRatioX / mRatioY);
            float fh = fw * mRatioY / mRatioX;
            mFrame.set(mImageRect.centerX() - fw / 2, mImageRect.centerY() - fh / 2, mImageRect.centerX() + fw / 2, mImageRect.centerY() + fh / 2);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press within 48 pixels of the lower right corner starts a resize, and any
                // other press drags the frame; the library's view can also resize the frame from
                // each of its four corners.
                mResizing = Math.hypot(event.getX() - mFrame.right, event.getY() - mFrame.bottom) < 48.0f;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
                if (mResizing) {
                    float w = Math.max(MIN_SIZE, Math.min(mFrame.width() + dx, mImageRect.right - mFrame.left));
                    float h = Math.max(MIN_SIZE, Math.min(mFrame.height() + dy, mImageRect.bottom - mFrame.top));
                    if (mRatioX > 0 && mRatioY > 0) {
                        w = Math.min(w, h * mRatioX / mRatioY);
                        h = w * mRatioY / mRatioX;
                    }
                    mFrame.right = mFrame.left + w;
                    mFrame.bottom = mFrame.top + h;
                } else {
                    dx = Math.max(mImageRect.left - mFrame.left, Math.min(dx, mImageRect.right - mFrame.right));
                    dy = Math.max(mImageRect.top - mFrame.top, Math.min(dy, mImageRect.bottom - mFrame.bottom));
                    mFrame.offset(dx, dy);
                }
                invalidate();
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the frame's white outline is drawn here, without the dimmed overlay, guide lines or
        // corner handles that the library's view draws.
        canvas.drawRect(mFrame, mPaint);
    }
}
