package com.ralmevia.common.network.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.meelive.ingkee.network.http.HttpClientManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Loads the network config and prepares the HTTP client with it.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /** Builds the config from the app's package (name, version) and the device name. */
    public static NetworkConfig loadConfig() {
        String version = "";
        String pkg = NetworkConfig.appContext.getPackageName();
        try {
            PackageInfo info = NetworkConfig.appContext.getPackageManager().getPackageInfo(pkg, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        return new NetworkConfig(pkg + "/" + version + " (" + NetworkConfig.deviceName + ")");
    }

    /**
     * Makes the shared HTTP client send the loaded config's User-Agent. The client is replaced on
     * the main thread, after the main thread's own changes to it (the timeouts), so both hold.
     */
    public static void prepare() {
        final NetworkConfig config = NetworkConfig.sharedConfig;
        if (config == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = HttpClientManager.getClient();
                HttpClientManager.setClient(client.newBuilder().addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder().header("User-Agent", config.userAgent).build());
                    }
                }).build());
            }
        });
    }
}
