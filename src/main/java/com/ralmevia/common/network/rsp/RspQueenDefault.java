package com.ralmevia.common.network.rsp;

import com.ralmevia.common.network.event.LoginOverdueEvent;
import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.network.http.response.BaseResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 范型中的E为Json结构体对应的对象
 */
public class RspQueenDefault<E> extends BaseResponse implements ProguardKeep {
    /**
     * Shown to the user as errorMessage whenever the error code is -1.
     */
    public static final String ERR_NO_NET = "网络不给力，请重试";
    protected E resultEntity;

    private Class<E> mEntityClass;

    public RspQueenDefault(Class<E> entityClass){
        this.mEntityClass = entityClass;
    }
    @Override
    public boolean parserBody(String body, JSONObject jsob) {
        // Parsing succeeds only when JsonHelper returns a non-null instance of the class given to
        // the constructor.
        resultEntity = JsonHelper.fromJson(body,mEntityClass);
        return resultEntity != null;
    }

    public E getResultEntity() {
        return resultEntity;
    }

    /**
     * Every call has side effects. Code -1 replaces errorMessage with ERR_NO_NET, and 604 posts a
     * new LoginOverdueEvent on the default EventBus. The result is still the superclass's.
     */
    @Override
    public boolean isSuccess() {
        boolean isSuccess = super.isSuccess();
        if (getErrorCode() == -1) {
            errorMessage = ERR_NO_NET;
        } else if (getErrorCode() == 604) {
            //登录失效
            EventBus.getDefault().post(new LoginOverdueEvent());
        }
        return isSuccess;
    }
}
