/*
 * Wraps one root view, either inflated from a layout or supplied by the caller, and offers setters
 * that look up child views by id and change them. Every id lookup goes through retrieveView, which
 * caches found children in a SparseArray so that repeated calls skip findViewById. Each setter
 * returns this, so calls can be chained on one helper.
 */
package LogicLayer.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class BaseViewHelper {

    protected Context mContext;
    protected Resources mResources;
    protected View mRootView;
    /**
     * Cache from view id to the child found under mRootView; only non-null results are stored, so
     * a missing id is searched again on each call.
     */
    protected SparseArray<View> mViews;

    /**
     * Each constructor creates the cache before init, so retrieveView can be used as soon as
     * construction ends.
     */
    public BaseViewHelper(Activity activity, int layoutId) {
        mViews = new SparseArray<>();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view is passed only so that the root gets matching layout params; with
        // attachToRoot false the caller must still add getRootView() to a parent.
        mRootView = LayoutInflater.from(activity).inflate(layoutId, decorView, false);
        init(mRootView);
    }

    public BaseViewHelper(Context context, int layoutId, ViewGroup parent) {
        mViews = new SparseArray<>();
        this.mRootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        init(mRootView);
    }

    public BaseViewHelper(View view) {
        mViews = new SparseArray<>();
        this.mRootView = view;
        init(mRootView);
    }

    /**
     * Context and resources come from the root view, so all three constructors fill them the same
     * way, including the one that receives a ready view.
     */
    private void init(View rootView){
        mContext = rootView.getContext();
        mResources = mContext.getResources();
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * 获取子元素View
     */
    public <T extends View> T getView(int viewId) {
        // Public entry to retrieveView for callers outside subclasses.
        return retrieveView(viewId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T retrieveView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mRootView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public BaseViewHelper setText(int viewId, CharSequence text) {
        TextView tv = retrieveView(viewId);
        tv.setText(text);
        return this;
    }

    public BaseViewHelper setText(int viewId, int strId) {
        TextView tv = retrieveView(viewId);
        // strId is a string resource id, which TextView resolves itself.
        tv.setText(strId);
        return this;
    }

    public BaseViewHelper setImageResource(int viewId, int resId) {
        ImageView view = retrieveView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHelper setBackgroundColor(int viewId, int color) {
        View view = retrieveView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = retrieveView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHelper setTextColor(int viewId, int textColor) {
        TextView view = retrieveView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    @SuppressWarnings("deprecation")
    public BaseViewHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = retrieveView(viewId);
        // Resources.getColor(int) without a theme is the deprecated form, hence the suppression;
        // it resolves the color resource to an ARGB int.
        view.setTextColor(mResources.getColor(textColorRes));
        return this;
    }

    public BaseViewHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = retrieveView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = retrieveView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * With isClear false a null bitmap leaves the current image in place; with isClear true it
     * clears the image.
     */
    public BaseViewHelper setImageBitmap(int viewId, Bitmap bitmap, boolean isClear) {
        ImageView view = retrieveView(viewId);
        if (bitmap == null) {
            if (isClear) {
                view.setImageBitmap(bitmap);
            }
        } else {
            view.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * Same null rule as the isClear overload of setImageBitmap.
     */
    public BaseViewHelper setImageUri(int viewId, Uri uri, boolean isClear) {
        ImageView view = retrieveView(viewId);
        if (uri == null) {
            if (isClear) {
                view.setImageURI(uri);
            }
        } else {
            view.setImageURI(uri);
        }
        return this;
    }

    public BaseViewHelper setAlpha(int viewId, float value) {
        View view = retrieveView(viewId);
        ViewCompat.setAlpha(view, value);
        return this;
    }

    /**
     * 设置是否可以显示
     */
    public BaseViewHelper isVisible(int viewId, boolean visible) {
        View view = retrieveView(viewId);
        // INVISIBLE keeps the view's space in the layout; isExistent uses GONE to drop it.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * check view state
     */
    public BaseViewHelper isChecked(int viewId, boolean isChecked) {
        // Requires a CheckBox or a subclass of it; setChecked below accepts any CompoundButton or
        // CheckedTextView.
        CheckBox checkBox = retrieveView(viewId);
        checkBox.setChecked(isChecked);
        return this;
    }

    /**
     * 设置是否占用空间
     */
    public BaseViewHelper isExistent(int viewId, boolean existent) {
        View view = retrieveView(viewId);
        view.setVisibility(existent ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHelper linkify(int viewId) {
        TextView view = retrieveView(viewId);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // current text into links; text set later is not processed by this call.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public BaseViewHelper setTypeface(int viewId, Typeface typeface) {
        TextView view = retrieveView(viewId);
        view.setTypeface(typeface);
        // The OR keeps any existing paint flags and adds subpixel text positioning.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public BaseViewHelper setTypeface(Typeface typeface, int... viewIds) {
        // An empty id list changes nothing; each id gets the same typeface and flag treatment as
        // in the single-view overload.
        for (int viewId : viewIds) {
            TextView view = retrieveView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public BaseViewHelper setProgress(int viewId, int progress) {
        ProgressBar view = retrieveView(viewId);
        view.setProgress(progress);
        return this;
    }

    public BaseViewHelper setProgress(int viewId, int progress, int max) {
        ProgressBar view = retrieveView(viewId);
        // Max is set first because ProgressBar clamps progress to the current max; setting
        // progress 80 while max 50 is still in place would store 50.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public BaseViewHelper setMax(int viewId, int max) {
        ProgressBar view = retrieveView(viewId);
        view.setMax(max);
        return this;
    }

    public BaseViewHelper setRating(int viewId, float rating) {
        RatingBar view = retrieveView(viewId);
        view.setRating(rating);
        return this;
    }

    public BaseViewHelper setRating(int viewId, float rating, int max) {
        RatingBar view = retrieveView(viewId);
        // Max is applied before the rating, in the same order as setProgress above.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public BaseViewHelper setOnClickListener(View.OnClickListener listener) {
        // Targets the root view itself, not a child.
        mRootView.setOnClickListener(listener);
        return this;
    }

    public BaseViewHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHelper setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = retrieveView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public BaseViewHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public BaseViewHelper setAdapter(int viewId, Adapter adapter) {
        // The raw AdapterView type lets any Adapter be passed, whatever adapter type the view
        // declares.
        AdapterView view = retrieveView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public BaseViewHelper setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView view = retrieveView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    public BaseViewHelper setOnItemLongClickListener(int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView view = retrieveView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    public BaseViewHelper setOnItemSelectedClickListener(int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView view = retrieveView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    /**
     * 设置checkbox监听器
     */
    public BaseViewHelper setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton compoundButton = retrieveView(viewId);
        // Works for any CompoundButton, such as CheckBox, Switch or RadioButton.
        compoundButton.setOnCheckedChangeListener(listener);
        return this;
    }

    public BaseViewHelper setTag(int viewId, Object tag) {
        View view = retrieveView(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseViewHelper setTag(int viewId, int key, Object tag) {
        View view = retrieveView(viewId);
        // Android requires key to be an application resource id; other values make setTag throw
        // IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 选中指定控件
     */
    public BaseViewHelper setChecked(int viewId, boolean checked) {
        // Views of neither type are left unchanged without error.
        View view = retrieveView(viewId);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }
        return this;
    }
}
