package com.ralmevia.common.util.recorder;

import java.util.LinkedHashMap;

/**
 * The HTTP headers an upload address asks the file to be sent with, in the order the server gave.
 */
public class UploadAddressHeaderEntity {

    public LinkedHashMap<String, String> map = new LinkedHashMap<>();
}
