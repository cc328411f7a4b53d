/*
 * Hosts a full-screen gesture entry used to set a new gesture password in two steps. The first
 * pattern must be at least 4 characters long; it is stored in currentPwd and handed to the gesture
 * view as its answer, and the second pattern must equal it. A match passes the pattern to
 * OnGestureSetSuccessListener. A mismatch clears the stored pattern, so the user starts again from
 * step one. The window is sized to the full screen both in onCreateDialog and again in onStart.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.widget.GestureLockViewGroup;
import com.android.turingcat.widget.TopTitleView;

public class ResetGesturePwdDialogFragment extends BaseDialogFragment {

    public static final String ARG_KEY_TITLE = "arg_key_title";
    /**
     * Passed to the gesture view as its mismatch boundary.
     */
    public static final int tryTimes = 4;

    private GestureLockViewGroup gestureView;
    private TextView tipTV;

    //当前设置的密码
    private String currentPwd = "";

    //提示文字颜色
    private int wrongTextColorRes;
    /**
     * Both fields hold resolved colour ints, not resource ids, ready for setTextColor.
     */
    private int normalTextColorRes;

    private OnGestureSetSuccessListener successListener;

    public static ResetGesturePwdDialogFragment instance(String title) {
        ResetGesturePwdDialogFragment dialog = new ResetGesturePwdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY_TITLE, title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme 0 selects the default dialog theme.
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击外部空白处隐藏
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //设置window背景
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //获得LayoutParams
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {//如果获取到了LayoutParams
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置为屏幕宽
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置为屏幕高
        }
        // Writes the modified attributes back so that the match-parent size takes effect.
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        // Each time the dialog starts, the window is set to the display's pixel size, in addition
        // to the match-parent attributes from onCreateDialog.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置当前Dialog的宽高为屏幕宽高
        getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resolved at attach time, before the view and its gesture callback exist, so the callback
        // can use the ints directly.
        wrongTextColorRes = activity.getResources().getColor(R.color.red);
        normalTextColorRes = activity.getResources().getColor(R.color.com_subcontent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_reset_gesture_pwd, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TopTitleView topTitleView = (TopTitleView) view.findViewById(R.id.top_title);
        // The title from the arguments replaces the view's default only if it is non-empty.
        if(getArguments() != null && !"".equals(getArguments().getString(ARG_KEY_TITLE, ""))){
            topTitleView.setTitle(getArguments().getString(ARG_KEY_TITLE, ""));
        }
        topTitleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tipTV = (TextView) view.findViewById(R.id.tv_tip);
        gestureView = (GestureLockViewGroup) view.findViewById(R.id.view_gesture);
        initGestureView();
    }

    private void initGestureView(){
        gestureView.setUnMatchExceedBoundary(tryTimes);
        gestureView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onPointsSelected(String psd) {
                // The length check applies only in step one, while currentPwd is still the empty
                // literal it starts with and is reset to. A psd shorter than 4 characters shows
                // the red warning and stays in step one; a longer one becomes the pending pattern
                // and the tip asks for it again.
                if (psd.toCharArray().length < 4 && "" == currentPwd) {
                    tipTV.setText(R.string.setting_connect_four_points_least);
                    tipTV.setTextColor(wrongTextColorRes);
                } else if ("" == currentPwd) {
                    //第一次设置密码
                    currentPwd = psd;
                    gestureView.setAnswer(currentPwd);
                    tipTV.setText(R.string.setting_gesture_pwd_again_tip);
                    tipTV.setTextColor(normalTextColorRes);
                } else if (currentPwd.equals(psd)) {
                    // The listener receives the confirmed pattern but the dialog stays open;
                    // closing it is up to the listener.
                    if(successListener != null){
                        successListener.onSuccess(currentPwd);
                    }
                } else {
                    // For example, a first psd of "1235" followed by "1236" does not match.
                    // currentPwd goes back to empty, and the next pattern counts as a new first
                    // entry.
                    currentPwd = "";
                    gestureView.setAnswer(currentPwd);
                    tipTV.setText(R.string.setting_gesture_pwd_not_match_tip);
                    tipTV.setTextColor(wrongTextColorRes);
                }
            }

            // The widget's own match result is ignored; the comparison in onPointsSelected decides
            // instead.
            @Override
            public void onGestureEvent(boolean matched, int tryTimes) {
            }
        });
    }

    public void setSuccessListener(OnGestureSetSuccessListener successListener) {
        this.successListener = successListener;
    }

    public interface OnGestureSetSuccessListener{
        void onSuccess(String gesturePwd);
    }
}
