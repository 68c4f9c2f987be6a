/*
 * Runs an action at most a set number of times per key, counting runs over a chosen span: the live
 * process, the current app version, or forever. A Builder gathers the settings and the constructor
 * validates them. execute asks the LifeSpan whether the count is below the limit, then runs the
 * action and raises the count. In-process counts live in a map; the other spans use
 * SharedPreferences under hashed keys.
 */
package com.wellara.faceshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.wellara.faceshop.channel.ChannelManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.crypto.Md5Util;
import com.meelive.ingkee.base.utils.guava.Preconditions;
import com.meelive.ingkee.base.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class ExecuteControl {
    public final int maxTimes;
    public final String key;
    public final LifeSpan lifeSpan;
    public final Runnable action;

    private ExecuteControl(int maxTimes, String key, Runnable action, LifeSpan lifeSpan) {
        // These checks throw when build is called with a non-positive maxTimes, an empty key, or a
        // null action or span, so execute never sees bad settings.
        Preconditions.checkArgument(maxTimes > 0);
        Preconditions.checkArgument(!TextUtils.isEmpty(key), "\u6ca1\u6709\u8bbe\u7f6e\u552f\u4e00key");
        Preconditions.checkNotNull(action);
        Preconditions.checkNotNull(lifeSpan);

        this.maxTimes = maxTimes;
        this.key = key;
        this.lifeSpan = lifeSpan;
        this.action = action;
    }


    /**
     * 跟据 span 周期控制，是否应该被执行
     */
    public void execute() {
        // Example with maxTimes 2: counts 0 and 1 pass and run, while count 2 is refused and
        // logged.
        if (!lifeSpan.canExecute(key, maxTimes)) {
            Logger.log("action: %s with key: %s \u5df2\u7ecf\u6267\u884c\u4e86:%s \u6b21\uff0c\u8fbe\u5230\u6700\u5927\u6b21\u6570: %s\uff0c\u4e0d\u80fd\u518d\u6b21\u6267\u884c\u4e86", action, key, lifeSpan.getExecuteTimes(key), maxTimes);
            return;
        }
        // The count is raised in finally, so an action that throws still uses up one of its runs.
        try {
            action.run();
        } finally {
            lifeSpan.incExecuteTimes(key);
        }
    }

    @Override
    public String toString() {
        return "ExecuteControl{" +
                "action=" + action +
                ", maxTimes=" + maxTimes +
                ", key='" + key + '\'' +
                ", span=" + lifeSpan +
                '}';
    }

    /**
     * Builder 初始化
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 生命周期: 声明执行次数的统计周期
     */
    public enum LifeSpan {
        /**
         * 当前进程内有效(系统回收进程后，失效)
         */
        ProcessLifeCycle {
            // Counts are lost when the process dies; the synchronized methods guard this per-key
            // map.
            private final Map<String, Integer> executeFlags = new HashMap<>();

            @Override
            synchronized boolean canExecute(@NonNull String key, int maxTimes) {
                // A key never seen counts as 0.
                return getExecuteTimes(key) < maxTimes;
            }

            @Override
            synchronized void incExecuteTimes(@NonNull String key) {
                executeFlags.put(key, getExecuteTimes(key) + 1);
            }

            @Override
            synchronized int getExecuteTimes(@NonNull String key) {
                return executeFlags.containsKey(key) ? executeFlags.get(key) : 0;
            }
        },

        /**
         * App 同一版本内有效
         */
        SameAppVersion {
            // The preferences file opens when the enum is first initialized. ContextHolder must
            // therefore already hold the app context before any LifeSpan is used, even
            // ProcessLifeCycle.
            private final SharedPreferences prefs = ContextHolder.getAppContext().getSharedPreferences("ExecuteControl.LifeSpan.AppVersion", Context.MODE_PRIVATE);

            @Override
            boolean canExecute(@NonNull String key, int maxTimes) {
                return getExecuteTimes(key) < maxTimes;
            }

            @Override
            void incExecuteTimes(@NonNull String key) {
                // apply writes to disk asynchronously but updates the in-memory values at once, so
                // the next getExecuteTimes already sees the new count.
                prefs.edit().putInt(transKey(key), getExecuteTimes(key) + 1).apply();
            }

            @Override
            int getExecuteTimes(@NonNull String key) {
                return prefs.getInt(transKey(key), 0);
            }

            String transKey(@NonNull String key) {
                // Adding the client version to the hashed key makes each new app version start
                // every key from zero.
                return Md5Util.md5(key + "-" + ChannelManager.getClientVersion());
            }
        },

        /**
         * 永久有效，无论进程多少次重启
         */
        Forever {
            private final SharedPreferences prefs = ContextHolder.getAppContext().getSharedPreferences("ExecuteControl.LifeSpan.Forever", Context.MODE_PRIVATE);

            @Override
            boolean canExecute(@NonNull String key, int maxTimes) {
                return getExecuteTimes(key) < maxTimes;
            }

            @Override
            void incExecuteTimes(@NonNull String key) {
                prefs.edit().putInt(transKey(key), getExecuteTimes(key) + 1).apply();
            }

            @Override
            int getExecuteTimes(@NonNull String key) {
                return prefs.getInt(transKey(key), 0);
            }

            String transKey(@NonNull String key) {
                // Hashing only the key keeps counts across versions and restarts until app data is
                // cleared.
                return Md5Util.md5(key);
            }
        };

        abstract boolean canExecute(@NonNull String key, int maxTimes);

        abstract void incExecuteTimes(@NonNull String key);

        abstract int getExecuteTimes(@NonNull String key);
    }

    /**
     * 初始化构建器
     */
    public static class Builder {
        /**
         * By default an action runs once per process. key and action must be set before build.
         */
        private int maxTimes = 1;
        private String key;
        private LifeSpan lifeSpan = LifeSpan.ProcessLifeCycle;
        private Runnable action;

        public Builder setMaxTimes(@IntRange(from = 1) int maxTimes) {
            this.maxTimes = maxTimes;
            return this;
        }

        public Builder setKey(@NonNull String key) {
            this.key = key;
            return this;
        }

        public Builder setLifeSpan(@NonNull LifeSpan lifeSpan) {
            this.lifeSpan = lifeSpan;
            return this;
        }

        public Builder setAction(@NonNull Runnable action) {
            this.action = action;
            return this;
        }

        public ExecuteControl build() {
            return new ExecuteControl(maxTimes, key, action, lifeSpan);
        }
    }
}
