package com.wellara.faceshop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmevia.common.user.UserListenerAdapter;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.component.BaseComponent;
import com.wellara.faceshop.component.CommonComponent;
import com.wellara.faceshop.component.CrashComponent;
import com.wellara.faceshop.component.IMComponent;
import com.wellara.faceshop.component.NetworkComponent;
import com.wellara.faceshop.component.ServiceInfoComponent;
import com.wellara.faceshop.component.ShareComponent;
import com.wellara.faceshop.component.TrackComponent;
import com.wellara.faceshop.component.VideoComponent;
import com.wellara.faceshop.connection.ConnectionComponent;
import com.wellara.faceshop.message.MessageComponent;
import com.wellara.faceshop.push.PushComponent;
import com.wellara.faceshop.update.UpdateComponent;
import com.meelive.ingkee.base.utils.ContextHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sets ContextHolder, runs the app's components through the application's life and tells them
 * when the app comes to the foreground or goes to the background, and when the user changes.
 */
public class FaceshopApplication extends Application {

    private final List<BaseComponent> components = createComponents();

    /**
     * The components, in the order every hook runs them: Crash first (its attachBaseContext sets
     * up the library, and its onAppCreate installs the default EventBus before any component
     * calls EventBus.getDefault()); Common (network layer) before ServiceInfo and Connection send
     * requests; Video (SDKToolkit's context) before IM, which reads it.
     */
    private static List<BaseComponent> createComponents() {
        return Collections.unmodifiableList(Arrays.<BaseComponent>asList(
                new CrashComponent(),
                new CommonComponent(),
                new NetworkComponent(),
                new ServiceInfoComponent(),
                new TrackComponent(),
                new VideoComponent(),
                new ShareComponent(),
                new IMComponent(),
                new ConnectionComponent(),
                new MessageComponent(),
                new PushComponent(),
                new UpdateComponent()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextHolder.setContext(this);
        for (BaseComponent component : components) {
            component.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (BaseComponent component : components) {
            component.onAppCreate(this);
            // The application passes memory and configuration callbacks on to what is registered.
            registerComponentCallbacks(component);
        }
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        UserManager.getInstance().addListener(new UserChangeListener());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseComponent component : components) {
            component.onTerminate();
        }
    }

    private void dispatchUserChanged(@Nullable UserModel user) {
        for (BaseComponent component : components) {
            component.onUserChanged(user);
        }
    }

    private void dispatchForeground() {
        for (BaseComponent component : components) {
            component.onForeground();
        }
    }

    private void dispatchBackground() {
        for (BaseComponent component : components) {
            component.onBackground();
        }
    }

    /**
     * The app is in the foreground while at least one of its activities is started.
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        private int startedActivities;

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                dispatchForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                dispatchBackground();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * A login with a known user, new user info and a logout each tell the components who the
     * user is now (null after a logout). A login success also runs the components' foreground
     * hooks (the user connection and push alias open) and a logout success their background hooks
     * (all long connections close).
     */
    private class UserChangeListener extends UserListenerAdapter {
        @Override
        public void onLoginSuccess() {
            super.onLoginSuccess();
            UserModel user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                dispatchUserChanged(user);
            }
            dispatchForeground();
        }

        @Override
        public void onLogoutSuccess() {
            super.onLogoutSuccess();
            dispatchUserChanged(null);
            dispatchBackground();
        }

        @Override
        public void onUserInfoChanged(@Nullable UserModel oldUser, @Nullable UserModel currentUser) {
            super.onUserInfoChanged(oldUser, currentUser);
            if (currentUser != null) {
                dispatchUserChanged(currentUser);
            }
        }
    }
}
