/*
 * Contract each message-type handler implements to consume one MessageContent.
 */
package LogicLayer.services.processor;

import com.android.turingcatlogic.database.MessageContent;

public interface IMessageProcessor {
    void messageProcess(MessageContent content);
}
