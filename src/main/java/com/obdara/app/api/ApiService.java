/*
 * Declares the Retrofit endpoints the app calls. Every method takes its address per call through
 * @Url, which replaces the Retrofit instance's base URL when absolute, so callers supply the
 * target. Replies are parsed into model classes by the instance's converter, returned raw as
 * ResponseBody for HTML and text, or left as Object. Some calls carry a Cookie header or a
 * caller-chosen User-Agent. Each returns a Call that sends nothing until it is executed or
 * enqueued.
 */
package com.obdara.app.api;

import com.obdara.app.modes.AdveMode;
import com.obdara.app.modes.BaseMode;
import com.obdara.app.modes.HongbaoMode;
import com.obdara.app.modes.IpBean;
import com.obdara.app.modes.LinkageLeftDataModel;
import com.obdara.app.modes.LinkageRightDataModel;
import com.obdara.app.modes.MainDataModel;
import com.obdara.app.modes.MemberModel;
import com.obdara.app.modes.ThreepartyAdModel;
import com.obdara.app.modes.UpdateMode;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public interface ApiService {
    /**
     * The fixed User-Agent here differs from fetchObjectA and fetchObjectB, where the caller
     * supplies that header.
     */
    @Headers("User-Agent:App android")
    @GET
    Call<AdveMode> getAdvert(@Url String url);

    /**
     * ResponseBody returns the body unparsed; the caller must read it and close it.
     */
    @GET
    Call<ResponseBody> fetchHtml(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ThreepartyAdModel> postThreepartyAd(@Url String url,
                                            @Header("User-Agent") String userAgent,
                                            @Field("mark") String mark,
                                            @Field("inid") String inid,
                                            @Field("type") String type,
                                            @Field("advtype") String advtype,
                                            @Field("data") String data);

    @GET
    Call<ResponseBody> fetchText(@Url String url);

    /**
     * This POST has no body and identifies the user only through the Cookie value the caller
     * passes.
     */
    @POST
    Call<BaseMode> postBaseInfo(@Url String url, @Header("Cookie") String cookie);

    @FormUrlEncoded
    @POST
    Call<HongbaoMode> postHongbao(@Url String url,
                                 @Field("mark") String mark,
                                 @Field("inid") String inid,
                                 @Field("type") String type,
                                 @Field("deviceid") String deviceid,
                                 @Field("redpacket_id") String redpacketId);

    @POST
    Call<LinkageRightDataModel> postLinkageRight(@Url String url, @Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    @POST
    Call<MemberModel> postMember(@Url String url, @Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    @Headers("User-Agent:App android")
    @GET
    Call<UpdateMode> getUpdate(@Url String url);

    @GET
    Call<Object> fetchObjectA(@Url String url, @Header("User-Agent") String userAgent);

    @GET
    Call<Object> fetchObjectB(@Url String url, @Header("User-Agent") String userAgent);

    @FormUrlEncoded
    @POST
    Call<IpBean> postIpInfo(@Url String url, @Field("vno") String versionNo);

    /**
     * max-age=0 asks caches to revalidate with the server rather than serve stored member data.
     * Unlike postMember, the cookie comes last in the parameter order.
     */
    @Headers("Cache-Control: max-age=0")
    @POST
    Call<MemberModel> postMemberNoCache(@Url String url, @QueryMap Map<String, String> params, @Header("Cookie") String cookie);

    @GET
    Call<MainDataModel> getMainData(@Url String url, @Header("Cookie") String cookie);

    @FormUrlEncoded
    @POST
    Call<Object> postRedpacketRecord(@Url String url,
                                    @Field("mark") String mark,
                                    @Field("inid") String inid,
                                    @Field("type") String type,
                                    @Field("redpacket_id") String redpacketId);

    /**
     * App version, page and device identity fields are sent as form data together with the fixed
     * User-Agent.
     */
    @FormUrlEncoded
    @Headers("User-Agent:App android")
    @POST
    Call<UpdateMode> postUpdateCheck(@Url String url,
                                    @Field("appid") String appId,
                                    @Field("version") String version,
                                    @Field("mainurl") String mainUrl,
                                    @Field("jsno") String jsno,
                                    @Field("cssno") String cssno,
                                    @Field("brand") String brand,
                                    @Field("model") String model,
                                    @Field("osver") String osver);

    @POST
    Call<LinkageLeftDataModel> postLinkageLeft(@Url String url, @Header("Cookie") String cookie);
}
