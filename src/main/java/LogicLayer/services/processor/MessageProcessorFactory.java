package LogicLayer.services.processor;

public class MessageProcessorFactory {
    /**
     * Returns a new processor on every call and never null. Any type other than 3 or 5 gets the
     * default processor.
     */
    public static IMessageProcessor processMessage(int type) {
        IMessageProcessor message = null;
        switch (type) {
            /**
             * 处理广告
             */
            case 3:
                message = new AdMessageProcessor();
                break;
            case 5:
                message = new WarningCancelMessageProcessor();
                break;
            default:
                message = new DefaultMessageProcessor();
        }

        return message;
    }
}
