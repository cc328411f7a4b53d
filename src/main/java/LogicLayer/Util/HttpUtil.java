/*
 * Sends HTTP requests to ONVIF devices through one shared OkHttp client held by a lazily created
 * single instance. post returns the response text of a blocking call, while the postSyn overloads
 * enqueue the call and, when it completes, choose an XML parser from the callback's clazz and post
 * the parsed object, a raw string or a ResponseError to a Handler on the main looper.
 * get401NewHeader turns a WWW-Authenticate challenge into a Digest or Basic Authorization value,
 * counting requests with the shared ncGener counter. downloadImgWithAuth and the static
 * baseHttpPost use HttpURLConnection directly instead of the OkHttp client.
 */
package LogicLayer.Util;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.onvif.OnvifDevice;
import LogicLayer.ThirdProtocol.onvif.schema.CreatePullPointSubscriptionResponse;
import LogicLayer.ThirdProtocol.onvif.schema.DeviceInformation;
import LogicLayer.ThirdProtocol.onvif.schema.EventPropertiesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.GetNetworkInterfacesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.GetServicesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.MediaUri;
import LogicLayer.ThirdProtocol.onvif.schema.Profiles;
import LogicLayer.ThirdProtocol.onvif.schema.RenewResponse;
import LogicLayer.ThirdProtocol.onvif.schema.ResponseError;
import LogicLayer.ThirdProtocol.onvif.schema.SubscribeResponse;
import LogicLayer.ThirdProtocol.onvif.schema.UnsubscribeResponse;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.CreatePullPointSubscriptionResponseXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.DeviceInforationXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.EventPropertiesResponseXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.GetNetworkInterfacesXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.MediaUriXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.ProfileXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.ReNewXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.ServiceXmlHandle;
import LogicLayer.ThirdProtocol.onvif.xmlhandle.SubscribeResponseXmlHandle;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

public class HttpUtil {
    private final String TAG ="HttpUtil";

    /**
     * Created on the first getInstance call.
     */
    private static HttpUtil mInstance;
    /**
     * Static client created by the constructor; every OkHttp call in this class goes through it.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Main-looper Handler, so ResultCallback methods run on the main thread, not on OkHttp's
     * worker threads.
     */
    private Handler mDelivery;

    /**
     * Content type for SOAP bodies sent by postXml and postSynXml.
     */
    private final MediaType mediaTypeXml  = MediaType.parse("application/soap+xml; charset=utf-8");
    private final MediaType mediaTypeJSON  = MediaType.parse("application/json; charset=utf-8");

    /**
     * Connect timeout 1 s and read timeout 3 s apply to every OkHttp request; also creates the
     * static nonce counter.
     */
    private HttpUtil() {
        mOkHttpClient = new OkHttpClient();

        mOkHttpClient.setConnectTimeout(1000, TimeUnit.MILLISECONDS);

        mOkHttpClient.setReadTimeout(3, TimeUnit.SECONDS);

        mDelivery = new Handler(Looper.getMainLooper());
        ncGener = new AtomicInteger();
    }

