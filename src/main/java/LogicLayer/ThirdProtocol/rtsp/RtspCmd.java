/*
 * Builds RTSP/1.0 request text for a camera stream and, except for the single-argument DESCRIBE,
 * sends it through the client's communication service to the client's server ID. Most public
 * methods pass a command, a URL and a callback to messageTemplate. That method writes the request
 * line, the next CSeq, an optional Authorization header, a User-Agent and whatever header lines
 * the callback returns. All of them share the client's RtspOptions: each request advances its
 * sequence number, and the session id, nonce and auth type stored there shape later requests. The
 * Authorization value comes from authentication, as Digest or Basic depending on the stored auth
 * type.
 */
package LogicLayer.ThirdProtocol.rtsp;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.CameraOption;
import LogicLayer.Util.CodecUtil;

import org.apache.commons.codec.binary.Base64;

/**
 *  Rtsp请求，保存一份SeqOR字段,并更新
 */

public class RtspCmd {
    /**
     *
     *  RTSP请求的方法
     *  在协议 RTSP 中指明，以表示本请求将要执行的动作
     */
    enum CMD{
        GET_PARAMETER,//GET_PARAMETER 方法是用来查询RTSP请求/响应消息通道中给定的状态或者状态周期的刷新。GET_PARAMETER方法可以被用于检查从服务器端出来的连接
        DESCRIBE,//DESCRIBE方法用于向服务器请求给定URL流的描述信息
        SETUP,//SETUP请求决定传输机制和RTSP客户端的传输参数
        PLAY,//PLAY方法告诉服务器端开始发送由URI描述的数据，由SETUP方法决定的传输机制开始发送。
        TEARDOWN// TEARDOWN 请求表明客户端结束该会话
    }

    /**
     *  模板化发送命令
     * @param cmd   命令类型枚举
     * @param rtspClient
     * @param methodUrl
     * @param function
     */
    private static void messageTemplate( CMD cmd,
                                         RtspClient rtspClient ,
                                         String methodUrl,
                                         Function<RtspOptions, String> function ){
        // The same options object is handed to the callback, so values the callback sets on it
        // persist for later requests.
        RtspOptions options = rtspClient.getOptions();
        StringBuilder sb = new StringBuilder();
        sb.append( cmd.name() + " " );
        sb.append( methodUrl );
        sb.append( " RTSP/1.0" );
        sb.append( "\r\n" );
        sb.append( "CSeq: " );
        // The sequence is incremented before it is written, so a client whose seq is 0 sends CSeq:
        // 1, and the stored value always equals the CSeq of the most recent request.
        options.setSeq( options.getSeq() + 1 );
        sb.append( options.getSeq() );
        sb.append( "\r\n" );
        // The header uses this command's name as method and the stream URL as uri, even for SETUP,
        // whose request line carries a track URL instead.
        if ( options.getAuthType() != null ) {
            String auth = authentication( options.getUsername() , options.getRealm() , options.getPassword() , cmd.name() ,
                    options.getAuthType() , options.getStreamUrl() , options.getNonce() );
            sb.append( auth ).append( "\r\n" );
        }
        sb.append( "User-Agent: LibVLC/2.2.2 (LIVE555 Streaming Media v2016.01.12)\r\n" );
        // The callback supplies the final header line or lines without a trailing CRLF; the next
        // CRLF ends that line and the second one ends the header block.
        sb.append( function.apply( options ) );
        sb.append( "\r\n" );
        sb.append( "\r\n" );
        Logger.d( "|IPC| " ,  sb.toString() );
        // The text is turned into bytes with the platform default charset.
        rtspClient.getCommunicationService().sendBytes( rtspClient.getRtspServerID() , sb.toString().getBytes() );
    }


    /**
     *  参见命令的使用说明
     * @param rtspClient
     */
    public static void doGetParameter( RtspClient rtspClient ){

        // Used as the keep-alive request; it carries only the current session id.
        messageTemplate( CMD.GET_PARAMETER , rtspClient , rtspClient.getOptions().getStreamUrl() , new Function<RtspOptions, String>() {
            @Override
            public String apply( RtspOptions options ) {
                return  "Session: "+options.getSessionid();
            }
        } );
    }

    /**
     * Builds an unauthenticated DESCRIBE with no User-Agent and returns it without sending; it
     * still advances the stored sequence number.
     */
    public static String doDescribe( RtspClient rtspClient){
        StringBuilder sb = new StringBuilder();
        sb.append( CMD.DESCRIBE.name() + " " );
        sb.append( rtspClient.getOptions().getStreamUrl() );
        sb.append( " RTSP/1.0" );
        sb.append( "\r\n" );
        sb.append( "CSeq: " );
        rtspClient.getOptions().setSeq( rtspClient.getOptions().getSeq() + 1 );
        sb.append( rtspClient.getOptions().getSeq() );
        sb.append( "\r\n" );
        sb.append( "\r\n" );
        Logger.d( "|IPC| " ,  sb.toString() );
        return sb.toString();
    }

