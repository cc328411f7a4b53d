/*
 * Shows one picture in an ImageView drawn through a matrix owned here, under a mask that darkens
 * everything except a centred square. One-finger drags and two-finger pinches change that matrix,
 * and clip renders the part inside the square into a new bitmap. setImageUri loads a downsampled
 * bitmap and marks the matrix for a reset; the next layout then computes the square and fits the
 * picture to cover it. The clip rectangle is shared: onLayout writes it, the mask draws it and
 * clip reads it.
 */
package LogicLayer.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * 头像裁剪视图：图片可拖动、双指缩放，中间的正方形框内的部分由 clip() 取出
 */
public class ClipViewLayout extends FrameLayout {
    /**
     * The largest width or height allowed after decoding; the power-of-two sample size is raised
     * until both sides fit.
     */
    private static final int MAX_SIZE = 1024;

    private final ImageView mImageView;
    /**
     * The single transform from bitmap to view coordinates. Drags and pinches post onto it, and
     * clip copies it.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * The square crop area in this view's coordinates, recomputed on every layout.
     */
    private final RectF mClipRect = new RectF();
    private Bitmap mBitmap;
    private float mLastX;
    private float mLastY;
    /**
     * Set by setImageUri so that the next onLayout refits the matrix even when the view's size has
     * not changed.
     */
    private boolean mNeedInitMatrix;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        // MATRIX makes the ImageView draw through the matrix given to setImageMatrix instead of
        // fitting the image on its own.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The mask is added after the image, so it is drawn on top of it.
        addView(new MaskView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                mImageView.setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating any pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // For a 4000x3000 picture: with sample 2, 4000/2=2000 is still too large; with sample
            // 4, 1000 and 750 both fit. Sample 4 gives about 1000x750.
            while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            mBitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            // Any failure, such as an unreadable URI, leaves no bitmap, so clip returns null.
            mBitmap = null;
        }
        mImageView.setImageBitmap(mBitmap);
        // The layout pass that follows runs onLayout, which fits the new bitmap to the square.
        mNeedInitMatrix = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        // The square's side is 80% of the shorter side. A 1000x800 view gives a side of 640 and a
        // rect from (180,80) to (820,720).
        float side = Math.min(w, h) * 0.8f;
        mClipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // The matrix is reset only when the bounds change or a new image arrives, so other layout
        // passes keep the user's pan and zoom.
        if ((changed || mNeedInitMatrix) && mBitmap != null && side > 0) {
            mNeedInitMatrix = false;
            // 初始：图片盖住裁剪框并居中
            float scale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
            mMatrix.setScale(scale, scale);
            // Translating after scaling centres the scaled image in the view, which is also the
            // centre of the square.
            mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
            mImageView.setImageMatrix(mMatrix);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches away from the children, so this view alone
        // handles the gestures.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch is tracked while the switch below
        // handles drags.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only with one finger and no pinch in progress, so a pinch does
                // not also drag the image.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mImageView.setImageMatrix(mMatrix);
                }
                // The last point is updated even when no pan happened, so the next move does not
                // jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a pointer that stays down: pointer 1 if
                // pointer 0 lifted, otherwise pointer 0. This keeps the next drag from jumping to
                // the lifted finger's spot.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * @return 裁剪框内的图片，没有图片时为 null
     */
    public Bitmap clip() {
        // An empty clip rectangle means no layout has run yet.
        if (mBitmap == null || mClipRect.isEmpty()) {
            return null;
        }
        // The output has the square's size in view pixels, whatever the bitmap's own resolution.
        Bitmap result = Bitmap.createBitmap((int) mClipRect.width(), (int) mClipRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix(mMatrix);
        // Shifting by the square's top-left corner moves that corner to the output's origin, so
        // drawing through the view matrix copies exactly what the square shows; areas the image
        // does not cover stay transparent.
        matrix.postTranslate(-mClipRect.left, -mClipRect.top);
        // Bitmap filtering smooths the pixels when the matrix scales them.
        canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * 裁剪框外的半透明遮罩
     */
    private class MaskView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            // With EVEN_ODD, the inner rectangle becomes a hole, so only the area outside the
            // square is darkened.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(mClipRect, Path.Direction.CW);
            mPaint.setStyle(Paint.Style.FILL);
            // Black at alpha 0x99, about 60% opaque.
            mPaint.setColor(0x99000000);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2);
            // A white 2-pixel border outlines the square on top of the dim fill.
            canvas.drawRect(mClipRect, mPaint);
        }
    }
}
