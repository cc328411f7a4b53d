/*
 * Background task that waits three seconds, loads the cached messages not yet sent, and reports
 * each to the control server in order with a half-second pause between them.
 */
package LogicLayer.services;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageCacheContent;

import java.util.List;

class MessageLocalCacheSend implements Runnable {
    @Override
    public void run() {
        try {
            Thread.sleep(3000L);

            List<MessageCacheContent> messageCacheContentList = DatabaseOperate.instance().queryMessageCacheNotSend();
            // The query must return a non-null list; an empty one logs 0 and sends nothing.
            Logger.d("cache", "cache:messageCacheContentList:" + messageCacheContentList.size());

            for (MessageCacheContent messageCacheContent : messageCacheContentList) {
                Logger.d("cache:上报的消息" + messageCacheContent.businessType);
                CmdInterface.instance().reportCtrlServerMsg(messageCacheContent);
                Thread.sleep(500L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
