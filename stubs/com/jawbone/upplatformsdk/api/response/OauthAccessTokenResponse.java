/*
 * Stand-in for the health-band SDK (see ApiManager): the sign-in service's token reply.
 */
package com.jawbone.upplatformsdk.api.response;

public class OauthAccessTokenResponse {
    public String access_token;
    public String refresh_token;
}
