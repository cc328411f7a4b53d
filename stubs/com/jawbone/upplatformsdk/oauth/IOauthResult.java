/*
 * Stand-in for the health-band SDK (see ApiManager): receives the sign-in page's result.
 */
package com.jawbone.upplatformsdk.oauth;

public interface IOauthResult {
    /** seq 0 means the page returned an authorization code. */
    void onOauthResult(String clientId, String clientSecret, int seq, String code);
}
