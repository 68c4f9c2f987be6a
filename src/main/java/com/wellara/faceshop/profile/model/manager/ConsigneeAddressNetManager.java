/*
 * Builds the shipping-address requests and hands them to NetworkClient, returning each Observable
 * without subscribing. Each write method copies fields from a ConsigneeAddressListItemModel into a
 * request parameter object; the list is read with GET, while add, update and delete all use POST.
 * Response types differ: the list yields a ConsigneeAddressModel, add yields one address item, and
 * update and delete yield only a bare BaseModel.
 */
package com.wellara.faceshop.profile.model.manager;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.network.NetworkClient;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressOneItemModel;
import com.wellara.faceshop.profile.model.param.AddConsigneeAddressParam;
import com.wellara.faceshop.profile.model.param.ConsigneeAddressListParam;
import com.wellara.faceshop.profile.model.param.DelConsigneeAddressParam;
import com.wellara.faceshop.profile.model.param.UpdateConsigneeAddressParam;
import com.meelive.ingkee.network.http.result.HttpResult;

import rx.Observable;

/**
 * 收货地址管理，网络部分
 */
public class ConsigneeAddressNetManager {

    /**
     * 获取收货地址列表
     */
    public static Observable<HttpResult<ConsigneeAddressModel>> fetchAddressList(int page) {
        // HttpResult is given the target class so the body is parsed into ConsigneeAddressModel,
        // whose info.list holds the addresses.
        Observable<HttpResult<ConsigneeAddressModel>> observable = NetworkClient.get(new ConsigneeAddressListParam(), new HttpResult(ConsigneeAddressModel.class), (byte) 0);
        return observable;
    }


    /**
     * 添加收货地址
     */
    public static Observable<HttpResult<ConsigneeAddressOneItemModel>> addAddress(ConsigneeAddressListItemModel item) {
        // Only province, city, address, mobile and consignee are sent; addressId, userId, the
        // display names and isDefault are left out.
        AddConsigneeAddressParam param = new AddConsigneeAddressParam();
        param.province = item.provinceId;
        param.city = item.cityId;
        param.address = item.address;
        param.mobile = item.mobile;
        param.consignee = item.consignee;
        Observable<HttpResult<ConsigneeAddressOneItemModel>> observable = NetworkClient.post(param, new HttpResult(ConsigneeAddressOneItemModel.class), (byte) 0);
        return observable;
    }

    /**
     * 编辑收货地址信息
     */
    public static Observable<HttpResult<BaseModel>> updateAddress(ConsigneeAddressListItemModel item) {
        UpdateConsigneeAddressParam param = new UpdateConsigneeAddressParam();
        // Unlike add, update also sends address_id to identify the record being edited; the other
        // fields sent match addAddress.
        param.address_id = item.addressId;
        param.province = item.provinceId;
        param.city = item.cityId;
        param.address = item.address;
        param.mobile = item.mobile;
        param.consignee = item.consignee;
        Observable<HttpResult<BaseModel>> observable = NetworkClient.post(param, new HttpResult(BaseModel.class), (byte) 0);
        return observable;
    }

    /**
     * 删除收货地址信息
     */
    public static Observable<HttpResult<BaseModel>> deleteAddress(int address_id) {
        // Delete sends only the id; the result is a bare BaseModel, so callers check success, not
        // data.
        DelConsigneeAddressParam param = new DelConsigneeAddressParam();
        param.address_id = address_id;
        Observable<HttpResult<BaseModel>> observable = NetworkClient.post(param, new HttpResult(BaseModel.class), (byte) 0);
        return observable;
    }

}
