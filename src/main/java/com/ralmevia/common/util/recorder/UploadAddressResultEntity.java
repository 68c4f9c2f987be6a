package com.ralmevia.common.util.recorder;

import com.ralmevia.common.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a request for upload addresses: one address per file asked for, in the
 * order of the request.
 */
public class UploadAddressResultEntity extends BaseModel {

    public List<UploadAddressEntity> response = new ArrayList<>();
}
