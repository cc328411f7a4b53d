/*
 * Runs a caller-supplied job once on an AsyncTask worker thread and reports the outcome on the
 * main thread. The listener's doInBackground produces the BaseResult. A null result leads to
 * onError, and any other result leads to onSuccess together with the index given at construction.
 * go starts the task, and cancelNetTask interrupts it.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.content.Context;
import android.os.AsyncTask;

import com.branoro.msmartsdk.common.net.http.models.BaseResult;

import java.util.HashMap;

public class NetTask extends AsyncTask<HashMap<String, String>, Integer, BaseResult> {

    private static final String		TAG				= "NetTask";
    public static final int			WHAT_FAIL			= 1;
    public static final int			WHAT_NONET			= 2;
    public static final int			WHAT_OUTTIME		= 3;
    public static final int			WHAT_SUCCESS		= 4;
    public static final String		INDEX				= "index";

    private String					mIndex;
    private Context					mContext;
    private boolean 				isRunning			= false;
    private CallNetTaskInterface	mListener;

    /**
     * 网络请求回调接口
     */
    public interface CallNetTaskInterface {
        BaseResult doInBackground();
        void onSuccess(BaseResult rs, String index);
        void onError();
    }

    public NetTask(Context context, String index, CallNetTaskInterface listener) {
        this.mContext		= context;
        this.mIndex		= index;
        this.mListener     = listener;
    }

    public void go(HashMap<String, String> body) {
        if (!isRunning) {
            // An AsyncTask instance can execute only once, and a second execute throws
            // IllegalStateException, so each request needs a new NetTask.
            this.execute(body);
        }
    }

    public void cancelNetTask() {
        if (isRunning) {
            // Once the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // neither onSuccess nor onError is delivered.
            this.cancel(true);
        }
    }

    @Override
    protected BaseResult doInBackground(
            HashMap<String, String>... params) {
        BaseResult bean = null;
        if(mListener != null){
            bean = mListener.doInBackground();
        }
        return bean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isRunning = true;
    }

    @Override
    protected void onPostExecute(BaseResult bean) {
        super.onPostExecute(bean);
        if(bean == null){
            if(mListener != null){
                mListener.onError();
            }
        }else{
            if(mListener != null){
                mListener.onSuccess(bean, mIndex);
            }
        }
    }
}
