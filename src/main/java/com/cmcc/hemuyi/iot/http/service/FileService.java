package com.cmcc.hemuyi.iot.http.service;

import io.reactivex.Flowable;

import com.cmcc.hemuyi.iot.http.response.UploadRsp;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Multipart uploads. Named parts take RequestBody bodies, and MultipartBody.Part parts carry their own headers, so they
 * are passed without a name.
 */
public interface FileService {
    @Multipart
    @POST
    Flowable<UploadRsp> uploadImage(@Url String url, @Part("file1") RequestBody file, @Part("token") RequestBody token, @Part MultipartBody.Part filePart);

    /**
     * The token goes once as a named part, and each list element becomes its own part. An empty
     * list sends only the token.
     */
    @Multipart
    @POST
    Flowable<UploadRsp> uploadImageList(@Url String url, @Part("token") RequestBody token, @Part List<MultipartBody.Part> list);
}