    public static void doSetup( RtspClient rtspClient , final String streamName){
        String methodUrl;
        // Video uses the video track URL and audio the audio one; any name other than the video
        // constant is treated as audio.
        if (streamName.equals( CameraOption.STREAM_VIDEO )){
            methodUrl = rtspClient.getOptions().getTrackInfoVideo();
        }else {
            methodUrl = rtspClient.getOptions().getTrackInfoAudio();
        }

        messageTemplate( CMD.SETUP , rtspClient , methodUrl , new Function<RtspOptions, String>() {
            @Override
            public String apply( RtspOptions options ) {
                StringBuilder builder = new StringBuilder();
                //本地接收流的UDP端口号

                String allPorts = RtspManager.getInstance().getRtspUdpPorts( rtspClient.getRtspServerID() );
                String cilentPort;
                //获取视频流
                if (streamName.equals( CameraOption.STREAM_VIDEO )){
                    // The port string is comma-separated: for "a,b", video requests client_port=a
                    // and audio requests client_port=b.
                    cilentPort = allPorts.split( "," )[0] ;
                }else{   //获取音频流
                    cilentPort = allPorts.split( "," )[1] ;
                }
                //音频SETUP时带上已建立的Session
                if (streamName.equals( CameraOption.STREAM_AUDIO )
                        && !"".equals( rtspClient.getOptions().getSessionid() )) {
                    // Audio SETUP joins the session created earlier when a session id is already
                    // stored; an empty id sends no Session header.
                    builder.append( "Session: " );
                    builder.append( options.getSessionid() );
                    builder.append( "\r\n" );
                }

                return builder.append( "Transport: RTP/AVP;unicast;client_port=" + cilentPort).toString();
            }
        } );
    }

    /**
     *  包含 来自 DESCRIBE 请求的播放名 和方法 (SETUP)
     * @param rtspClient
     */
    public static void doPlay( RtspClient rtspClient){

        messageTemplate( CMD.PLAY , rtspClient , rtspClient.getOptions().getStreamUrl() , new Function<RtspOptions, String>() {
            @Override
            public String apply( RtspOptions options ) {
                // npt=0.000- asks for playback from the start with no end point.
                return  "Session: "+options.getSessionid()  + "\r\nRange: npt=0.000-";
            }
        } );
    }

    public static void doDescribe( RtspClient rtspClient , final String nonce , final String type) {
        // Clearing the auth type first stops messageTemplate from adding its own Authorization
        // header, so only the one built by the callback appears; the callback then stores type and
        // nonce so later requests authenticate with them.
        rtspClient.getOptions().setAuthType( null );
        messageTemplate( CMD.DESCRIBE , rtspClient , rtspClient.getOptions().getStreamUrl() , new Function<RtspOptions, String>() {
            @Override
            public String apply( RtspOptions options ) {
                options.setAuthType( type );
                options.setNonce( nonce );
                String auth = authentication( options.getUsername() , options.getRealm() , options.getPassword() , CMD.DESCRIBE.name() ,
                        type , options.getStreamUrl() , nonce );
                return auth;
            }
        } );
    }

        /**
         * 生成认证头部
         * @return
         */
    private static String authentication( String userName,
                                          String realm,
                                          String passWord,
                                          String requestMethod,
                                          String authType,
                                          String authUrl,
                                          String nonce ) {
        /*------------------------------------------------ MD5验证 ----------------------------------------------------*/
        //用户名，域和密码的字符串：username:realm:password------MD5--->STR1
        String ha1 = CodecUtil.MD5(userName + ":" + realm + ":" + passWord);
        //请求的URI和DESCRIBE信息:method:uri------MD5--->STR2
        String ha2 = CodecUtil.MD5(requestMethod + ":" + authUrl);
        //MD5(Str1:nonce:MD5String)
        String response = CodecUtil.MD5(ha1 + ":" + nonce + ":" + ha2);
        /*----------------------------------------------------------------------------------------------------------*/

        Logger.d("|IPC| " , String.format("验证用户名:%s,密码:%s", userName, "******"));
        // The Digest response is MD5(MD5(user:realm:password):nonce:MD5(method:uri)), computed
        // above in every case but used only for Digest; any other type, null included, yields
        // Basic with the Base64 of "user:password".
        String auth = null;
        //BASIC:当使用Basic模式验证时，用户名和密码经过Base64编码后放到HTTP协议头部队服务器端发起认证请求进行验证
        if ("Digest".equals(authType)) {
            auth = "Authorization: Digest username=\"" + userName + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                    + "\", uri=\"" + authUrl + "\", response=\"" + response + "\"";
        } else {
            auth = "Authorization: Basic " + new String(Base64.encodeBase64((userName + ":" + passWord).getBytes()));
        }
        return auth;
    }

    public static void doTeardown( RtspClient rtspClient){
        // A null client or null options logs an error and sends nothing.
        if (rtspClient == null || rtspClient.getOptions() == null) {
            Logger.e("rtspClient is null");
            return;
        }
        messageTemplate( CMD.TEARDOWN , rtspClient , rtspClient.getOptions().getStreamUrl() , new Function<RtspOptions, String>() {
            @Override
            public String apply( RtspOptions options ) {
                return  "Session: "+options.getSessionid() ;
            }
        } );

    }

    /**
     * Single-method callback that messageTemplate uses to obtain the command-specific header lines
     * from the options.
     */
    public interface Function< T , R > {
        R apply(T t);
    }

}
