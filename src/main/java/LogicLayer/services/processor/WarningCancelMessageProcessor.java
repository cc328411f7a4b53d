/*
 * Handles a warning-cancel message: stores it, finds the original warning's business type by
 * subtracting MessageDef.MSG_ALARM_OFFSET, and asks the socket interface to mark that warning
 * read.
 */
package LogicLayer.services.processor;

import LogicLayer.services.MessageDef;
import Communication.log.Logger;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.socket.SocketCmdInterface;

public class WarningCancelMessageProcessor implements IMessageProcessor {
    @Override
    public void messageProcess(MessageContent content) {
        DatabaseOperate.instance().messageInsert(content);
        Logger.d("cache", "cache:content.businessType:" + content.businessType);
        //根据取消警告的消息，查询原来的警告消息，并设置成已读状态
        MessageContent msgWarning = DatabaseOperate.instance().MessageQueryByBusinessType(content.businessType - MessageDef.MSG_ALARM_OFFSET);
        // When no matching warning is found, nothing is marked and a debug line records the
        // cancel's business type.
        if (msgWarning != null) {
            SocketCmdInterface.getInstance().readMessage(msgWarning);
        } else {
            Logger.d("cache", "cache:content.businessType is null." + content.businessType);
        }

    }

}
