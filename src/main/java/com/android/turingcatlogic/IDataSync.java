package com.android.turingcatlogic;

public  interface IDataSync {

    /**
     * 用于同步数据
     *@param data 同步的结果
     */
    void dataSync(String data);
}
