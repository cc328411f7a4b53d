/*
 * Shows a list of MessageContent rows, each with its text, a relative time and a colored grade
 * dot, plus a checkbox frame that appears only in edit mode. setData must be called first, because
 * it creates the holder and checked lists and installs the data. Checked rows are tracked by
 * message id in checkedList. getView reads that list and each row's checkbox writes to it, while
 * allSelect, editMode and release also change it. Tapping a row reports to the ButtonClick
 * listener and marks the message as read, both in the database and in the in-memory item.
 */
package com.android.turingcat.adapter;

import Communication.log.Logger;

import LogicLayer.services.MessageDef;
import LogicLayer.services.MessageService;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.android.turingcat.R;
import com.android.turingcat.widget.MessageItemView;
import com.android.turingcatlogic.ad.AdUtil;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<MessageContent> messageList;
	/**
	 * Every holder that getView inflates is added here and kept until release clears it.
	 */
	private List<MessageHolder> holderList;
	private ButtonClick buttonClick;  
	private Context context;
	private boolean isEditMode = false;
	/**
	 * Records only the last allSelect toggle; unchecking single rows by hand does not reset it.
	 */
	private boolean isAllSelect = false;
	
	/**
	 * Holds message ids, not positions, so a check stays with its message when row views are
	 * recycled; it is null until setData runs.
	 */
	private List<Integer> checkedList;
	
	public MessageAdapter(Context context){
		inflater = LayoutInflater.from(context);
		this.context = context;
	}	
	/**
	 * getView calls onButtonClick with the message id, not the row position, and action 1 when a
	 * row is tapped.
	 */
	public interface ButtonClick{
		void onButtonClick(int position, int action);
		void onMessageDelete(int position);
	}
	
	//设置全选模式
	public void allSelect(){
		//对选中的项数组进行添加或移除全部元素的操作
		if(!isAllSelect){
			// Example: with ids 5, 7, 9 and only 7 checked, the loop adds 5 and 9, giving [7, 5,
			// 9]; the next call clears the list.
			for(int i=0; i<getCount(); i++){
				int id = getItem(i).id;
				if(!checkedList.contains(id))
					checkedList.add(id);
			}
		}else{
			checkedList.clear();
		}
		isAllSelect = !isAllSelect;
		//全选状态切换后，更新适配器各像的显示，使视图刷新
		notifyDataSetChanged();	
	}
	//开启编辑模式，清楚已选项内容
	public void editMode(){
		checkedList.clear();
		isAllSelect = false;
		isEditMode = true;
		notifyDataSetChanged();
	}
	//退出编辑模式
	public void normalMode(){
		// checkedList keeps its ids here, and the next editMode call clears them.
		isAllSelect = false;
		isEditMode = false;
		notifyDataSetChanged();
	}

	public boolean isEditMode(){
		return isEditMode;
	}
	//释放数据
	public void release(){
		// After this, holderList is null, so setData must run again before getView has to inflate
		// a new row.
		holderList.clear();
		holderList = null;
		checkedList.clear();
	}
	//设置数据
	public void setData(List<MessageContent> messageList){
		// Fresh lists mean that any checks made against earlier data are dropped.
		holderList = new ArrayList<MessageHolder>();
		checkedList = new ArrayList<Integer>();
		this.messageList = messageList;
		notifyDataSetChanged();
	}
	
	@Override
	public MessageContent getItem(int position) {		
		// A position at or past the end returns null instead of throwing.
		return position >= messageList.size() ? null: messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position itself serves as the id.
		return position;
	}

	@Override
	public int getCount() {		
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageHolder holder;
		
		//使用tag的复用方式
		if(convertView == null){
			//获取布局
			convertView = inflater.inflate(R.layout.item_message, null);
			//初始化holder			
			holder = new MessageHolder();			
			holder.messageItemView = (MessageItemView) convertView.findViewById(R.id.itemmessage_content);			
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemmessage_checkbox);
			holder.checkFrame = (FrameLayout) convertView.findViewById(R.id.itemmessage_checkframe);
			holderList.add(holder);
			convertView.setTag(holder);
		}else{
			holder = (MessageHolder) convertView.getTag();
		}		
		final MessageContent message = messageList.get(position);
		final int id = message.id;			
		// For this business type, the converted text overwrites content on the shared list item,
		// but only when the conversion is non-empty.
		if (message.businessType == MessageDef.BUSINESS_TYPE_MSG) {
			String msg = AdUtil.getMsgContent(message.content);
			if (!TextUtils.isEmpty(msg)) {
				message.content = msg;
			}
		}
		holder.messageItemView.setContent(TextUtils.isEmpty(message.content) ? "" : message.content);
		holder.messageItemView.setTime(handleTime(message.createTime));
		// Listeners are set again on every bind because a recycled view still carries the previous
		// row's holder.
		holder.checkFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				holder.checkbox.setChecked(!holder.checkbox.isChecked());
			}
		});
		// This listener must be attached before the setChecked call further down, or that call
		// would fire the old listener with the previous row's id.
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
				// Removal goes through an Integer object so that it removes by value; a plain int
				// would call remove by index.
				if(isChecked){
					if(!checkedList.contains(id))
						checkedList.add(id);
				}else
					checkedList.remove(new Integer (id));
			}
		});
		//根据消息重要级别设置显示				
		int level = MessageService.getMessageLevel(message.businessType);		
		// A status of 1 (read) always shows gray. Otherwise level 0 shows red, level 1 or 2
		// yellow, and anything higher green, so level 3 gives green.
		if (message.status == 1) {
			holder.messageItemView.setGradeBackgroundResource(R.drawable.bg_circle_gray);	
		}else{
			if(level == 0)
				holder.messageItemView.setGradeBackgroundResource(R.drawable.bg_circle_red);	
			else if(level <= 2)
				holder.messageItemView.setGradeBackgroundResource(R.drawable.bg_circle_yellow);
			else
				holder.messageItemView.setGradeBackgroundResource(R.drawable.bg_circle_green);
		}

		holder.messageItemView.setClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d("click:" + id);
				// The tap is reported before the read-state update, with the message id and action
				// 1.
				if(buttonClick != null)
					buttonClick.onButtonClick(id, 1);
				holder.messageItemView.setGradeBackgroundResource(R.drawable.bg_circle_gray);
				// The database is written only on the first tap; after that, status is already 1.
				if (message.status != 1) {
					DatabaseOperate.instance().messageStatusUpdate(id, 1);
					message.status = 1;
				}
			}
		});

		// Restores the check state from checkedList, because the recycled checkbox may still show
		// another row's state.
		if(checkedList.contains(id))
			holder.checkbox.setChecked(true);
		else
			holder.checkbox.setChecked(false);
		
		if(isEditMode)
			holder.checkFrame.setVisibility(View.VISIBLE);
		else
			holder.checkFrame.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private String handleTime(long messageTime){
		
		//获取时间信息
		Calendar nowCa = Calendar.getInstance();
		// Compares day-of-year values, which only give a meaningful difference when the year is
		// the same.
		int dNow = nowCa.get(Calendar.DAY_OF_YEAR);
		//消息时间单位是秒，需转换为毫秒
		Calendar ca = Calendar.getInstance();
		// The stored time is in seconds; for example, 90 becomes 90000 ms, and long arithmetic
		// avoids int overflow.
		ca.setTimeInMillis(messageTime * 1000);
		int dMessage = ca.get(Calendar.DAY_OF_YEAR);
		//只在同一年内按天比较
		boolean sameYear = nowCa.get(Calendar.YEAR) == ca.get(Calendar.YEAR);
		String time;
		
		//判断并生成时间
		if(sameYear && dNow == dMessage){
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			time = sdf.format(ca.getTime());			
		}else{
			// Example: now is day 2 and the message is day 365 of the previous year, so sameYear
			// is false and the month-day format is used instead of "yesterday".
			if(sameYear && dNow - dMessage == 1)
				time = context.getString(R.string.message_yesterday);
			else if(sameYear && dNow - dMessage == 2)
				time = context.getString(R.string.message_daybeforeyesterday);
			else{				
				SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
				time = sdf.format(ca.getTime());
			}
		}		
		return time;		
	}
	
	/**
	 * Returns the live list itself, so callers see later check changes and can alter the adapter's
	 * selection.
	 */
	public List<Integer> getCheckedList(){
		return checkedList;
	}
		
	public void setButtonClick(ButtonClick buttonClick){
		this.buttonClick = buttonClick;
	}
	
	/**
	 * Caches the three row views that getView looks up, stored as the row's tag.
	 */
	private final class MessageHolder {		
		MessageItemView messageItemView;
		CheckBox checkbox;
		FrameLayout checkFrame;
	}
}
