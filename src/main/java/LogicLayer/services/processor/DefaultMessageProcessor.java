/*
 * Default handler for message types without a dedicated processor: stores the message, then looks
 * up a stored message with the same business type and pushes it over the socket interface when one
 * is found.
 */
package LogicLayer.services.processor;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.socket.SocketCmdInterface;

public class DefaultMessageProcessor implements IMessageProcessor {

    @Override
    public void messageProcess(MessageContent content) {
        DatabaseOperate.instance().messageInsert(content);

        MessageContent msgWarning = DatabaseOperate.instance().MessageQueryByBusinessType(content.businessType);
        if (msgWarning != null) {
            SocketCmdInterface.getInstance().pushMessage(msgWarning);
        }

    }

}
