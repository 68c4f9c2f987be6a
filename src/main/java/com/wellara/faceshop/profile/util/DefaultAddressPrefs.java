/*
 * Stores the chosen default address id in the app's default SharedPreferences, with a flag that
 * stays true until a default is first set. setDefaultAddressId or markFirstSettingDone clear the
 * flag, and indexOfDefaultAddress reads both values to place the saved id within a loaded list.
 */
package com.wellara.faceshop.profile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;

import java.util.List;

public class DefaultAddressPrefs {
    private static final String FIRST_SETTING_KEY = "first_setting";
    private static final String DEFAULT_ADDRESS_KEY = "default_address";

    public static boolean isFirstSetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FIRST_SETTING_KEY, true);
    }

    public static void markFirstSettingDone(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FIRST_SETTING_KEY, false);
        editor.apply();
    }

    /**
     * Returns -1 while the flag is still set, else the position of the saved id, else 0 when
     * nothing matches or the list is empty. Example: ids 7, 12, 30 with 12 saved gives 1; with 5
     * saved it gives 0.
     */
    public static int indexOfDefaultAddress(Context context, List<ConsigneeAddressListItemModel> entities) {
        if (isFirstSetting(context)) return -1;

        for (int i = 0; i < entities.size(); i++) {
            ConsigneeAddressListItemModel item = entities.get(i);
            if (item.addressId == getDefaultAddressId(context)) {
                return i;
            }
        }

        return 0;
    }

    public static int getDefaultAddressId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(DEFAULT_ADDRESS_KEY, 0);
    }

    /**
     * Flag and id go through one editor and one apply, so both change in memory together; apply
     * writes to disk in the background.
     */
    public static void setDefaultAddressId(Context context, int addressId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (isFirstSetting(context)) {
            editor.putBoolean(FIRST_SETTING_KEY, false);
        }
        editor.putInt(DEFAULT_ADDRESS_KEY, addressId);
        editor.apply();
    }

}
