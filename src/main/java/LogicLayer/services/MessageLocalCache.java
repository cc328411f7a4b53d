/*
 * Persists outgoing control-server messages in a database cache and starts a background task that
 * reports unsent records. storeToDB fills a new record and saves it, consume queues a
 * MessageLocalCacheSend on the thread pool, and delete passes a record back to the database as an
 * update.
 */
package LogicLayer.services;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageCacheContent;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

/**
 * 本地缓存服务
 */

public class MessageLocalCache {
    private static MessageLocalCache messageLocalCache = null;

    /**
     * Lazy singleton: the second null check inside the class lock keeps two threads from both
     * creating an instance.
     */
    public static MessageLocalCache getInstance() {
        if (messageLocalCache == null) {
            synchronized (MessageLocalCache.class) {
                if (messageLocalCache == null) {
                    messageLocalCache = new MessageLocalCache();
                }
            }
        }
        return messageLocalCache;
    }

    public void delete(MessageCacheContent messageCacheContent) {
        DatabaseOperate.instance().updateMessageCache(messageCacheContent);
    }

    public void storeToDB(int msgID, String msgContent) {
        MessageCacheContent messageCacheContent = new MessageCacheContent();
        messageCacheContent.businessType = msgID;

        messageCacheContent.content = msgContent;

        messageCacheContent.createTime = System.currentTimeMillis();
        messageCacheContent.endTime = MessageCacheContent.getActiveMessageTime();

        // A new record starts with resend time 0 and send status 0 before any send attempt.
        messageCacheContent.resendTime = 0L;
        messageCacheContent.sendStatus = 0;

        //消息需要保存到那个端
        messageCacheContent.username = "";

        DatabaseOperate.instance().saveMessageCache(messageCacheContent);
    }

    public void consume() {
        ThreadPoolManager.getInstance().addTask(new MessageLocalCacheSend());
    }
}
