package com.wellara.faceshop.util;

import android.util.Log;

import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * 契约断言: 仅在 debug 环境下生效的校验工具.
 */
public class ContractValidator {
    /**
     * 仅在debug环境下开启
     */
    public static final boolean enabled = ContextHolder.isDebuggable();

    private ContractValidator() {

    }

    /**
     * 根据条件打印警告
     *
     * @param condition when true a warning is logged
     * @param msg       msg
     * @param args      more args
     */
    public static void warnIf(boolean condition, String msg, Object... args) {
        if (enabled && condition) {
            Log.w("VALIDATE-CONTRACT", String.format(msg, args));
        }
    }

    /**
     * 断言
     *
     * @param condition when true is normal value
     * @param msg       msg
     * @param args      more args
     */
    public static void assertTrue(boolean condition, String msg, Object... args) {
        if (enabled && !condition) {
            throw new AssertionError(String.format(msg, args));
        }
    }

    /**
     * 断言
     *
     * @param condition condition
     */
    public static void assertTrue(boolean condition) {
        if (enabled && !condition) {
            throw new AssertionError();
        }
    }

    /**
     * 断言
     *
     * @param condition when true is normal value
     * @param msg       msg
     * @param args      more args
     */
    public static void checkArgument(boolean condition, String msg, Object... args) {
        if (enabled && !condition) {
            throw new AssertionError(String.format(msg, args));
        }
    }

    /**
     * 断言
     *
     * @param condition condition
     */
    public static void checkArgument(boolean condition) {
        if (enabled && !condition) {
            throw new AssertionError();
        }
    }

    /**
     * 断言
     *
     * @param condition when true is normal value
     * @param msg       msg
     * @param args      more args
     */
    public static void checkState(boolean condition, String msg, Object... args) {
        if (enabled && !condition) {
            throw new AssertionError(String.format(msg, args));
        }
    }

    /**
     * 断言
     *
     * @param condition condition
     */
    public static void checkState(boolean condition) {
        if (enabled && !condition) {
            throw new AssertionError();
        }
    }

    /**
     * 针对特殊的应用场景，对象必须不为空
     *
     * @param obj must be not null
     * @param <T> type
     * @return obj must be not null
     */
    public static <T> T requireNonNull(T obj) {
        checkState(obj != null);
        return obj;
    }
}
