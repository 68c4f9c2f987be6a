/*
 * Keeps one service-info model in memory and mirrors it as JSON in a preference value. Reads go
 * through loadModel, which parses the stored JSON on first use and keeps the result. updateModel
 * merges a fetched model into the current one, and saveModel writes the merge to both the field
 * and the store. Most methods lock on the instance, so updates, clears and the lazy load do not
 * interleave.
 */
package com.ralmevia.common.serviceinfo;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;

import com.ralmevia.common.serviceinfo.model.ServerUrlModel;
import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.ralmevia.common.serviceinfo.model.SwitchModel;
import com.meelive.ingkee.base.utils.ObjectUtils;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.preference.Preferences;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 线程安全
 */
class ServiceInfoCache {

    /**
     * Null until the first load and again after clear; loadModel fills it from store.
     */
    @GuardedBy("this") private ServiceInfoModel cachedModel = null;
    private final Preferences.PrefValue store;

    ServiceInfoCache(@NonNull Preferences.PrefValue cache) {
        store = cache;
    }

    private boolean hasContent(ServiceInfoModel newModel) {
        return newModel != null && (!CollectionUtils.isEmpty(newModel.switchs) || !CollectionUtils.isEmpty(newModel.servers));
    }

    /**
     * Skips the write when the stored model has the same md5 as the new one. When nothing is
     * stored yet, or the md5 differs, the merged result is saved.
     */
    synchronized void updateModel(@NonNull final ServiceInfoModel newModel) {
        ServiceInfoModel currentModel = loadModel();
        //try first or md5 not equals
        if (currentModel != null && ObjectUtils.isEqual(currentModel.md5, newModel.md5)) {
            return;
        }

        saveModel(mergeModels(currentModel, newModel));
    }

    /**
     * New entries win, and an old entry survives only when its key is absent from the new list.
     * Example: old servers A, B and new servers A2 (key A), C give A2, C, B. Switches are merged
     * the same way by name. With no old model the new one is returned as is.
     */
    private ServiceInfoModel mergeModels(ServiceInfoModel oldModel, @NonNull ServiceInfoModel newModel) {
        if (oldModel == null) {
            return newModel;
        }

        ServiceInfoModel result = new ServiceInfoModel();
        result.md5 = newModel.md5;
        result.logId = newModel.logId;

        result.servers = new ArrayList<>(newModel.servers);
        if (!CollectionUtils.isEmpty(oldModel.servers)) {
            for (final ServerUrlModel serverUrl : oldModel.servers) {
                ServerUrlModel exist = findFirst(result.servers, new Predicate<ServerUrlModel>() {
                    @Override
                    public boolean test(ServerUrlModel item) {
                        return ObjectUtils.isEqual(item.key, serverUrl.key);
                    }
                });
                if (exist == null) {
                    result.servers.add(serverUrl);
                }
            }
        }

        result.switchs = new ArrayList<>(newModel.switchs);
        if (!CollectionUtils.isEmpty(oldModel.switchs)) {
            for (final SwitchModel switchModel : oldModel.switchs) {
                SwitchModel exist = findFirst(result.switchs, new Predicate<SwitchModel>() {
                    @Override
                    public boolean test(SwitchModel item) {
                        return ObjectUtils.isEqual(item.name, switchModel.name);
                    }
                });
                if (exist == null) {
                    result.switchs.add(switchModel);
                }
            }
        }

        return result;
    }

    @SuppressWarnings("ConstantConditions")
    synchronized SwitchModel getSwitch(@NonNull final String key) {
        return findFirst(loadModel().switchs, new Predicate<SwitchModel>() {
            @Override
            public boolean test(SwitchModel item) {
                return ObjectUtils.isEqual(item.name, key);
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    String getServerUrl(@NonNull final String key) {
        ServerUrlModel item = findFirst(loadModel().servers, new Predicate<ServerUrlModel>() {
            @Override
            public boolean test(ServerUrlModel item) {
                return ObjectUtils.isEqual(item.key, key);
            }
        });
        // A missing key yields an empty string, not null.
        return item == null ? "" : item.url;
    }

    @SuppressWarnings("ConstantConditions")
    String getLogId() {
        return loadModel().logId;
    }

    @SuppressWarnings("ConstantConditions")
    String getMd5() {
        return loadModel().md5;
    }

    /**
     * If parsing yields null the field stays null, so the next call parses the store again.
     */
    private synchronized ServiceInfoModel loadModel() {
        if (cachedModel == null) {
            cachedModel = ServiceInfoJson.parseServiceInfo(store.get());
        }

        return cachedModel;
    }

    /**
     * Drops both the in-memory model and the stored value, so the next read parses whatever the
     * store returns after removal.
     */
    synchronized void clear() {
        cachedModel = null;
        store.remove();
    }

    private synchronized void saveModel(@NonNull ServiceInfoModel newModel) {
        cachedModel = newModel;

        store.set(ServiceInfoJson.toJson(cachedModel));
    }

    /**
     * Linear scan that returns the first match, or null when none matches; the collection must be
     * non-null.
     */
    private static <T> T findFirst(@NonNull Collection<T> iterable, Predicate<T> predicate) {
        for (T item : iterable) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    @Deprecated
    public interface Predicate<T> {
        boolean test(T t);
    }
}
