/*
 * Adapts the text callbacks of the async HTTP library into two typed callbacks, onSuccess with a
 * parsed BaseResult and onFailure with an MSmartError. Response bodies are parsed with Gson into
 * the Type given at construction, on a new thread unless synchronous mode or the pool thread is in
 * use, and the outcome is handed back through postRunnable. HTTP failures become MSmartError codes
 * without parsing the body. Subclasses implement the two abstract callbacks and may override
 * parseResponse.
 */
package com.branoro.msmartsdk.common.externalLibs.asyncHttp;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.google.gson.Gson;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.utils.LogUtils;

import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@SuppressWarnings("unused")
public abstract class BaseJsonHttpResponseHandler<JSON_TYPE> extends TextHttpResponseHandler {

    private static final String LOG_TAG = "BaseJsonHttpResponseHandler";
    /**
     * Must describe a BaseResult parameterisation matching JSON_TYPE, since parseResponse casts
     * Gson's result to BaseResult<JSON_TYPE> without a check.
     */
    private Type mType;

    /**
     * Creates a new JsonHttpResponseHandler, with Json String encoding UTF-8
     * @param type type of the BaseResult to parse into
     */
    public BaseJsonHttpResponseHandler(Type type) {
        super("UTF-8");
        mType =type;
    }


    /**
     * Returns when request succeeds
     *
     * @param responseString raw json response found in the server response (if any)
     * @param result         the parsed result
     */
    public abstract void onSuccess(String responseString,BaseResult<JSON_TYPE> result);

    /**
     * Returns when request failed
     *
     * @param MSmartError network request error
     */
    public abstract void onFailure(MSmartError MSmartError);

    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
        // A 204 response has no body to parse, so it skips parsing and calls onSuccess(null, null)
        // directly on the current thread.
        if (statusCode != HttpStatus.SC_NO_CONTENT) {

            Runnable parser = new Runnable() {
                // Kept as a field of the Runnable rather than a local so the posted inner Runnable
                // can read the value assigned in run().
                BaseResult<JSON_TYPE> jsonResponse = null;

                @Override
                public void run() {
                    try {
                        jsonResponse = parseResponse(responseString);
                    } catch (final Throwable t) {
                        LogUtils.d(LOG_TAG, "parseResponse thrown an problem : " + t.getMessage());
                        // A parse error is reported as code 1009 with the exception's message, and
                        // the return stops the success branch from also being posted.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onFailure(new MSmartError(1009,t.getMessage()));
                            }
                        });
                        return;
                    }
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Gson yields null for empty text, which is reported as 1009 too; a
                            // parsed result that is not isSucceed() has its server error code
                            // mapped through Code.getSDKCode.
                            if (jsonResponse == null)
                                onFailure(new MSmartError(1009,"empty response"));
                            else if (jsonResponse.isSucceed())
                                onSuccess(responseString,jsonResponse);
                            else{
                                onFailure(new MSmartError(Code.getSDKCode(jsonResponse.getErrorCode())));
                            }
                        }
                    });
                }
            };

            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                // In synchronous mode everything should be run on one thread
                parser.run();
            }
        } else {
            onSuccess(null,null);
        }
    }

    @Override
    public final void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        // With a body present the failure is reported as 1007 carrying the HTTP status, e.g. a 500
        // gives "1007:http status code = 500" as the exception message; the body itself is not
        // read.
        if (responseString != null) {
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(new MSmartError(1007,"http status code = "+statusCode));
                        }
                    });
                }
            };

            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                // In synchronous mode everything should be run on one thread
                parser.run();
            }
        } else {
            // Without a body the throwable's message is reported under code 1005, and onFailure
            // runs directly on the current thread.
            onFailure(new MSmartError(1005,throwable.getMessage()));
        }
    }

    /**
     * Should return parsed BaseResult instance
     *
     * @param rawJsonData to be parsed
     * @return the parsed BaseResult
     */
    @SuppressWarnings("unchecked")
    protected BaseResult<JSON_TYPE> parseResponse(String rawJsonData) throws Throwable {
        return new Gson().fromJson(rawJsonData,mType);
    }
}
