/*
 * Profile reply of WechatApiService.getUserInfo, mapped by field name.
 */
package com.obdara.app.modes;

public class UserInfoBean {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String city;
    private String unionid;
}
