/*
 * Fetches a URL in the background with an HTTP GET and parses the JSON reply into an
 * AccessTokenBean. doInBackground reads the URL from params[0] and turns any network or parse
 * failure into a null result. onPostExecute then reports null as onFailure and any bean as
 * onSuccess, both with the code given to the constructor. Results are only seen if a listener was
 * set before the task completes.
 */
package com.wellara.faceshop.login.weixin.request;

import com.wellara.faceshop.login.weixin.bean.AccessTokenBean;
import com.wellara.faceshop.login.weixin.callback.OnRequestJsonListener;
import com.meelive.ingkee.base.utils.concurrent.AsyncTask;
import com.meelive.ingkee.network.http.HttpClientManager;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonAsyncTask extends AsyncTask<String, Integer, Object> {
    public static final String TAG = "RequestJsonAsyncTask";
    private OnRequestJsonListener listener;
    /**
     * Passed back unchanged in every listener call so one listener can tell several tasks apart.
     */
    private int requestCode;

    public RequestJsonAsyncTask(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setOnRequestJsonListener(OnRequestJsonListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Only the first parameter is read, so the URL must be passed first.
        String url = params[0];
        String postContent = null;
        try {
            postContent = postForm(url);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown request leaves postContent null, so failure ends here with a null result.
        if (postContent == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(postContent);
            AccessTokenBean accessTokenBean = new AccessTokenBean();
            // optString and optLong turn missing keys into an empty string and 0, so an error
            // reply still yields a non-null bean and reaches onSuccess; callers must inspect
            // errcode themselves.
            accessTokenBean.errcode = jsonObject.optString("errcode");
            accessTokenBean.errmsg = jsonObject.optString("errmsg");
            accessTokenBean.access_token = jsonObject.optString("access_token");
            accessTokenBean.expires_in = jsonObject.optLong("expires_in");
            accessTokenBean.refresh_token = jsonObject.optString("refresh_token");
            accessTokenBean.openid = jsonObject.optString("openid");
            accessTokenBean.scope = jsonObject.optString("scope");
            return accessTokenBean;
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
     * Despite the name, sends a GET carrying form headers and returns the whole response body as a
     * string; any failure is thrown to doInBackground.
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
