package com.android.turingcatlogic;

public interface IChartDataLoader {

    /**
     * @param since 从哪一天的数据开始加载
     *
     * @return 数据结果的内容
     */
    Object loadData(int since);
}
