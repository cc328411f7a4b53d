/*
 * Callback through which RTSP clients report connection and password outcomes as StateEvent
 * values.
 */
package LogicLayer.ThirdProtocol.rtsp;

public interface RtspListener {
    /**
     * 状态回调
     * @param stateEvent
     */
    void onEvent(StateEvent stateEvent, RtspClient rtspClient);

    enum StateEvent {
        SUCCESS, //成功
        FAIL, //失败
        /**
         * 密码正确
         */
        PASSWORD_SUCCESS,
        /**
         * 密码错误
         */
        PASSWORD_FAIL

    }
}
