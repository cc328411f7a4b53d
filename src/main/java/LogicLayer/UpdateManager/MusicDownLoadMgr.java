/*
 * Keeps one shared list of music URLs that are being downloaded, and starts each new URL on a pool
 * thread. startMusicDLoad records the URL and then queues a task that runs
 * MusicDLoad.downLoadFile. When MusicDLoad's callback reports a non-null URL, removeTask drops it
 * from the list, so that URL can be started again. The singleton from getInstance holds this one
 * list for every caller.
 */
package LogicLayer.UpdateManager;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicDownLoadMgr {
    // 当前在下载的任务
    public List<String> mMusicDownLoadTaskList = Collections.synchronizedList(new ArrayList<String>()) ;

    private static MusicDownLoadMgr mMusicDownLoadMgr ;
    
    /**
     * Lazy double-checked creation. The outer null test avoids taking the class lock once the
     * instance exists. The inner test stops two threads that both saw null from each creating an
     * instance.
     */
    public static MusicDownLoadMgr getInstance() {
        if (mMusicDownLoadMgr == null) {
            synchronized (MusicDownLoadMgr.class) {
                if (mMusicDownLoadMgr == null)
                    mMusicDownLoadMgr = new MusicDownLoadMgr() ;
            }
        }
        return mMusicDownLoadMgr ;
    }
    
    // 启动下载功能
    public void startMusicDLoad(final String dir, final String url) {
        // A URL already in the list is skipped. The check and the add run together under the
        // list's lock on the calling thread.
        boolean added ;
        synchronized (mMusicDownLoadTaskList) {
            // 下载之前,先加入到当前在下载的队列
            added = !mMusicDownLoadTaskList.contains(url) && mMusicDownLoadTaskList.add(url) ;
        }
        if(added) { // 排除列表已经包含的
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MusicDLoad musicDLoad = new MusicDLoad(new MusicDLoad.CallBackDownLoadMusic() {
                        
                        @Override
                        public void notifyUrl(String url) {
                            // A null URL from the callback leaves the list unchanged.
                            if(url != null) {
                                removeTask(url);
                            }
                        }
                    }) ;
                    
                    musicDLoad.downLoadFile(dir, url);
                }
            };
            ThreadPoolManager.getInstance().addTask(runnable) ;
        }
    }
    
    /**
     * Removes the first matching entry. A URL that is not in the list is ignored.
     */
    public void removeTask(String url) {
        mMusicDownLoadTaskList.remove(url) ;
    }
}
