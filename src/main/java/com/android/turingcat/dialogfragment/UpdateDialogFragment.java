/*
 * A non-cancelable dialog that shows download progress as a bar, a percentage and megabytes done
 * over total. Progress arrives through onProgressUpdate, which packs the byte counts into a
 * Message. The Handler then updates the views on the thread that created the fragment. The
 * negative button runs the optional negativeClick callback before dismissing, while the positive
 * button only dismisses.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.turingcat.R;

import java.text.DecimalFormat;

public class UpdateDialogFragment extends DialogFragment implements ProgressUpdateCallback {

	private ProgressBar pgbUpdate;
	private TextView txvProgress;
	private TextView txvPercent;
	private Button btnBackground;
	private Button btnCancel;
	/**
	 * Two decimal places with at least one integer digit, e.g. 0.5 becomes 0.50.
	 */
	private DecimalFormat decimalFormat=new DecimalFormat("##0.00");
	private View.OnClickListener negativeClick;
	private ProgressUpdateCallback progressUpdateCallback;


	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_update, null);
		init(view);
		return view;
	}
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.negative:
					if(null!=negativeClick){
						negativeClick.onClick(v);
					}
					dismiss();
					break;
				case R.id.positive:
					dismiss();
					break;
			}
		}
	};
	private void init(View view) {
		pgbUpdate = (ProgressBar) view.findViewById(R.id.pgb_update);
		txvProgress = (TextView) view.findViewById(R.id.txv_progress);
		txvProgress.setText("0M/0M");
		txvPercent = (TextView) view.findViewById(R.id.txv_persent);
		txvPercent.setText("0%");
		pgbUpdate.setMax(100);
		btnBackground= (Button) view.findViewById(R.id.positive);
		btnBackground.setOnClickListener(click);
		btnCancel = (Button) view.findViewById(R.id.negative);
		btnCancel.setOnClickListener(click);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,R.style.NoTitleDialog);
		// Back presses and outside touches cannot close the dialog, so the two buttons are the
		// only way out.
		setCancelable(false);
	}

	@Override
	public void onProgressUpdate(long now, long total) {
		// The byte counts are narrowed to int to fit the message's int fields.
		Message message=handler.obtainMessage();
		message.arg1= (int) now;
		message.arg2= (int) total;
		handler.sendMessage(message);
	}
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment, and
	 * the views are touched only from there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int now=msg.arg1;
			int totalBytes=msg.arg2;
			// Float division gives a fraction. For example, now 5242880 and total 10485760 give
			// 0.5, which is shown as 50% and 5.00M/10.00M.
			float percent=((float)now)/totalBytes;
			float current=now/1024.0F/1024.0F;
			float total=totalBytes/1024.0F/1024.0F;
			int percentInt= (int) (percent*100);
			txvPercent.setText(percentInt+"%");
			String currentStr=decimalFormat.format(current)+"M";
			String totalStr=decimalFormat.format(total)+"M";
			txvProgress.setText(currentStr+"/"+totalStr);
			pgbUpdate.setProgress(percentInt);
		}
	};

	public void setNegativeClick(View.OnClickListener click){
		this.negativeClick=click;
	}
}
