package com.ralmevia.common.util.recorder;

import java.util.LinkedHashMap;

/**
 * The form fields an upload address names, in the order the server gave.
 */
public class UploadAddressFormEntity {

    public LinkedHashMap<String, String> map = new LinkedHashMap<>();
}
