/*
 * Fetches a URL in the background with an HTTP GET and parses the JSON reply into a WxUserInfo
 * profile. doInBackground reads the URL from params[0] and returns null on any request or JSON
 * failure. onPostExecute maps null to onFailure and any profile to onSuccess, passing the
 * constructor's request code either way. The token fields of WxUserInfo are never filled here,
 * only the profile fields and unionid.
 */
package com.wellara.faceshop.login.weixin.request;

import com.wellara.faceshop.login.weixin.bean.WxUserInfo;
import com.wellara.faceshop.login.weixin.callback.OnRequestJsonListener;
import com.meelive.ingkee.base.utils.concurrent.AsyncTask;
import com.meelive.ingkee.network.http.HttpClientManager;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUnionidAsyncTask extends AsyncTask<String, Integer, Object>{
    public static final String TAG = "RequestUnionidAsyncTask";
    private OnRequestJsonListener listener;
    /**
     * Returned as-is in each listener call so a shared listener can tell which request finished.
     */
    private int requestCode;

    public RequestUnionidAsyncTask(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setOnRequestJsonListener(OnRequestJsonListener listener){
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Only params[0] is used; further parameters are ignored.
        String url = params[0];
        String postContent = null;
        try {
            postContent = postForm(url);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // A failed request leaves postContent null, which ends the task with a null result and so
        // onFailure.
        if (postContent == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(postContent);
            WxUserInfo wxUserInfo = new WxUserInfo();
            // opt getters default missing keys to an empty string or 0, so an error reply still
            // produces a profile and reaches onSuccess; callers must check errcode.
            wxUserInfo.errcode = jsonObject.optString("errcode");
            wxUserInfo.errmsg = jsonObject.optString("errmsg");
            wxUserInfo.openid = jsonObject.optString("openid");
            wxUserInfo.nickname = jsonObject.optString("nickname");
            wxUserInfo.sex = jsonObject.optInt("sex");
            wxUserInfo.province = jsonObject.optString("province");
            wxUserInfo.city = jsonObject.optString("city");
            wxUserInfo.country = jsonObject.optString("country");
            wxUserInfo.headimgurl = jsonObject.optString("headimgurl");
            // Stays null when the key is absent, so consumers must tell a null list apart from an
            // empty one.
            ArrayList<String> privilege = null;
            if (jsonObject.has("privilege")) {
                JSONArray serverPrivilege = jsonObject.optJSONArray("privilege");
                privilege = new ArrayList<String>();
                for (int i=0; i<serverPrivilege.length(); i++) {
                    privilege.add(serverPrivilege.getString(i));
                }
            }
            wxUserInfo.privilege = privilege;
            // Read last; an empty string means the reply carried no unionid.
            wxUserInfo.unionid = jsonObject.optString("unionid");
            return wxUserInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            if (listener != null) {
                listener.onFailure(requestCode);
            }
        }else {
            if (listener != null) {
                listener.onSuccess(result, requestCode);
            }
        }
    }

    /**
     * Sends a GET despite its name, with form headers, and returns the body as a string; failures
     * propagate to doInBackground.
     */
    @Deprecated
    private static String postForm(String url) throws Exception{
        Request request = new Request.Builder().get().url(url)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Connection", "close").build();
        String postBody = HttpClientManager.getClient().newCall(request).execute().body().string();
        return postBody;
    }
}
