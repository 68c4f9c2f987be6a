/*
 * Runs the HTTP layer against the stub backend with a saved login of uid 7 and session "s-7".
 * Every test shares one route, USER_SESSION_CHECK, which records the last request in seen and
 * answers success only when the request's session maps to a uid. A test registers "s-7" in
 * backend.sessions when it wants success. Calls go through HomeNetManager, LiveNetManager or
 * SessionApi proxies built by ApiClientHolder, and their answers are read either by blocking on
 * the Observable or by waiting on the main looper for a callback.
 */
package com.wellara.faceshop.home.net;

import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.HttpCallback;
import com.meelive.ingkee.network.http.response.HttpResponse;
import com.meelive.ingkee.network.http.result.HttpResult;
import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.network.client.ApiClientHolder;
import com.ralmevia.common.network.client.proxy.Callback;
import com.ralmevia.common.network.client.proxy.Get;
import com.ralmevia.common.network.client.proxy.Param;
import com.ralmevia.common.network.client.proxy.Post;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.MainLooperWait;
import com.wellara.faceshop.room.manager.LiveNetManager;
import com.wellara.faceshop.room.model.LiveUsersResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import stub.backend.Req;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP layer: a request goes to its urlKey's URL with the session params and is parsed into the caller's wrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckSessionTest {
    private StubBackend backend;
    private Req seen;

    @Before
    public void setUp() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.application);
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        backend.route("USER_SESSION_CHECK", new StubBackend.Route() {
            public Object handle(Req req) {
                seen = req;
                // req.uid() is 0 when the session is not in backend.sessions, so clearing that map
                // turns the answer into error 604.
                return req.uid() != 0 ? StubBackend.ok() : StubBackend.error(604, "session expired");
            }
        });
        LoginResultEntity login = new LoginResultEntity();
        login.uid = 7;
        login.session = "s-7";
        // The login is saved but not registered with the backend; each test that wants success
        // adds "s-7" to backend.sessions itself.
        UserManager.getSingleton().saveLoginResult(login);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Logging out keeps uid 7 from carrying over into tests that start logged out.
        UserManager.getSingleton().logout();
    }

    @Test
    public void liveSessionIsSuccessAndAnUnknownOneReachesTheErrorPath() {
        backend.sessions.put("s-7", 7);
        // toBlocking().single() waits for the one result the call emits.
        HttpResult<BaseModel> ok = HomeNetManager.checkSession().toBlocking().single();
        assertTrue(ok.isSuccess());
        assertEquals(0, ok.getData().dm_error);
        assertTrue(ok.paramEntity != null);
        assertEquals("POST", seen.method);
        assertEquals("7", seen.param("uid"));
        // The uid and session params are added to the request although checkSession is called with
        // no arguments.
        assertEquals("s-7", seen.param("session"));

        backend.sessions.clear();
        HttpResult<BaseModel> expired = HomeNetManager.checkSession().toBlocking().single();
        assertFalse(expired.isSuccess);
        assertEquals(604, expired.getErrorCode());
        assertEquals("session expired", expired.getErrorMessage());
        // On error the wrapper carries the server's code and message and no data.
        assertNull(expired.getData());
    }

    @Test
    public void errorAnswerReachesTheListenerOnTheMainThread() {
        backend.route("LIVE_USERS", new StubBackend.Route() {
            public Object handle(Req req) {
                return StubBackend.error(500, "room closed");
            }
        });
        final List<String> failures = new ArrayList<>();
        // The listener is typed like RoomAnchorView's, the request like LiveNetManager's.
        LiveNetManager.getLiveUsers(new HttpCallback<HttpResponse<LiveUsersResultModel>>() {
            public void onSuccess(HttpResponse<LiveUsersResultModel> response) {
                failures.add("success");
            }

            public void onFailure(int code, String message) {
                failures.add(code + " " + message);
            }
        }, "live-1", 0, 20, true).toBlocking().single();
        // The listener runs on the main thread, so the looper must be idled before failures is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one failure with the server's code and message, and no success call.
        assertEquals("[500 room closed]", failures.toString());
    }

    /**
     * Three calls to the same urlKey: plain GET, GET with a query param, and POST with an int
     * param, each with a parse type and a callback.
     */
    interface SessionApi {
        @Get("USER_SESSION_CHECK")
        void check(Class<BaseModel> type, Callback<BaseModel> callback);

        @Get("USER_SESSION_CHECK")
        void checkNamed(Class<BaseModel> type, @Param("nick") String nick, Callback<BaseModel> callback);

        @Post("USER_SESSION_CHECK")
        void checkShop(Class<BaseModel> type, @Param("shopid") int shopId, Callback<BaseModel> callback);
    }

    @Test
    public void annotatedGetAndPostCallsReachTheirUrlKeyWithTheSessionParams() throws Exception {
        backend.sessions.put("s-7", 7);
        final List<Integer> answers = new ArrayList<>();
        Callback<BaseModel> callback = new Callback<BaseModel>() {
            public void onFailure(Call call, Exception e) {
                answers.add(-1);
            }

            public void onResponse(Call call, Response response, BaseModel parsed) {
                answers.add(parsed.dm_error);
            }
        };
        SessionApi api = ApiClientHolder.getClient().create(SessionApi.class);
        api.check(BaseModel.class, callback);
        // The callback is delivered on the main looper, so MainLooperWait runs it until the answer
        // is recorded.
        MainLooperWait.until(() -> answers.size() == 1);
        // The session's uid is sent even though check declares no uid param.
        assertEquals("7", seen.param("uid"));
        api.checkShop(BaseModel.class, 101, callback);
        MainLooperWait.until(() -> answers.size() == 2);
        assertEquals("101", seen.param("shopid"));
        // dm_error 0 from both calls means the session params made both succeed.
        assertEquals("[0, 0]", answers.toString());
    }

    @Test
    public void getSendsItsParamsEncodedInTheQueryAndPostSendsABody() throws Exception {
        backend.sessions.put("s-7", 7);
        final List<String> answers = new ArrayList<>();
        Callback<BaseModel> callback = new Callback<BaseModel>() {
            public void onFailure(Call call, Exception e) {
                answers.add("failed");
            }

            public void onResponse(Call call, Response response, BaseModel parsed) {
                // seen is set by the route before it answers, so at callback time it describes
                // this call's request.
                answers.add(seen.method + " " + seen.param("nick"));
            }
        };
        SessionApi api = ApiClientHolder.getClient().create(SessionApi.class);
        // The nick holds '&' and '=', which must be encoded in the query so the backend reads the
        // whole value back.
        api.checkNamed(BaseModel.class, "Li Lei & Han=Mei", callback);
        MainLooperWait.until(() -> answers.size() == 1);
        api.checkShop(BaseModel.class, 101, callback);
        MainLooperWait.until(() -> answers.size() == 2);
        // The POST call has no nick param, so the backend finds none and param returns null.
        assertEquals("[GET Li Lei & Han=Mei, POST null]", answers.toString());
    }
}
