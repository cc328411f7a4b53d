/*
 * Draws a half-circle gauge with three layers: a thick outer ring, colored inner bands and an
 * optional arrow bitmap. Each band's share of the 180-degree arc comes from its DashElement ratio,
 * and the arrow sits on the rim at current/max of the way round. init() turns the XML attributes
 * (widths, color, arrow, band preset, max and current) into two stroke paints and a band list.
 * onMeasure makes the view half as tall as it is wide. onDraw centers the circle on the bottom
 * edge so only its upper half shows.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.turingcat.R;

import java.util.ArrayList;
import java.util.List;

public class DashView extends View {

    private int outWidth = 100;

    private int innerWidth = 80;

    public static final int TYPE_WEIGHT = 0;

    public static final int TYPE_BLOODPRESSURE = 1;

    private int outColor = 0xFF79B3BB;

    private int arrowDrawableRes;

    private Bitmap iconArrow;

    private int max = 100;

    private int current = 0;

    private Paint inPaint;

    private Paint outPaint;

    /**
     * Band preset from XML, -1 when the attribute is absent; a view built without attributes keeps
     * 0, which selects the TYPE_WEIGHT bands.
     */
    private int type;

    private List<DashElement> innerElement;

    public DashView(Context context) {
        super(context);
        init(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public DashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by styleable index, with defaults that match the field
            // initializers.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.dash);

            innerWidth = a.getDimensionPixelSize(0, 80);
            outWidth = a.getDimensionPixelSize(1, 100);

            outColor = a.getColor(2, 0xFF79B3BB);

            arrowDrawableRes = a.getResourceId(4, -1);

            if (arrowDrawableRes != -1) {
                iconArrow = BitmapFactory.decodeResource(getResources(), arrowDrawableRes);
            }

            type = a.getInteger(3, -1);

            max = a.getInteger(5, 100);
            current = a.getInteger(6, 0);
            a.recycle();

            // Only values loaded from XML are checked here; setCurrent does not clamp.
            if (current > max) {
                current = 0;
            }
        }



        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setStyle(Style.STROKE);
        outPaint.setStrokeWidth(outWidth);
        outPaint.setColor(outColor);


        inPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inPaint.setStyle(Style.STROKE);
        inPaint.setStrokeWidth(innerWidth);

        innerElement = new ArrayList<DashView.DashElement>();

        // Each preset's ratios set the band sizes; the weight ratios 0.25, 0.45, 0.20 and 0.10 add
        // up to 1.0 and fill the half circle.
        switch (type) {
            case TYPE_WEIGHT:
                DashElement d = new DashElement(0xFF5F94EB, 0.25f);
                innerElement.add(d);
                DashElement d1 = new DashElement(0xFF4FD858, 0.45f);
                innerElement.add(d1);
                DashElement d2 = new DashElement(0xFFE6C964, 0.20f);
                innerElement.add(d2);
                DashElement d3 = new DashElement(0xFFEA4E4E, 0.10f);
                innerElement.add(d3);
                break;
            case TYPE_BLOODPRESSURE:
                DashElement e = new DashElement(0xFF5F94EB, 0.125f);
                innerElement.add(e);
                DashElement e1 = new DashElement(0xFF5DCF65, 0.375f);
                innerElement.add(e1);
                DashElement e2 = new DashElement(0xFFF4D157, 0.125f);
                innerElement.add(e2);
                DashElement e3 = new DashElement(0xFFFA7E6A, 0.125f);
                innerElement.add(e3);
                DashElement e4 = new DashElement(0xFFF95656, 0.125f);
                innerElement.add(e4);
                DashElement e5 = new DashElement(0xFFDE3B3B, 0.125f);
                innerElement.add(e5);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);

        // Height is half the width because only the upper half of the circle is drawn.
        setMeasuredDimension(width, width / 2);
    }

    private int measure(int measureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // With no constraint the width falls back to 200 px; both EXACTLY and AT_MOST take the
        // offered size in full.
        if (mode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = size;
        }

        return result;
    }

    /**
     * Replaces the preset bands, which show on the next draw; setMax likewise does not call
     * invalidate.
     */
    public void setInnerElement(List<DashElement> innerElement) {
        this.innerElement = innerElement;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
        // Redraws so the arrow moves to the new value.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        RectF rect = new RectF();
        // The rect is twice the view height, so its lower half lies outside the view. Example:
        // width 400 and outWidth 100 give height 200 and a rect from (100,100) to (300,300). That
        // is a circle of radius 100 centered at (200,200), on the bottom edge.
        rect.set(outWidth, outWidth, width - outWidth, height * 2 - outWidth);
        canvas.drawArc(rect, 180, 360, false, outPaint);


        // Radius of the stroke centerline: (400 - 200) / 2 = 100 in the same example, with center
        // (cx, cy) = (200, 200) because the height is width / 2.
        int outRidus = (width - outWidth * 2) / 2;

        int cx = width / 2;
        int cy = cx;

        // Bands start at 179 degrees, and each sweep is cut to whole degrees. Weight's 45, 81, 36
        // and 18 end at 359, while blood pressure's 22, 67 and four 22s cover 177.
        int beginAngle = -1;
        for (int i = 0; i < innerElement.size(); i++) {
            DashElement dashElement = innerElement.get(i);
            inPaint.setColor(dashElement.color);
            int sweepAngle = (int) (180 * dashElement.ratio);
            canvas.drawArc(rect, 180 + beginAngle, sweepAngle, false, inPaint);
            beginAngle = beginAngle + sweepAngle;
        }

        // Integer math: current 50 and max 100 give 9000 / 100 = 90 before widening to float; max
        // must be nonzero.
        float angle = current * 180 / max;
        float db = (float) (outRidus * Math.sin(angle * Math.PI / 180));
        float lb = (float) (outRidus * Math.cos(angle * Math.PI / 180));

        // Angle 0 puts the point at the left end (cx - r, cy), and 90 puts it at the top (cx, cy -
        // r).
        int mx = (int) (cx - lb);
        int my = (int) (cy - db);

        if (iconArrow != null) {
            RectF arrowRect = new RectF();
            // Turns the canvas around the rim point so the bitmap, laid out below that point, runs
            // along the radius toward the center; at 90 degrees no turn is needed.
            canvas.rotate(angle - 90, mx, my);
            arrowRect.set(mx - iconArrow.getWidth() / 2, my, iconArrow.getWidth() / 2 + mx,
                    iconArrow.getHeight() + my);
            canvas.drawBitmap(iconArrow, null, arrowRect, null);
        }
    }

    /**
     * An inner class, so each instance needs an enclosing DashView, as in dash.new
     * DashElement(color, ratio).
     */
    public class DashElement {
        public int color;

        public float ratio;

        public DashElement(int c, float r) {
            color = c;
            ratio = r;
        }
    }
}
