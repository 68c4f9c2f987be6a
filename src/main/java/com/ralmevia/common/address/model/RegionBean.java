package com.ralmevia.common.address.model;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * One entry of the region tree in assets/region.json: a province, city or district, linked to
 * the entry above it by parent_id.
 */
public class RegionBean implements ProguardKeep {
    public int region_id;
    public int parent_id;
    public String region_name;
}
