/*
 * Converts service-info models to and from JSON with one shared Gson that has custom adapters for
 * server and switch lists. Both list adapters fetch their element adapters from that same Gson, so
 * the whole model graph is read and written by one instance. parseServiceInfo turns any parsing
 * exception into null rather than throwing.
 */
package com.ralmevia.common.serviceinfo;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ralmevia.common.serviceinfo.model.ServerUrlModel;
import com.ralmevia.common.serviceinfo.model.ServiceInfoModel;
import com.ralmevia.common.serviceinfo.model.SwitchModel;
import com.meelive.ingkee.base.utils.guava.Supplier;
import com.meelive.ingkee.base.utils.guava.Suppliers;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.base.utils.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ServiceInfoJson {

    /**
     * Suppliers.memoize caches the Gson from createGson and synchronizedSupplier serialises access
     * to it, so the adapters registered here and all callers share one instance.
     */
    private static final Supplier<Gson> gson = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Gson>() {
        public Gson createGson() {
            return new GsonBuilder().registerTypeAdapter(
                    new TypeToken<ArrayList<ServerUrlModel>>() {}.getType(),
                    new ListTypeAdapter<ServerUrlModel>() {
                        @Override
                        protected Class<ServerUrlModel> elementClass() {
                            return ServerUrlModel.class;
                        }
                    }).registerTypeAdapter(new TypeToken<ArrayList<SwitchModel>>() {}.getType(),
                                           new ListTypeAdapter<SwitchModel>() {
                                               @Override
                                               protected Class<SwitchModel> elementClass() {
                                                   return SwitchModel.class;
                                               }
                                           }).create();
        }

        @Override
        public Gson get() {
            return createGson();
        }
    }));

    private ServiceInfoJson() {
    }

    static String toJson(@NonNull Object object) {
        return gson.get().toJson(object);
    }

    /**
     * Logs the parsed model after success. Any exception, including one from malformed JSON,
     * yields null, which both the cache and the response parser treat as no model.
     */
    static ServiceInfoModel parseServiceInfo(String body) {
        ServiceInfoModel obj;
        try {
            obj = gson.get().fromJson(body, ServiceInfoModel.class);
            Logger.log("ServiceInfoModel %s", new Object[]{JsonHelper.toJson(obj)});
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    abstract static class ListTypeAdapter<T> extends TypeAdapter {
        @Override
        public Object read(JsonReader in) throws IOException {
            return readList(in);
        }

        @Override
        public void write(JsonWriter out, Object val) throws IOException {
            writeList(out, (List<T>) val);
        }

        /**
         * Writes each item through the element adapter between array brackets.
         */
        public void writeList(JsonWriter out, List<T> list) throws IOException {
            if (list == null) {
                return;
            }
            out.beginArray();
            for (T item : list) {
                delegateAdapter().write(out, item);
            }
            out.endArray();
        }

        /**
         * Expects a JSON array and reads each element with the element adapter until the array
         * ends, returning a new ArrayList to match the registered list type.
         */
        public List<T> readList(JsonReader in) throws IOException {
            List<T> list = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                T item = delegateAdapter().read(in);
                list.add(item);
            }
            in.endArray();
            return list;
        }

        /**
         * Looked up for each element from the shared Gson; elementClass tells it which model type
         * to use.
         */
        private TypeAdapter<T> delegateAdapter() {
            return gson.get().getAdapter(elementClass());
        }

        protected abstract Class<T> elementClass();
    }
}
