/*
 * Wraps the item_edit layout in a LinearLayout and exposes its EditText (R.id.rightet) for text
 * listeners, hints and password input. The layout is inflated and added in the constructor, so
 * every setter acts on that one EditText.
 */
package com.android.turingcat.devlogin.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.turingcat.R;

public class EditItemView extends LinearLayout {

    private EditText mEditText;
    private TextWatcher mTextWatcher;

    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with a null parent means the root's layout_ attributes are not applied;
        // addView then attaches it with default params.
        View v = LayoutInflater.from(context).inflate(
                R.layout.item_edit, null);
        mEditText = (EditText)v.findViewById(R.id.rightet);
        addView(v);
    }

    /**
     * Each call adds another watcher to the EditText without removing the previous one, so
     * watchers accumulate while the field keeps only the latest.
     */
    public void setTextChangeListener(TextWatcher textWatcher) {
        mTextWatcher = textWatcher;
        if (mEditText != null) {
            mEditText.addTextChangedListener(mTextWatcher);
        }
    }

    public void setPasswordType() {
        // Masks typed characters and replaces any input type set earlier, such as one from the
        // layout.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setTip(String tip) {
        mEditText.setHint(tip);
    }

    public void setTip(int resId) {
        mEditText.setHint(resId);
    }

}
