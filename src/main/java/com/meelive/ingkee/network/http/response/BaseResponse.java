package com.meelive.ingkee.network.http.response;

import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.wellara.faceshop.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one request: the envelope (dm_error, error_msg) and, on success, the body parsed
 * into the entity class the caller gave. The other response names of this layer are this class.
 *
 * @param <T> the entity the body is parsed into
 */
public class BaseResponse<T> {

    /** Code of an answer that never arrived (no network, connection failed). */
    public static final int CODE_NO_NETWORK = -1;

    /** True when the server answered dm_error 0 and the body parsed. */
    public boolean isSuccess;

    public String errorMessage;

    /** The request this answers. */
    public ParamEntity paramEntity;

    protected int errorCode = CODE_NO_NETWORK;

    protected T model;

    private Class<T> entityClass;

    public BaseResponse() {
    }

    public BaseResponse(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Reads an answer body: the envelope first, then, when dm_error is 0, the body through
     * {@link #parserBody}.
     */
    public void parse(String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            Logger.warn("http bad answer: %s", e.getMessage());
            fail(CODE_NO_NETWORK, ContextHolder.getString(R.string.global_default_network_error));
            return;
        }
        errorCode = json.optInt("dm_error", 0);
        errorMessage = json.optString("error_msg", "");
        isSuccess = errorCode == 0 && parserBody(body, json);
    }

    /** Records an answer that did not come (transport failure) or could not be read. */
    public void fail(int code, String message) {
        errorCode = code;
        errorMessage = message;
        isSuccess = false;
    }

    /**
     * Parses the body into the entity; false when it cannot be read. Subclasses with their own
     * format override this and set {@link #model}.
     */
    public boolean parserBody(String body, JSONObject json) {
        if (entityClass == null) {
            return true;
        }
        model = JsonHelper.fromJson(body, entityClass);
        return model != null;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getModel() {
        return model;
    }

    public T getData() {
        return model;
    }

    public T getResult() {
        return model;
    }

    public T getEntity() {
        return model;
    }
}
