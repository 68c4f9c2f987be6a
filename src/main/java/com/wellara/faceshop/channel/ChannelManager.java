/*
 * Reads distribution-channel details and version numbers from the installed APK, computing each
 * value once and caching it. Three suppliers read manifest meta-data: the client version string,
 * the RN API version and the RN version. A fourth scans the APK zip for an entry whose name starts
 * with META-INF/channel_ and parses that name into ad code, channel code and licence id, falling
 * back to a built-in default when the entry is missing or incomplete. Each cache is memoized and
 * synchronized, so the first getter call does the I/O on the calling thread and later calls return
 * the stored value. Failures are swallowed and turn into defaults rather than exceptions.
 */
package com.wellara.faceshop.channel;

import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.guava.Supplier;
import com.meelive.ingkee.base.utils.guava.Suppliers;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.text.CharSequenceUtil;
import com.meelive.ingkee.base.utils.tuple.Pair;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 负责获取渠道相关的信息
 */
public class ChannelManager {

    /**
     * Constant false; every cached Pair's Boolean and isTestEnvironment report this value.
     */
    private static final boolean testEnvironment = false;


    /**
     * Memoized and synchronized: the loader catches its own exceptions, so it runs once per
     * process and concurrent first calls wait for that single result.
     */
    private static final Supplier<Pair<String, Boolean>> clientVersionCache =
            Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pair<String, Boolean>>() {
                @Override
                public Pair<String, Boolean> get() {
                    return loadClientVersion();
                }

                private Pair<String, Boolean> loadClientVersion() {
                    String clientVersion = "";
                    try {
                        ApplicationInfo applicationInfo = ContextHolder.getPackageManager().getApplicationInfo(ContextHolder.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
                        // If the meta-data bundle is null, the exception is caught and "" stays;
                        // if only the key is absent, Bundle.getString returns null.
                        clientVersion = applicationInfo.metaData.getString("QUEEN_CLIENT_VERSION");
                        Logger.info("客户端版本号: %s, 是否是测试环境: %s", clientVersion, testEnvironment);
                    } catch (Exception e) {
                    }
                    return Pair.create(clientVersion, testEnvironment);
                }
            }));


    /**
     * Returned whenever the APK's channel entry is missing or fails isValid.
     */
    private static final ChannelInfo defaultChannelInfo = new ChannelInfo("0000000000000002", "yingpiguanwang", "GF10000");

    private static final Supplier<ChannelInfo> channelInfoCache =
            Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<ChannelInfo>() {

                @Override
                public ChannelInfo get() {
                    return loadCachedChannelInfo();
                }

                private ChannelInfo loadCachedChannelInfo() {
                    // Starts as the default and is replaced only by a fully valid parse, so
                    // callers never get null.
                    ChannelInfo result = defaultChannelInfo;
                    try {
                        ChannelInfo channelInfo = loadChannelInfo();
                        Logger.debug("从apk中读取到渠道信息 match_user: %s", channelInfo);
                        // Example: with no channel entry the reader returns "", parse yields null,
                        // isValid rejects it and the default stays.
                        if (ChannelInfo.isValid(channelInfo)) {
                            result = channelInfo;
                        }
                    } catch (Exception ignored) {

                    }
                    return result;
                }
            }));

    private static final Supplier<Pair<Integer, Boolean>> rnApiVersionCache =
            Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pair<Integer, Boolean>>() {
                @Override
                public Pair<Integer, Boolean> get() {
                    return loadRnApiVersion();
                }

                private Pair<Integer, Boolean> loadRnApiVersion() {
                    int rnApiVersion = 0;
                    try {
                        ApplicationInfo applicationInfo = ContextHolder.getPackageManager().getApplicationInfo(ContextHolder.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
                        // Bundle.getInt returns 0 when the key is absent or not an int, so 0 means
                        // unknown.
                        rnApiVersion = applicationInfo.metaData.getInt("TRIVIA_RN_API_VERSION");
                        Logger.info("客户端版本号: %s, 是否是测试环境: %s", rnApiVersion, testEnvironment);
                    } catch (Exception e) {
                    }
                    return Pair.create(rnApiVersion, testEnvironment);
                }
            }));

    private static final Supplier<Pair<Integer, Boolean>> rnVersionCache =
            Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pair<Integer, Boolean>>() {
                @Override
                public Pair<Integer, Boolean> get() {
                    return loadRnVersion();
                }

                private Pair<Integer, Boolean> loadRnVersion() {
                    int rnVersion = 0;
                    try {
                        ApplicationInfo applicationInfo = ContextHolder.getPackageManager().getApplicationInfo(ContextHolder.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
                        rnVersion = applicationInfo.metaData.getInt("TRIVIA_RN_VERSION");
                        Logger.info("客户端版本号: %s, 是否是测试环境: %s", rnVersion, testEnvironment);
                    } catch (Exception e) {
                    }
                    return Pair.create(rnVersion, testEnvironment);
                }
            }));

    public static String getClientVersion() {
        return clientVersionCache.get().getFirst();
    }

    /**
     * 从apk中读取并解析渠道信息
     */
    @Nullable
    private static ChannelInfo loadChannelInfo() {
        // sourceDir is the path of the installed base APK, which is opened as a zip below.
        String sourceDir = ContextHolder.getApplicationInfo().sourceDir;
        Logger.debug("从apk: %s", sourceDir);
        String channelInfoString = ChannelInfo.readChannelFromApk(sourceDir);
        Logger.debug("channelInfo: %s", channelInfoString);
        return ChannelInfo.parseChannelInfo(channelInfoString);
    }

    public static String getChannelCode() {
        return channelInfoCache.get().channelCode;
    }

    public static String getAdCode() {
        return channelInfoCache.get().adCode;
    }

    public static String getLicenceId() {
        return channelInfoCache.get().licenceId;
    }

    public static int getRnApiVersion() {
        return rnApiVersionCache.get().getFirst();
    }

    public static int getRnVersion() {
        return rnVersionCache.get().getFirst();
    }

    public static boolean isTestEnvironment() {
        return testEnvironment;
    }

    @VisibleForTesting
    static final class ChannelInfo {
        String licenceId;
        String adCode;
        String channelCode;
        private static final String CHANNEL_FILE_PREFIX = "META-INF/channel_";

        ChannelInfo(String licenceId, String adCode, String channelCode) {
            this.licenceId = licenceId;
            this.adCode = adCode;
            this.channelCode = channelCode;
        }

        @Override
        public String toString() {
            return "ChannelInfo{" +
                    "licenceId='" + licenceId + '\'' +
                    ", adCode='" + adCode + '\'' +
                    ", channelCode='" + channelCode + '\'' +
                    '}';
        }

        /**
         * All three fields must be non-empty; for example "A;;C" parses into three parts but fails
         * here on the empty channel code.
         */
        static boolean isValid(ChannelInfo channelInfo) {
            return channelInfo != null && !CharSequenceUtil.isEmpty((CharSequence) channelInfo.licenceId) && !CharSequenceUtil.isEmpty((CharSequence) channelInfo.adCode) && !CharSequenceUtil.isEmpty((CharSequence) channelInfo.channelCode);
        }

        /**
         * Example: entry name "META-INF/channel_A;B;C" loses the prefix to give "A;B;C", which
         * maps to adCode A, channelCode B and licenceId C. This order differs from the
         * constructor's (licenceId, adCode, channelCode).
         */
        static ChannelInfo parseChannelInfo(String channelInfoString) {
            if (!CharSequenceUtil.isEmpty((CharSequence) channelInfoString)) {
                // Assumes the string starts with the prefix, which holds because
                // readChannelFromApk returns only such names or "".
                channelInfoString = channelInfoString.substring(CHANNEL_FILE_PREFIX.length(), channelInfoString.length());
            }
            // split drops trailing empty strings, so "A;B;" gives two parts and returns null; ""
            // gives one part and also returns null.
            String[] split = channelInfoString.split(";");
            ChannelInfo channelInfo = null;
            if (split.length >= 3) {
                String adCode = split[0];
                String channelCode = split[1];
                String licenceId = split[2];
                channelInfo = new ChannelInfo(licenceId, adCode, channelCode);
            }
            return channelInfo;
        }

        /**
         * 从apk中读取渠道信息
         */
        @NonNull
        @VisibleForTesting
        static String readChannelFromApk(String apkPath) {
            String channel = "";
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(apkPath);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                // The first matching entry in zip order wins; later ones are ignored because of
                // the break.
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry == null) {
                        continue;
                    }
                    String name = entry.getName();
                    if (name.startsWith(CHANNEL_FILE_PREFIX)) {
                        channel = name;
                        break;
                    }
                }
            } catch (IOException e) {
                // On an I/O failure the stack trace is printed and "" is returned, which later
                // falls back to the default channel.
                e.printStackTrace();
            } finally {
                // Runs after a break or an exception too; closeZipFile accepts null for when the
                // constructor itself threw.
                closeZipFile(zipFile);
            }
            return channel;
        }

        private static void closeZipFile(ZipFile f) {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    Logger.error(e, "关闭ZipFile发生异常");
                }
            }
        }
    }
}
