package com.meelive.ingkee.network.upload;

/**
 * The party an upload is made for; the caller passes it along with the request.
 */
public interface UploadRequestor {
}
