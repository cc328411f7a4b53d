/*
 * Selects the IMessageProcessor for a message level.
 */
package LogicLayer.services.processor;

import LogicLayer.ConstDef.LogicDef;

public class MessageProcessorFactory {
    /**
     * Builds a new processor on each call: the ad level gets AdMessageProcessor, the
     * warning-cancel level gets WarningCancelMessageProcessor, and any other value gets
     * DefaultMessageProcessor, so the result is never null.
     */
    public static IMessageProcessor processMessage(int type) {
        IMessageProcessor message = null;
        switch (type) {
            /**
             * 处理广告
             */
            case LogicDef.MSG_LEVEL_AD:
                message = new AdMessageProcessor();
                break;
            case LogicDef.MSG_LEVEL_WARNING_CANCEL:
                message = new WarningCancelMessageProcessor();
                break;
            default:
                message = new DefaultMessageProcessor();
        }

        return message;
    }
}
