/*
 * Edits a name in a dialog. newInstance puts the title and hint in the arguments, while
 * setTitleTips, setNewName and the two listener setters keep values in fields that onCreateView
 * applies when the view is built. setTitleTips overrides the argument title. mNewName fills the
 * edit box and puts the cursor at its end. Once the edit box exists, getNewName reads the live
 * text from it.
 */
package com.android.turingcat.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.turingcat.R;

/**
 * 重命名对话框:标题、提示、输入框,确定与取消按钮的动作由调用者设置
 */
public class RenameCommonDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_HINT = "hint";

    /**
     * Read only in onCreateView, so setting it after the view exists does not change the shown
     * title.
     */
    private String mTitleTips;
    private String mNewName;
    private EditText mNameEdit;
    /**
     * Applied only in onCreateView, so both listeners must be set before the dialog is shown;
     * later calls do not reach the buttons. A null listener leaves a button with no action, and
     * nothing here dismisses the dialog.
     */
    private View.OnClickListener mOnConfirmListener;
    private View.OnClickListener mOnCancelListener;

    public static RenameCommonDialogFragment newInstance(String title, String hint) {
        RenameCommonDialogFragment fragment = new RenameCommonDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.rename_dialog);
    }

    public void setTitleTips(String titleTips) {
        mTitleTips = titleTips;
    }

    public void setNewName(String newName) {
        mNewName = newName;
        // Updates the box directly once the view exists; unlike onCreateView, this does not move
        // the cursor to the end.
        if (mNameEdit != null) {
            mNameEdit.setText(newName);
        }
    }

    /**
     * The text typed so far; before the view exists, the name last set.
     */
    public String getNewName() {
        if (mNameEdit != null) {
            return mNameEdit.getText().toString();
        }
        return mNewName == null ? "" : mNewName;
    }

    public void setOnConfirmListner(View.OnClickListener listener) {
        mOnConfirmListener = listener;
    }

    public void setOnCancelListner(View.OnClickListener listener) {
        mOnCancelListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container with attachToRoot false, so the root's layout parameters
        // apply.
        View view = inflater.inflate(R.layout.dialogfragment_rename_common, container, false);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        // A title set through setTitleTips wins; the argument title is only the fallback.
        title.setText(mTitleTips != null ? mTitleTips : getArguments().getString(ARG_TITLE));
        mNameEdit = (EditText) view.findViewById(R.id.et_name);
        mNameEdit.setHint(getArguments().getString(ARG_HINT));
        if (mNewName != null) {
            mNameEdit.setText(mNewName);
            mNameEdit.setSelection(mNewName.length());
        }
        view.findViewById(R.id.tv_confirm).setOnClickListener(mOnConfirmListener);
        view.findViewById(R.id.tv_cancle).setOnClickListener(mOnCancelListener);
        return view;
    }
}
