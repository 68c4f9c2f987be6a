/*
 * Serializable holder for a user-profile reply that RequestUnionidAsyncTask fills, leaving
 * access_token, expires_in and refresh_token unset.
 */
package com.wellara.faceshop.login.weixin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WxUserInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public String errcode;//错误码
    public String errmsg;//错误信息

    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    /**
     * Left null by RequestUnionidAsyncTask when the reply has no privilege key.
     */
    public ArrayList<String> privilege;//用户特权信息，json数组
    public String unionid;
}