    /**
     * Checks for null, then checks again while holding the class lock before constructing.
     */
    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }


    /**
     * Blocking POST that returns the body on success and also on 400 or 401, so callers can read
     * the fault text or auth challenge; other statuses are logged and give null, and network
     * failures throw IOException.
     */
    private String post(String url, MediaType mediaType, String content) throws IOException {
        String strResponse = null;

        RequestBody body = RequestBody.create(mediaType, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Response response ;
        response = mOkHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            if (response.code() == 400 || response.code() == 401) {
                strResponse = response.body().string();
            }
            else {
                Logger.d(TAG, "Unexpected code:" + response.code() +"," + response + ",body:" + response .body().string());
            }
        } else
            strResponse = response.body().string();

        return strResponse;
    }


    /**
     * Nonce count shared by all Authorization headers built in get401NewHeader.
     */
    public static AtomicInteger ncGener;
    /**
     * Each field is cut out by finding "name=", skipping one more character for the opening quote,
     * and reading up to the next quote; e.g. realm="cam" yields cam. realm is read even when
     * absent, while nonce and qop stay empty if missing.
     */
    public String get401NewHeader(OnvifDevice onvifDevice, String path, String method, String authenticate)
    {
        String nonce = "";
        String realm = "";
        String qop = "";
        if (authenticate.indexOf("nonce=") != -1)
        {
            nonce = authenticate.substring(authenticate.indexOf("nonce=") + "nonce=".length() + 1,
                    authenticate.indexOf("\"", authenticate.indexOf("nonce=") + "nonce=".length() + 1));
        }
        realm = authenticate.substring(authenticate.indexOf("realm=") + "realm=".length() + 1,
                authenticate.indexOf("\"", authenticate.indexOf("realm=") + "realm=".length() + 1));
        if (authenticate.indexOf("qop") != -1)
        {
            qop = authenticate.substring(authenticate.indexOf("qop=") + "qop=".length() + 1,
                    authenticate.indexOf("\"", authenticate.indexOf("qop=") + "qop=".length() + 1));
        }


        String ha1 = CodecUtil.MD5(onvifDevice.getUsername()+ ":" + realm + ":"+ onvifDevice.getPassword());
        String ha2 = CodecUtil.MD5(method+ ":" + path);

        // The count wraps after 5000: a result of 5001 resets it to 0 and increments to 1;
        // compareAndSet resets only if no other thread has moved the counter since.
        int nnc = ncGener.incrementAndGet();
        if (nnc > 5000) {
            ncGener.compareAndSet(nnc, 0);
            nnc =  ncGener.incrementAndGet();
        }
        // Eight zero-padded digits, e.g. 42 becomes 00000042.
        String nc = String.format("%08d", nnc);
        String cnonce = HttpUtil.getRandomString(25);
        String response;
        String authinfo = "";

        if(authenticate.toLowerCase().indexOf("digest") != -1)
        {
            // A list such as "auth,auth-int" is narrowed to auth when auth is one of the options.
            for (String q : qop.split(","))
                if ("auth".equals(q.trim()))
                    qop = "auth";
            // For any qop other than auth or none, no header is built and an empty string is
            // returned.
            if ("auth".equals(qop) || "".equals(qop))
            {
                // Without qop the response hashes HA1:nonce:HA2; with qop=auth it also covers nc,
                // cnonce and qop, and those three are then added to the header.
                String _toResponse = "".equals(qop) ? ha1 + ":" + nonce + ":" + ha2 : ha1+ ":" + nonce + ":" + nc  + ":" + cnonce + ":" + qop + ":" + ha2;
                response = CodecUtil.MD5(_toResponse);
                authinfo = "Digest username=\"" + onvifDevice.getUsername() + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + path + "\", response=\"" + response   + "\"";
                if (!"".equals(qop)) {
                    authinfo = authinfo + ", qop="+ qop + ", nc="+ nc + ", cnonce=\"" + cnonce + "\"";
                }
            }
        }
        else
        {
            // A challenge that does not mention digest gets Basic with base64 of
            // username:password.
            authinfo =  "Basic " + new String(Base64.encodeBase64((onvifDevice.getUsername() + ":" + onvifDevice.getPassword()).getBytes()));
        }
        return authinfo;
    }

    /**
     * GETs an image and streams it into imgFile on 200; on 401 it builds a header from the
     * challenge and retries once, only when the first attempt had no header, so a second 401 ends
     * the recursion. Exceptions are printed, not thrown.
     */
    public void downloadImgWithAuth(OnvifDevice onvifDevice, String uri, String authdata, File imgFile) {

        try {
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (authdata != null)
                conn.addRequestProperty("Authorization", authdata);

            // Streams are closed by the nested finally blocks even when a read or write fails.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                try {
                    FileOutputStream fos = new FileOutputStream(imgFile);
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ( (len = is.read(buffer)) != -1 )  {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
                return;
            }
            else if (conn.getResponseCode() == 401) {
                String authdatanew = "";
                String authenticate = conn.getHeaderField("WWW-Authenticate");
                authdatanew  = get401NewHeader(onvifDevice, uri, "GET", authenticate);
                if (authdata == null)
                    downloadImgWithAuth(onvifDevice, uri,  authdatanew, imgFile);
            }
            // Reached for every non-200 outcome, including after the retry returns.
            System.out.println(conn.getResponseCode());
        }catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (ProtocolException e) {
            e.printStackTrace();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Random lowercase letters and digits, used here for the digest cnonce.
     */
    public static String getRandomString(int length){
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /**
     * Blocking SOAP POST; see post for which statuses return a body.
     */
    public String postXml(String url, String content) throws IOException
    {
        return post(url, mediaTypeXml , content);

    }

    public String postJson(String url, String content) throws IOException
    {
        return post(url, mediaTypeJSON , content);

    }

    /**
     * clazz picks the parser that postSyn applies to a successful body; onAfter is posted after
     * onResponse or onError.
     */
    public abstract class ResultCallback<T> {
        Class clazz;

        public ResultCallback(Class clazz) {
            this.clazz = clazz;
        }

        public void onBefore(Request request) {

        }

        public void onAfter() {

        }


        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * Runs on the main thread; object may be a parsed schema object, a raw string or a
     * ResponseError.
     */
    private void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }

    private void sendFailedStringCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }


    /**
     * Builds the POST and enqueues it; returns without waiting for the response.
     */
    private void postSyn(String url, MediaType mediaType, String content, final ResultCallback callback) throws IOException
    {
        RequestBody body = RequestBody.create(mediaType, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        postSyn(request, body, callback);
    }
    /**
     * Same as above with one extra request header, such as an Authorization value from
     * get401NewHeader.
     */
    private void postSyn(String url, String name, String headr, MediaType mediaType, String content, final ResultCallback callback) throws IOException
    {
        RequestBody body = RequestBody.create(mediaType, content);
        Request request = new Request.Builder()
                .addHeader(name , headr)
                .url(url)
                .post(body)
                .build();

        postSyn(request, body, callback);
    }

    private void postSyn(Request request, RequestBody body, final ResultCallback callback) throws IOException {


        // Both callback methods run on an OkHttp worker thread and forward their results to the
        // main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                sendFailedStringCallback(request, e, callback);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Classes are compared by identity, so only these exact classes select a
                    // parser; any other clazz receives the raw body string.
                    if (callback.clazz == Profiles.class) {
                        Profiles profiles = ProfileXmlHandle.getProfileInf0(response.body().string());
                        sendSuccessResultCallback(profiles, callback);
                    } else if (callback.clazz == GetServicesResponse.class) {
                        GetServicesResponse service = null;
                        service= ServiceXmlHandle.getServicesInfo(response.body().string());

                        // A null parse result is reported through onError with a parse-failure
                        // exception instead of delivering null.
                        if(service == null){
                            sendFailedStringCallback(request,  new Exception("无法解析xml错误"), callback);
                            return;
                        }

                        sendSuccessResultCallback(service, callback);
                    } else if (callback.clazz == MediaUri.class) {

                        MediaUri mediaUri = MediaUriXmlHandle.getStreamInfo(response.body().string());
                        sendSuccessResultCallback(mediaUri, callback);

                    } else if (callback.clazz == CreatePullPointSubscriptionResponse.class) {
                        CreatePullPointSubscriptionResponse createPullPointSubscriptionResponse = null;
                        String ret = response.body().string();
                        createPullPointSubscriptionResponse = CreatePullPointSubscriptionResponseXmlHandle.getCreatePullPointSubscriptionResponse(ret);
                        sendSuccessResultCallback(createPullPointSubscriptionResponse, callback);
                    } else if (callback.clazz == SubscribeResponse.class) {
                        SubscribeResponse subscribeResponse = null;
                        String ret = response.body().string();
                        subscribeResponse = SubscribeResponseXmlHandle.getSubscribeResponse(ret);
                        sendSuccessResultCallback(subscribeResponse, callback);
                    } else if (callback.clazz == RenewResponse.class) {
                        RenewResponse renewResponse = null;
                        String ret = response.body().string();
                        renewResponse = ReNewXmlHandle.getRenewResponse(ret);
                        sendSuccessResultCallback(renewResponse, callback);
                    } else if (callback.clazz == EventPropertiesResponse.class) {
                        EventPropertiesResponse eventPropertiesResponse = null;
                        String ret = response.body().string();
                        eventPropertiesResponse = EventPropertiesResponseXmlHandle.getEventPropertiesResponse(ret);
                        sendSuccessResultCallback(eventPropertiesResponse, callback);
                    } else if (callback.clazz == UnsubscribeResponse.class) {
                        // The body is not parsed; an empty object reports success.
                        UnsubscribeResponse unsubscribeResponse  = new UnsubscribeResponse();
                        sendSuccessResultCallback(unsubscribeResponse, callback);
                    } else if (callback.clazz == DeviceInformation.class) {
                        DeviceInformation deviceInformation= null;
                        String ret = response.body().string();
                        deviceInformation = DeviceInforationXmlHandle.getDeviceInforation(ret);
                        if(deviceInformation == null){
                            sendFailedStringCallback(request,  new Exception("无法解析xml错误"), callback);
                            return;
                        }
                        sendSuccessResultCallback(deviceInformation, callback);
                    } else if (callback.clazz == GetNetworkInterfacesResponse.class) {
                        GetNetworkInterfacesResponse  getNetworkInterfacesResponse = null;
                        String ret = response.body().string();
                        getNetworkInterfacesResponse = GetNetworkInterfacesXmlHandle.getNetworkInterfaces(ret);
                        if(getNetworkInterfacesResponse == null){
                            sendFailedStringCallback(request,  new Exception("无法解析xml错误"), callback);
                            return;
                        }
                        sendSuccessResultCallback(getNetworkInterfacesResponse, callback);
                    } else {
                        sendSuccessResultCallback(response.body().string(), callback);
                    }
                } else {
                    // The body is read here only for the log line.
                    Log.i(TAG, "Unexpected code:" + response.code() + "," + response +String.valueOf(callback.clazz) + ",body:" + response.body().string());
                    String backInfo = "";
                    // Only a 401 carries its challenge into ResponseError, so the caller can build
                    // a header and resend with the overload that takes a header.
                    if (response.code() == 401) {
                        backInfo = response.header("WWW-Authenticate");
                    }
                    ResponseError responseError = new ResponseError(response.code(), backInfo);

                    // HTTP error statuses reach the caller through onResponse as a ResponseError;
                    // onError is used only for transport and parse failures.
                    sendSuccessResultCallback(responseError, callback);
                }
            }


        });


    }

    public void postSynXml(String url, String content, final ResultCallback callback) throws IOException {
        postSyn(url, mediaTypeXml, content, callback);
    }

    /**
     * Adds the header named nName with value nValue to the SOAP POST.
     */
    public void postSynXml(String url, String nName, String nValue, String content, final ResultCallback callback) throws IOException {
        postSyn(url, nName, nValue, mediaTypeXml, content, callback);
    }


    /**
     * Standalone blocking SOAP POST with a 3 s connect timeout; returns the body text on 200 and
     * null on any other status or IOException.
     */
    public static String baseHttpPost(String addr, String content) {
        try {
            String message = content;
            System.out.println(message);
            byte[] body = message.getBytes();
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(3 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            conn.setRequestProperty("Connection", "close");
            conn.connect();
            // The whole body is written and the stream closed before the response code is read.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body);
            out.flush();
            out.close();
            // Get response data.
            if (conn.getResponseCode() != 200) {
                // For statuses of 400 and above getInputStream throws IOException, which the outer
                // catch turns into a null result.
                InputStream in = conn.getInputStream();
                byte[] data1 = new byte[in.available()];
                in.read(data1);
                in.close();
                return null;
            }
            else
			{
				InputStream in = conn.getInputStream();
				try {
					// Reads the full body and decodes it with the platform default charset.
					byte[] data1 = IOUtils.toByteArray(in);
					return new String(data1);
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					in.close();
				}
			}
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
