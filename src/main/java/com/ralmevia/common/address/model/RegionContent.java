/*
 * Gson target for region.json: provinces and cities arrive as two flat lists rather than a nested
 * tree.
 */
package com.ralmevia.common.address.model;

import com.meelive.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * The whole of assets/region.json: {"region": {"province": [...], "city": [...]}}.
 */
public class RegionContent implements ProguardKeep {
    public Region region;

    public static class Region implements ProguardKeep {
        public List<RegionBean> province;
        public List<RegionBean> city;
    }
}
