package com.wellara.faceshop.store.bean;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.ralmevia.common.base.BaseModel;

import java.util.List;

/**
 * One page of a shop's goods; the items sit in info.list.
 */
public class StoreListBean extends BaseModel {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements ProguardKeep {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }
}
