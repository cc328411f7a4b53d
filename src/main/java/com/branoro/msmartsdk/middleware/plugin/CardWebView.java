/*
 * WebView subclass that sets itself up for local HTML pages and sends page navigations to one
 * registered callback. Every constructor installs the nested view and chrome clients, and the
 * overridden setters throw for any other client type. That keeps URL routing in the nested view
 * client, which opens tel links and one other scheme as external intents and forwards other URLs
 * to CallBackInterface.callFunction. When a page finishes at full progress, callPageFinish is
 * called.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 自定义webview，只接受Midea的客户端，调整设置并把页面调用转给回调接口。
 */
public class CardWebView extends WebView
{
    /**
     * Used to start view intents for the externally handled schemes.
     */
    private Context mContext;
    /**
     * May be null; the view client then forwards and intercepts nothing, so every URL loads
     * normally.
     */
    private CallBackInterface callBackInterfaceListener;

    public CardWebView(Context context)
    {
        super(context);
        mContext = context;
        initUI();
    }

    public CardWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initUI();
    }

    public CardWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initUI();
    }

    private void initUI()
    {
        // Installs the nested clients through the base class methods, so this class's type checks
        // are skipped.
        super.setWebViewClient(new MideaWebViewClient());
        super.setWebChromeClient(new MideaWebChromeClient());
        initSettings();
    }

    public void setWebViewClient(MideaWebViewClient webviewclient)
    {
        super.setWebViewClient(webviewclient);
    }

    public void setWebChromeClient(MideaWebChromeClient webchromeclient)
    {
        super.setWebChromeClient(webchromeclient);
    }

    @Override
    public void setWebViewClient(WebViewClient webviewclient)
    {
        // Subclasses of the nested client are accepted; any other client throws
        // IllegalArgumentException.
        if (webviewclient instanceof MideaWebViewClient)
        {
            // The cast selects the overload that takes the nested type, which calls super, so this
            // does not recurse.
            setWebViewClient((MideaWebViewClient) webviewclient);
        }
        else
        {
            throw new IllegalArgumentException(
                    "please use MideaWebViewClient");
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient webchromeclient)
    {
        if (webchromeclient instanceof MideaWebChromeClient)
        {
            setWebChromeClient((MideaWebChromeClient) webchromeclient);
        }
        else
        {
            throw new IllegalArgumentException(
                    "please use MideaWebChromeClient");
        }
    }

    public void release()
    {
        removeAllViews();
        destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void initSettings()
    {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        // File access lets the host load its pages from file URLs.
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);

        // images are unblocked again in onPageFinished
        settings.setBlockNetworkImage(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            settings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // File pages may read other file URLs, while universal access from file URLs stays
            // off; both settings exist only from JELLY_BEAN.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * callFunction receives forwarded navigation URLs; callPageFinish is called after a page
     * finishes loading at progress 100.
     */
    public interface CallBackInterface
    {

        void callFunction(String callPath);

        void callPageFinish();
    }

    public void setCallBackInterface(CallBackInterface callBackInterface)
    {
        callBackInterfaceListener = callBackInterface;
    }

    public class MideaWebViewClient extends WebViewClient
    {

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error)
        {
            // Any certificate error cancels the load.
            handler.cancel();
        }


        /**
         * Scheme matching compares the text before the first colon without regard to case, e.g.
         * TEL:123 is handled as a tel link. Only the two external schemes return true. Forwarded
         * URLs return false, so the web view still loads them, and URLs containing logToIOS are
         * neither forwarded nor intercepted.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (callBackInterfaceListener != null)
            {
                if (!url.contains("logToIOS"))
                {
                    if (url.indexOf(":") != -1
                            && url.substring(0, url.indexOf(":"))
                                    .equalsIgnoreCase("tel"))
                    {
                        try
                        {
                            webStartActivity(url);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            LogUtils.d("myc", "no activity for tel link");
                        }
                        // Returns true even when no activity handles the link, so the page never
                        // tries to load it itself.
                        return true;
                    }
                    else if (url.indexOf(":") != -1
                            && url.substring(0, url.indexOf(":"))
                                    .equalsIgnoreCase("mqqwpa"))
                    {
                        try
                        {
                            webStartActivity(url);
                            return true;
                        }
                        catch (Exception e)
                        {
                            // Any failure is swallowed and the link is still consumed.
                            return true;
                        }
                    }
                    else
                    {
                        callBackInterfaceListener.callFunction(url);
                    }
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            LogUtils.d("myc", "callPageFinish   111 "+view.getProgress());
            // Lifts the image block after each page load, not only the first one.
            getSettings().setBlockNetworkImage(false);
            if (callBackInterfaceListener != null)
            {
                // If progress is below 100 at this point, callPageFinish is not called for this
                // event.
                if (view.getProgress() == 100)
                    callBackInterfaceListener.callPageFinish();
            }
        }
    }

    private void webStartActivity(String uri)
    {
        // A null context or an empty URI does nothing.
        if (mContext != null && !TextUtils.isEmpty(uri))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            mContext.startActivity(intent);
        }
    }

    /**
     * Reads a private mWebViewCore field and invokes a hidden method on it to register http and
     * https as local schemes; any failure, such as the field not existing, is only printed.
     */
    public void enablecrossdomain()
    {
        try
        {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field.setAccessible(true);
            Object webviewcore = field.get(this);
            Method method = webviewcore.getClass().getDeclaredMethod(
                    "nativeRegisterURLSchemeAsLocal", String.class);
            method.setAccessible(true);
            method.invoke(webviewcore, "http");
            method.invoke(webviewcore, "https");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static class MideaWebChromeClient extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int progress)
        {
        }
    }

}
