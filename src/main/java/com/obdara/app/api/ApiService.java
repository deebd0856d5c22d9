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

import f.d0;

import i.b_2;
import i.q.c_2;
import i.q.e_2;
import i.q.f_2;
import i.q.i_2;
import i.q.k;
import i.q.o;
import i.q.u;
import i.q.x;

import java.util.Map;

/**
 * Every endpoint takes its full URL at call time, so one interface serves several hosts.
 */
public interface ApiService {
    /**
     * The fixed User-Agent header marks these requests as coming from the Android app.
     */
    @k("User-Agent:App android")
    @f_2
    b_2<AdveMode> getAdvert(@x String url);

    @f_2
    b_2<d0> fetchHtml(@x String url);

    /**
     * Form-encoded POST; each annotated field becomes one form parameter, and the caller supplies
     * the User-Agent per call.
     */
    @e_2
    @o
    b_2<ThreepartyAdModel> postThreepartyAd(@x String url,
                                            @i_2("User-Agent") String userAgent,
                                            @c_2("mark") String mark,
                                            @c_2("inid") String inid,
                                            @c_2("type") String type,
                                            @c_2("advtype") String advtype,
                                            @c_2("data") String data);

    @f_2
    b_2<d0> fetchText(@x String url);

    /**
     * The cookie is passed per call, so session state is held by the caller rather than this
     * client.
     */
    @o
    b_2<BaseMode> postBaseInfo(@x String url, @i_2("Cookie") String cookie);

    @e_2
    @o
    b_2<HongbaoMode> postHongbao(@x String url,
                                 @c_2("mark") String mark,
                                 @c_2("inid") String inid,
                                 @c_2("type") String type,
                                 @c_2("deviceid") String deviceid,
                                 @c_2("redpacket_id") String redpacketId);

    /**
     * The map entries are sent as query parameters on the POST.
     */
    @o
    b_2<LinkageRightDataModel> postLinkageRight(@x String url, @i_2("Cookie") String cookie, @u Map<String, String> params);

    @o
    b_2<MemberModel> postMember(@x String url, @i_2("Cookie") String cookie, @u Map<String, String> params);

    @k("User-Agent:App android")
    @f_2
    b_2<UpdateMode> getUpdate(@x String url);

    @f_2
    b_2<Object> fetchObjectA(@x String url, @i_2("User-Agent") String userAgent);

    @f_2
    b_2<Object> fetchObjectB(@x String url, @i_2("User-Agent") String userAgent);

    @e_2
    @o
    b_2<IpBean> postIpInfo(@x String url, @c_2("vno") String versionNo);

    /**
     * max-age=0 asks caches to revalidate, so member data is fetched fresh.
     */
    @k("Cache-Control: max-age=0")
    @o
    b_2<MemberModel> postMemberNoCache(@x String url, @u Map<String, String> params, @i_2("Cookie") String cookie);

    @f_2
    b_2<MainDataModel> getMainData(@x String url, @i_2("Cookie") String cookie);

    @e_2
    @o
    b_2<Object> postRedpacketRecord(@x String url,
                                    @c_2("mark") String mark,
                                    @c_2("inid") String inid,
                                    @c_2("type") String type,
                                    @c_2("redpacket_id") String redpacketId);

    /**
     * Update check sends app, page and device details as form fields.
     */
    @e_2
    @k("User-Agent:App android")
    @o
    b_2<UpdateMode> postUpdateCheck(@x String url,
                                    @c_2("appid") String appId,
                                    @c_2("version") String version,
                                    @c_2("mainurl") String mainUrl,
                                    @c_2("jsno") String jsno,
                                    @c_2("cssno") String cssno,
                                    @c_2("brand") String brand,
                                    @c_2("model") String model,
                                    @c_2("osver") String osver);

    @o
    b_2<LinkageLeftDataModel> postLinkageLeft(@x String url, @i_2("Cookie") String cookie);
}
