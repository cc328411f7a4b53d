package com.android.turingcatlogic;

public  interface ISituationChange {

    /**
     * 形势改变
     * @param nextActionId 接下来需要改变的 Action Id
     * @param nextActionTitle 接下来需要改变的 Action Title
     */
    void situationChange(int nextActionId, String nextActionTitle);
}
