/*
 * Singleton front end for service configuration: it picks an Environment, holds the
 * ServiceInfoCache for it and answers switch, server URL and logId queries from that cache. Query
 * methods fall back to the public environment when none was set. refresh, by contrast, requires
 * one, fetches a newer model using the cache's md5 and merges it in on the io scheduler. Every
 * public method locks on the instance, and that lock also guards the swap of cache when the
 * environment changes.
 */
package com.ralmevia.common.serviceinfo;

import android.content.res.AssetManager;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.ralmevia.common.serviceinfo.model.SwitchModel;
import com.ralmevia.common.util.CrashReportAction1;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.io.IoUtils;
import com.meelive.ingkee.base.utils.preference.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServiceInfoManager {

    private static final String TAG = "ServiceInfoManager";

    static final boolean DEBUG = false;

    private static final ServiceInfoManager INSTANCE = new ServiceInfoManager();

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaced as a whole on each environment change; refresh compares against it by reference to
     * drop results meant for an older cache.
     */
    @GuardedBy("this") private volatile ServiceInfoCache   cache       = null;
    @GuardedBy("this") private Environment environment = null;

    private ServiceInfoManager() {

    }

    /**
     * Setting the same environment again is a no-op. Otherwise the old cache's stored value is
     * removed. A new cache is then built on the environment's own preference key, with its bundled
     * asset JSON passed to the preference value.
     */
    public synchronized void setEnvironment(@NonNull Environment env) {
        if (environment == env) {
            return;
        }
        environment = env;
        if (cache != null) {
            cache.clear();
        }
        cache = new ServiceInfoCache(Preferences.stringValue(env.getLocalCacheKey(), environment.getBuiltInServiceInfoConfig()));
    }

    /**
     * 判断线上开关状态
     *
     * @param isDebug 是否为debug运行环境
     * @param key     开关名称
     * @return 是否开启
     */
    public synchronized boolean isSwitchOn(boolean isDebug, @NonNull String key) {
        ensureEnvironment();
        SwitchModel obj = cache.getSwitch(key);
        if (obj == null) {
            // 没有找到对应的开关信息, 记录一个错误日志
            Log.e(TAG, "getSwitch: " + key + "; 不存在这个key相关的开关配置");
            return false;// 默认关闭
        }
        // Debug runs read switch_ and others read default_; any non-zero value means on. Example:
        // switch_ 1 and default_ 0 give true when isDebug is true and false otherwise.
        return isDebug ? (obj.switch_ != 0) : (obj.default_ != 0);
    }

    /**
     * 获取域名地址
     *
     * @param key 服务器名称
     * @return 对应环境服务器域名
     */
    public synchronized String getServerUrl(@NonNull final String key) {
        ensureEnvironment();
        return cache.getServerUrl(key);
    }

    /**
     * 获取日志logId
     *
     * @return logId
     */
    public synchronized String getLogId() {
        ensureEnvironment();
        return cache.getLogId();
    }

    /**
     * Lets the query methods work before setEnvironment by defaulting to PublicEnv, which also
     * builds the cache.
     */
    private synchronized void ensureEnvironment() {
        if (environment == null) {
            setEnvironment(Environment.PublicEnv);
        }
    }

    // 从服务端拉取服务配置, 成功后更新缓存
    public synchronized void refresh() {
        // Unlike the queries, refresh does not default the environment and throws instead.
        if (environment == null) {
            throw new IllegalStateException("还没有设置环境");
        }

        // Captured so the callback can tell whether the environment changed while the request was
        // in flight.
        final ServiceInfoCache target = cache;
        WebService.fetchServiceInfo(target.getMd5())
                  .filter(new Func1<com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel>, Boolean>() {
                      @Override
                      public Boolean call(com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel> res) {
                          // Only successful responses with a parsed model reach the subscriber;
                          // others are dropped without an update.
                          return isSuccessful(res);
                      }

                      public Boolean isSuccessful(com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel> response) {
                          return response != null && response.isSuccess() && response.getModel() != null;
                      }
                  })
                  .observeOn(Schedulers.io())
                  .subscribe(new Action1<com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel>>() {
                      @Override
                      public void call(com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel> res) {
                          // Runs on the io scheduler after refresh has returned. It writes only
                          // if the cache that sent the request is still the current one.
                          updateCache(res);
                      }

                      public void updateCache(com.meelive.ingkee.network.http.response.ModelResponse<ServiceInfoModel> res) {
                          // Locks the manager, the same lock setEnvironment holds, so the cache
                          // cannot be swapped between the identity check and the update.
                          synchronized (ServiceInfoManager.this) {
                              if (cache == target) {
                                  target.updateModel(res.getModel());
                              }
                          }
                      }
                  }, new CrashReportAction1("Refresh ServiceInfo"));
    }

    /**
     * Each constant supplies its own bundled asset name, backup update URL and preference key, so
     * test and public configuration are cached separately.
     */
    public enum Environment {
        TestEnv {
            @Override
            String getBuiltInServiceInfoConfig() {
                return readAsserts("test_host.json");
            }

            @Override
            String getBackupUpdateUrl() {
                return "http://test.backend.example/api/v1/serviceinfo/info";
            }

            @Override
            String getLocalCacheKey() {
                return "service-info-cache-test-env-s";
            }
        },
        PublicEnv {
            @Override
            String getBuiltInServiceInfoConfig() {
                return readAsserts("public_host.json");
            }

            @Override
            String getBackupUpdateUrl() {
                return "http://service.backend.example/api/v1/serviceinfo/info";
            }

            @Override
            String getLocalCacheKey() {
                return "service-info-cache-public-env-s";
            }
        };

        /**
         * Reads the asset each time it is called; setEnvironment calls it once for each new cache.
         */
        abstract String getBuiltInServiceInfoConfig();

        abstract String getBackupUpdateUrl();

        abstract String getLocalCacheKey();

        /**
         * Reads the whole asset in 1024-char chunks, decoded with the platform default charset. On
         * IOException it returns an empty string. The reader is passed to IoUtils.closeQuietly in
         * every case.
         */
        private static String readAsserts(String filename) {
            BufferedReader reader = null;
            try {
                AssetManager assets = ContextHolder.getContext().getAssets();
                reader = new BufferedReader(new InputStreamReader(assets.open(filename)));
                StringBuilder result = new StringBuilder();
                char[] buf = new char[1024];
                int read;
                while ((read = reader.read(buf)) != -1) {
                    result.append(buf, 0, read);
                }
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(reader);
            }
            return "";
        }
    }
}
