/*
 * Uploads one local file to a server-supplied upload address as an RxJava stream. upload copies
 * the entity's filePath onto its nested UploadAddressEntity as fileLocalPath, then flatMaps into
 * uploadFile. uploadFile turns that address (url, method, headers) plus the file into a
 * ReqUploadParam and passes it, with the caller's UploadRequestor, to UploadManager.upload. The
 * nested UploadAddressEntity must already be filled in, for example from
 * UploadUtils.parseUploadAddress, because url, method and headers.map are read without checks.
 */
package com.ralmevia.common.util.recorder;

import com.meelive.ingkee.network.http.response.UploadResult;
import com.meelive.ingkee.network.upload.UploadManager;
import com.meelive.ingkee.network.upload.UploadRequestor;
import com.meelive.ingkee.network.upload.param.ReqUploadParam;

import java.io.File;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.functions.Func1;

public final class FileUploader {

    /**
     * The holder class is loaded only on the first getInstance call, and class loading gives one
     * INSTANCE even when several threads call it at once.
     */
    private static class SingletonHolder { // 懒汉式單例
        private static final FileUploader INSTANCE = new FileUploader();
    }

    private FileUploader() {
    }

    public static FileUploader getInstance() {
        return FileUploader.SingletonHolder.INSTANCE;
    }


    public Observable<UploadResult> upload(final UploadRequestor requestor, UploadFileEntity uploadFileEntity) {
        return Observable.just(uploadFileEntity)
                .map(new Func1<UploadFileEntity, UploadAddressEntity>() {
                    @Override
                    public UploadAddressEntity call(UploadFileEntity t) {
                        // This writes into the caller's address entity in place, so fileLocalPath
                        // stays set on it after the upload.
                        t.uploadAddressEntity.fileLocalPath = t.filePath;
                        return t.uploadAddressEntity;
                    }
                })
                .flatMap(new Func1<UploadAddressEntity, Observable<? extends UploadResult>>() {
                    @Override
                    public Observable<? extends UploadResult> call(UploadAddressEntity uploadAddressEntity) {
                        return uploadFile(uploadAddressEntity, requestor);
                    }
                });
    }


    static Observable<UploadResult> uploadFile(UploadAddressEntity uploadAddressEntity, final UploadRequestor requestor) {

        return Observable.just(uploadAddressEntity)
                .concatMap(new Func1<UploadAddressEntity, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(UploadAddressEntity uploadAddressEntity) {
                        ReqUploadParam param = new ReqUploadParam(uploadAddressEntity.url, new File(uploadAddressEntity.fileLocalPath));
                        param.method = uploadAddressEntity.method;
                        // Headers are copied into a fresh insertion-ordered map, so the request
                        // keeps the source map's iteration order and is not tied to later changes
                        // of the parsed entity.
                        param.headers(new LinkedHashMap<String, String>(uploadAddressEntity.headers.map));
                        return UploadManager.upload(requestor, param);
                    }
                });
    }


}
