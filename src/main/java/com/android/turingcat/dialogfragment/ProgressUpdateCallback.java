package com.android.turingcat.dialogfragment;

/**
 * With longs, 50 / 200 is 0. Scale first: 50 * 100 / 200 = 25 percent.
 */
public interface ProgressUpdateCallback {

    /**
     * 进度更新回调
     *
     * @param progress 当前进度 progress / total 就是百分比
     * @param total    总进度
     */
    void onProgressUpdate(long progress, long total);
}
