/*
 * Drives a WeChat login end to end against a stub backend. The test opens the login screen and
 * builds a WeChat auth response carrying a code. It sends that response through the SDK's message
 * channel and replays the intent that the send starts into WXEntryActivity. It then waits for the
 * login screen to finish and checks two things: the main screen was started, and on the stub the
 * saved session belongs to the saved uid.
 */
package com.wellara.faceshop.login;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ralmevia.common.user.UserManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellara.faceshop.MainActivity;
import com.wellara.faceshop.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login; WeChat's auth answer reaches WXEntryActivity and logs in through ACCOUNT_CODE_LOGIN. */
@RunWith(RobolectricTestRunner.class)
public class WeixinLoginTest {
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start(StubBackend.DEFAULT_PORT);
        // Clears any saved user, so the uid and session checked at the end can only come from this
        // login.
        UserManager.getSingleton().logout();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void authAnswerLogsInAndOpensMain() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // WeChat's answer, sent the way the SDK's message channel sends it.
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code-1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = extras;
        MMessageActV2.send(app, args);
        // Robolectric records the activity the send would start instead of launching it; that
        // intent is taken back here to build WXEntryActivity as WeChat would.
        Intent fromWeixin = shadowOf(app).getNextStartedActivity();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeixin).setup().get();
        // The entry screen must already be finishing once its setup has run.
        assertTrue(entry.isFinishing());
        AppTests.until(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stub's session table must map the session the app saved to the uid the app saved,
        // which shows the code-based login went through the stub.
        assertEquals(Integer.valueOf(UserManager.getSingleton().getUid()), backend.sessions.get(UserManager.getSingleton().getSession()));
    }
}
