/*
 * Plain serializable holder for a token reply; RequestJsonAsyncTask fills every field from the
 * parsed JSON.
 */
package com.wellara.faceshop.login.weixin.bean;

import java.io.Serializable;

public class AccessTokenBean implements Serializable {
    public String errcode;//错误码
    public String errmsg;//错误信息
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

}
