package com.meelive.ingkee.network.download.param;

/**
 * What to download and where to: the file is written as {@code folder/fileName}.
 */
public class ReqDonwloadParam {

    public final String url;

    public String folder;

    public String fileName;

    public ReqDonwloadParam(String url) {
        this.url = url;
    }
}
