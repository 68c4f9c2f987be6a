/*
 * Lazily created singleton that answers province and city lookups from region.json in the app
 * assets, parsed by Gson into a RegionContent, and keeps a per-user shipping address cache.
 * loadRegions must run before lookups return real data; until then, or if reading fails,
 * getProvinces and getCities return empty lists. Cities belong to the province whose region_id
 * equals their parent_id, and index-based methods use positions in these filtered lists. Address
 * methods synchronize on the manager and delegate to AddressCache, which mirrors the value in
 * memory and in the default Pickle store keyed by the current uid.
 */
package com.wellara.faceshop.store.region;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ralmevia.common.address.model.RegionBean;
import com.ralmevia.common.address.model.RegionContent;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.util.Pickles;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市地区
 *
 */
public class RegionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RegionManager instance = null;

    private RegionContent regionContent = new RegionContent();
    private Map<String, List<String>> cityMap;

    private final AddressCache addressCache = new AddressCache();

    public static RegionManager getInstance() {

        if (instance == null) {
            synchronized (RegionManager.class) {
                if (instance == null) {
                    instance = new RegionManager();
                }
            }
        }
        return instance;
    }

    public void loadRegions(Context context) {
        String jsonstr = readRegionJson(context);
        // When readRegionJson returns null, Gson yields null and regionContent becomes null;
        // getProvinces and getCities check for that and return empty lists.
        regionContent = new Gson().fromJson(jsonstr, RegionContent.class);
    }

    // 读取JSON配置文件
    private String readRegionJson(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            // Lines are joined without separators, which keeps the JSON parseable because line
            // breaks between tokens are only whitespace.
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("region.json")));

            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }

            br.close();
            str = sb.toString();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getProvinceName(int provinceIndex) {

        // provinceIndex must lie between 0 and the province count minus one, or List.get throws.
        return getProvinces().get(provinceIndex).region_name;

    }

    public int getProvinceIndex(String provinceName) {
        // Starts at -1 and increments before comparing, so the first province yields 0; a name
        // that is not found also returns 0, the first province's index, and provinceName must be
        // non-null.
        int index = -1;
        for (RegionBean province : getProvinces()) {
            index++;
            if (provinceName.equals(province.region_name)) {
                return index;
            }
        }
        return 0;
    }

    public String getCityName(int provinceIndex, int cityIndex) {
        // The name map is built once, on the first call, from whatever regions are loaded at that
        // moment; a later loadRegions does not rebuild it, and provinces that share a name keep
        // only the last one's cities.
        if (cityMap == null) {
            cityMap = new HashMap<>();
            for (RegionBean province : getProvinces()) {
                List<RegionBean> cities = getCities(province);
                List<String> cityNames = new ArrayList<>();
                for (RegionBean city : cities) {
                    cityNames.add(city.region_name);
                }
                cityMap.put(province.region_name, cityNames);
            }
        }

        String provinceName = getProvinces().get(provinceIndex).region_name;
        // Looked up through the province name; cityIndex must fall inside that province's city
        // list.
        return cityMap.get(provinceName).get(cityIndex);

    }

    /**
     * An unknown province or city returns 0, the first city's index.
     */
    public int getCityIndex(String provinceName, String cityName) {
        RegionBean selectedProvince = findProvinceByName(provinceName);
        if (selectedProvince == null) {
            return 0;
        }
        List<RegionBean> cities = getCities(selectedProvince);
        int index = -1;
        for (RegionBean city : cities) {
            index++;
            if (cityName.equals(city.region_name)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Returns an empty string when no province has the id.
     */
    public String getProvinceNameById(int province_id) {
        for (RegionBean provinceBean : getProvinces()) {
            if (provinceBean.region_id == province_id) {
                return provinceBean.region_name;
            }
        }
        return "";
    }

    /**
     * Returns 0 when no province matches; province_name must be non-null.
     */
    public int getProvinceIdByName(String province_name) {
        for (RegionBean provinceBean : getProvinces()) {
            if (province_name.equals(provinceBean.region_name)) {
                return provinceBean.region_id;
            }
        }
        return 0;
    }


    /**
     * Returns the first province with exactly this name, or null; getCityIndex and getCityIdByName
     * turn that null into 0.
     */
    public RegionBean findProvinceByName(String province_name) {
        for (RegionBean provinceBean : getProvinces()) {
            if (province_name.equals(provinceBean.region_name)) {
                return provinceBean;
            }
        }
        return null;
    }


    public String getCityNameById(int selectedProvinceId, int selectedCityId) {
        // If no province matches, this newly constructed bean is passed to getCities, so no null
        // is dereferenced; a city is then found only if its parent_id equals this bean's
        // region_id.
        RegionBean selectedProvince = new RegionBean();
        for (RegionBean provinceBean : getProvinces()) {
            if (provinceBean.region_id == selectedProvinceId) {
                selectedProvince = provinceBean;
                break;
            }
        }


        List<RegionBean> cities = getCities(selectedProvince);
        for (RegionBean city : cities) {
            if (city.region_id == selectedCityId) {
                return city.region_name;
            }
        }
        return "";
    }

    public int getCityIdByName(String selectedProvinceName, String selectedCityName) {

        RegionBean selectedProvince = findProvinceByName(selectedProvinceName);
        if (selectedProvince == null) {
            return 0;
        }

        List<RegionBean> cities = getCities(selectedProvince);
        for (RegionBean city : cities) {
            if (selectedCityName.equals(city.region_name)) {
                return city.region_id;
            }
        }
        return 0;
    }


    public List<RegionBean> getProvinces() {

        // Builds a new list on every call, so callers can modify it without affecting
        // regionContent; the lookup loops above call it repeatedly.
        List<RegionBean> provinces = new ArrayList<>();
        if (regionContent != null) {
            if (regionContent.region != null) {
                if (regionContent.region.province != null && regionContent.region.province.size() > 0) {
                    provinces.addAll(regionContent.region.province);
                }

            }
        }

        return provinces;
    }

    public List<RegionBean> getCities(RegionBean selectedProvince) {

        List<RegionBean> list = new ArrayList<>();
        if (regionContent != null) {
            if (regionContent.region != null) {
                if (regionContent.region.city != null && regionContent.region.city.size() > 0) {
                    // Scans every city and keeps those whose parent_id equals
                    // selectedProvince.region_id, in file order; a province with region_id 2
                    // collects every city with parent_id 2. selectedProvince must be non-null.
                    for (int i = 0; i < regionContent.region.city.size(); i++) {
                        RegionBean item = regionContent.region.city.get(i);
                        if (item.parent_id == selectedProvince.region_id) {
                            list.add(item);
                        }
                    }
                }
            }
        }


        return list;
    }

    @Nullable
    public ConsigneeAddressListItemModel getCachedAddress() {
        synchronized (this) {
            return addressCache.getAddress();
        }
    }

    public void saveAddress(ConsigneeAddressListItemModel address) {
        synchronized (this) {
            // A null address is ignored, so saving never clears the stored value; clearAddress
            // does that.
            if (address == null) {
                return;
            }
            addressCache.setAddress(address);
        }
    }

    /**
     * Drops only the in-memory copy; the next getCachedAddress reloads from storage under the
     * current uid's key.
     */
    public void clearMemoryAddress() {
        synchronized (this) {
            addressCache.clearMemory();
        }
    }

    public void clearAddress() {
        synchronized (this) {
            addressCache.clearStored();
        }
    }

    private static class AddressCache {
        /**
         * volatile so a read sees the latest write from any thread.
         */
        private volatile ConsigneeAddressListItemModel address;

        @Nullable
        ConsigneeAddressListItemModel getAddress() {
            // Loads from storage only while nothing is held in memory, and any exception from the
            // store is swallowed, leaving null. The memory value is not tied to a uid, so after
            // the uid changes the earlier value is still returned until clearMemory or clearStored
            // runs.
            if (address == null) {
                try {
                    address = Pickles.getDefaultPickle().get(getPickleKey(), ConsigneeAddressListItemModel.class);
                } catch (Exception ignore) {
                }
            }
            return address;
        }

        void clearMemory() {
            address = null;
        }

        void clearStored() {
            address = null;
            Pickles.getDefaultPickle().remove(getPickleKey());
        }

        void setAddress(ConsigneeAddressListItemModel address) {
            this.address = address;
            // Writes through to storage as well as memory, so the address survives a later
            // clearMemory.
            Pickles.getDefaultPickle().put(getPickleKey(), address);
        }

        private String getPickleKey() {
            // Keyed by the current user's uid, read again on every access.
            return String.valueOf(UserManager.getInstance().getUid());
        }
    }
}
