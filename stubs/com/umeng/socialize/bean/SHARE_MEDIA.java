/*
 * Stand-in for Umeng share's platform list (com.umeng.socialize.bean, not served): the platform the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
