package com.android.turingcatlogic.third;

/**
 * 被观察者。
 */
public interface ISubject {

    /**
     * 添加一个观察者。
     */
    void addObserver(IObserver obs);
    
    /**
     * 删除一个观察者。
     */
    void removeObserver(IObserver obs);
    
    /**
     * 通知观察者更新数据。
     */
    void notifyUpdate(int id);
    
}
