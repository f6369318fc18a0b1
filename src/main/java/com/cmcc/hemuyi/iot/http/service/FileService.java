package com.cmcc.hemuyi.iot.http.service;

import b.a.f_2;

import com.cmcc.hemuyi.iot.http.response.UploadRsp;

import java.util.List;

import okhttp3.ab;
import okhttp3.w;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Multipart uploads. Named parts take ab bodies, and w.b_2 parts carry their own headers, so they
 * are passed without a name.
 */
public interface FileService {
    @Multipart
    @POST
    f_2<UploadRsp> uploadImage(@Url String str, @Part("file1") ab abVar, @Part("token") ab abVar2, @Part w.b_2 filePart);

    /**
     * The token goes once as a named part, and each list element becomes its own part. An empty
     * list sends only the token.
     */
    @Multipart
    @POST
    f_2<UploadRsp> uploadImageList(@Url String str, @Part("token") ab abVar, @Part List<w.b_2> list);
}
