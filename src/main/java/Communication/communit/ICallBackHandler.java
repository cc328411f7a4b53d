/*
 * Base receiver for replies to sent commands, meant to be overridden. It stores the command ID of
 * the awaited reply, which ICommand's factory methods set. The JSON handleCallBack shows a toast
 * for a few recognised error codes and always returns false. isSuccess and getErrorCode read the
 * errorCode field, while handleTimeOut and the byte-array handleCallBack do nothing here.
 */
package Communication.communit;

import Communication.ConstDef.ErrorDef;

import LogicLayer.Util.ToastUtils;

import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.example.ryanlee.logiclayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息回执数据处理
 * 
 */
public class ICallBackHandler {

	/**
	 * Holds the reply ID, which ICommand sets to ACKCMDID plus the request ID.
	 */
	protected short m_nCmd;
	
	public ICallBackHandler(){
	}
	
	public ICallBackHandler(short nCmd){
		m_nCmd = nCmd;
	}
	
	public void setCmd(short nCmd){
		m_nCmd = nCmd;
	}
	
	public short getCmd(){
		return m_nCmd;
	}
	public boolean handleCallBack(short cmd, JSONObject data){
		
		String tip = null;
        boolean hasError = data.has("errorCode");

        try {
            if(hasError){
                int errorCode = data.getInt("errorCode");

                // Only the listed non-success codes produce a tip; any other code leaves tip null,
                // so no toast is shown.
                if(errorCode != ErrorDef.SUCCESS){

                    switch (errorCode){
                        case -10004:
                            tip = App.context.getString(R.string.account_exist);
                            break;
                        case -10006:
                            tip=  App.context.getString(R.string.account_notexist);
                            break;
                        case -10031:
                            tip = App.context.getString(R.string.controller_offline);
                            break;
                        case ErrorDef.ERR_SYNC_DATA_RESTORER:
                            tip = App.context.getString(R.string.controller_restoring);
                            break;
                        case -9:
                            tip = App.context.getString(R.string.server_maintain);
                            break;
                    }

                    if(!TextUtils.isEmpty(tip)) {
                        ToastUtils.getInstance().showToast(App.context, tip);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return false;
	}
	
	public void handleTimeOut(){
		
	}
	
	public boolean isSuccess(JSONObject msg){
		int nRet = getErrorCode(msg);
		
		return nRet == ErrorDef.SUCCESS;
	}

	
	public int getErrorCode(JSONObject msg){
		// A null message, or one without errorCode, yields FAILED, so isSuccess reports false for
		// it.
		int nRet = ErrorDef.FAILED;
		try {
			if(msg!=null 
					&& msg.has("errorCode"))
				nRet = msg.getInt("errorCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return nRet ;
	}
	
	/**
	 * 处理返回的数据包
	 * @param cmd
	 * @param ayRecvData
	 * @param pos
	 */
	public void handleCallBack(short cmd, byte[] ayRecvData, int pos){
		
	}

}
