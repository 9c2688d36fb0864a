/*
 * Draws a crop-style overlay for a rectangle set with setRegion. The area outside the rectangle is
 * dimmed, a grid of mCount equal columns and rows is drawn inside it, and a white border is added
 * when setDrawBorder is on. Each setter triggers invalidate, so a change shows on the next draw,
 * and nothing is drawn until a region is set.
 */
package com.pellevan.hypocam.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class GridView extends View {
    private Rect mRegion = null;
    /**
     * Number of cells along each axis, so 7 gives 6 inner lines per direction.
     */
    private int mCount = 7;
    private boolean mDrawBorder = false;

    public GridView(Context context) {
        this(context, null);
    }

    public GridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setDrawBorder(boolean b) {
        mDrawBorder = b;
        invalidate();
    }

    public void setRegion(Rect region) {
        mRegion = region;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no region set the view draws nothing and stays fully transparent.
        if (mRegion != null) {
            Rect rect = new Rect(0, 0, getWidth(), getHeight());
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setStrokeWidth(1.f);

            // darken everything outside the region
            if (rect.width() != 0) {
                canvas.save();
                // The DIFFERENCE clip excludes the region, so the translucent black fill darkens
                // only the area around it. restore then removes that clip.
                canvas.clipRect(mRegion, Region.Op.DIFFERENCE);

                p.setColor(0x99000000);
                canvas.drawRect(rect, p);
                canvas.restore();
            }

            // From here on drawing is confined to the region, so grid lines that span the full
            // view width or height show only inside it.
            canvas.clipRect(mRegion);

            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1.f);

            p.setColor(0x99ffffff);
            Path path = new Path();
            // Example: a region 700 wide with mCount 7 gives w = 100 and vertical lines at 100
            // through 600, and the loop stops at 700. If mCount is 0 the division gives infinity,
            // the loops do not run and no lines are drawn.
            float w = (float)mRegion.width() / mCount;
            float h = (float)mRegion.height() / mCount;
            float x = w;
            while (x < mRegion.width()) {
                path.moveTo(mRegion.left + x, 0);
                path.lineTo(mRegion.left + x, getHeight());
                x += w;
            }
            float y = h;
            while (y < mRegion.height()) {
                path.moveTo(0, mRegion.top + y);
                path.lineTo(getWidth(), mRegion.top + y);
                y += h;
            }

            canvas.drawPath(path, p);

            p.setColor(0xffffffff);
            p.setStrokeWidth(2.f);
            // The border is stroked 2 wide over the region's edge. Half of the stroke lies outside
            // the clip and is cut off.
            if(mDrawBorder) {
                canvas.drawRect(mRegion, p);
            }
        }
    }
}
