/*
 * Retrofit calls for WeChat sign-in. getAccessToken turns a login code into a TokenBean, whose
 * access_token and openid fields match the query parameters of getUserInfo.
 */
package com.obdara.app.api;

import com.obdara.app.modes.TokenBean;
import com.obdara.app.modes.UserInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WeChat's sign-in API, relative to https://api.weixin.qq.com/sns/.
 */
public interface WechatApiService {
    @GET("oauth2/access_token")
    Call<TokenBean> getAccessToken(@Query("appid") String appid, @Query("secret") String secret,
            @Query("code") String code, @Query("grant_type") String grantType);

    @GET("userinfo")
    Call<UserInfoBean> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
}
