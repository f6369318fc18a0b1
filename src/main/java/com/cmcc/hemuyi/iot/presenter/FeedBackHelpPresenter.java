/*
 * Presenter for the help-and-feedback screen. It submits feedback, requests an upload token and
 * uploads images, and it turns each network result into a call on the attached view. Every request
 * goes through the ManagementHelper singleton with a NormalCallBack, and the resulting
 * subscription is handed to addSubscribe from RxPresenter. Results reach the view only while mView
 * is non-null, so a reply that arrives when mView is null is dropped. The token that getImageToken
 * delivers through returnToken is the first argument of uploadImage and uploadImageList, so it has
 * to be obtained before uploading.
 */
package com.cmcc.hemuyi.iot.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.privarex.andlink.model.ImageInfo;
import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.file.UploadListener;
import com.cmcc.hemuyi.iot.http.request.AddFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.request.GenUploadTokenReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.GenUploadTokenRsp;
import com.cmcc.hemuyi.iot.http.response.UploadRsp;
import com.cmcc.hemuyi.iot.presenter.contact.FeedBackContact;
import com.cmcc.hemuyi.iot.utils.BitmapUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.common.base.log.LogUtil;

public class FeedBackHelpPresenter extends RxPresenter<FeedBackContact.View> implements FeedBackContact.Presenter {

    @Override
    public void addHelpFeedback(AddFeedBackHelpReq helpReq) {

        // Three outcomes reach the view: a successful response calls addFeedBackSuccess, a
        // response whose isSuccess is false passes its server message to addFeedBackFail, and a
        // null response passes a fixed failure text to the same method.
        addSubscribe(ManagementHelper.getInstance().addHelpFeedback(helpReq, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        if (mView != null) {
                            mView.addFeedBackSuccess();
                        }
                    } else {
                        if (mView != null) {
                            mView.addFeedBackFail(response.getResultMsg());
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.addFeedBackFail("反馈失败~");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Transport errors use the same failure callback as rejected responses, so the
                // view sees one method for both kinds of failure.
                if (mView != null) {
                    mView.addFeedBackFail(errorMsg);

                }
            }
        }));
    }

    @Override
    public void queryHelpFeedbackList() {

    }

    @Override
    public void getImageToken() {
        addSubscribe(ManagementHelper.getInstance().genUploadToken(new GenUploadTokenReq(), new NormalCallBack<GenUploadTokenRsp>() {
            @Override
            public void onNext(GenUploadTokenRsp tokenRsp) {
                // A null token response is ignored, and the view then gets neither returnToken nor
                // showError.
                if (tokenRsp != null) {
                    if (mView != null) {
                        mView.returnToken(tokenRsp.token);

                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        }));
    }

    @Override
    public void uploadImageRequest() {

    }

    /**
     * Builds one multipart body from the images, skipping null or blank paths. Each image is
     * compressed into the upload folder first, and the compressed copy is what gets attached.
     * Every part shares the field name "file". An empty list, or one with only blank paths,
     * gives null (no images to send), since build() rejects a body with no parts.
     */
    public RequestBody filesToMultipartBody(List<ImageInfo> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        boolean hasPart = false;
        for (ImageInfo file : files) {
            if (file.getImagePath() != null && file.getImagePath().trim().length() > 0) {
                //压缩和发送
                Bitmap bitmap = BitmapFactory.decodeFile(file.getImagePath());
                // The compressed copy keeps the source file name. lastIndexOf finds the last slash
                // and substring keeps it, so a path such as /sdcard/DCIM/a.jpg gives
                // FULLPATH_UPLOAD_IMAGES + "/a.jpg". A path with no slash makes lastIndexOf return
                // -1, and substring then throws.
                String imgPath = ExtraConstantCode.FULLPATH_UPLOAD_IMAGES + file.getImagePath().substring(file.getImagePath().lastIndexOf("/"));
                BitmapUtil.compressBitmap(bitmap, imgPath);
                // create RequestBody instance from file
                File needCompressFile = new File(imgPath);
                // The body reads the compressed copy written above, not the original image, so
                // that copy must exist at imgPath when the body is sent.
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), needCompressFile);

                builder.addFormDataPart("file", needCompressFile.getName(), requestFile);
                hasPart = true;
            }
        }
        return hasPart ? builder.build() : null;
    }


    /**
     * Uploads one image. The file is compressed into the upload folder under its own name (the
     * same path rule as filesToMultipartBody), wrapped as a single form part named "file", and
     * sent with the token and the compressed path. The image path must be non-null and contain a
     * slash, because this method does no blank check, unlike the list builders.
     */
    public void uploadImage(String token, ImageInfo img) {
        LogUtil.debug("token" + token);
        //压缩和发送
        Bitmap bitmap = BitmapFactory.decodeFile(img.getImagePath());
        String imgPath = ExtraConstantCode.FULLPATH_UPLOAD_IMAGES + img.getImagePath().substring(img.getImagePath().lastIndexOf("/"));
        BitmapUtil.compressBitmap(bitmap, imgPath);

        // Progress is only logged, and the view receives no progress callbacks.
        UploadListener listener = new UploadListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                Log.e("uploadImage Progress", "bytesWritten=" + bytesWritten + ",contentLength=" + contentLength);
            }
        };

        File file = new File(imgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Log.e("uploadImage request", "filepath:" + file.getPath() + "filename=" + file.getName());

        addSubscribe(ManagementHelper.getInstance().uploadImage(listener, imgPath, token, body,
                new NormalCallBack<UploadRsp>() {
                    @Override
                    public void onNext(UploadRsp uploadRsp) {
                        // The response is serialised with Gson only for the log, and the object
                        // itself is what uploadSuccess receives. A null response produces no view
                        // call.
                        if (uploadRsp != null) {
                            Gson gson = new Gson();
                            Log.e("uploadImage onNext", gson.toJson(uploadRsp));
                            if (mView != null) {
                                mView.uploadSuccess(uploadRsp);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("uploadImage onError", TextUtils.isEmpty(errorMsg) ? "null string " : errorMsg);
                        // A null or empty error is replaced by an empty string before
                        // uploadFailed, so the view never receives null here.
                        errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                        if (mView != null) {
                            mView.uploadFailed(errorMsg);
                        }
                    }
                }));
    }

    /**
     * Sends every non-blank image path in one request. Unlike uploadImage, the files are attached
     * as they are, without compression, and each one gets its own field name.
     */
    public void uploadImageList(String token, List<ImageInfo> imgList) {
        UploadListener listener = new UploadListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                Log.e("uploadImage Progress", "bytesWritten=" + bytesWritten + ",contentLength=" + contentLength);
            }
        };
        List<MultipartBody.Part> params = new ArrayList<>();
        // Counts only accepted images, so field names stay consecutive: the paths a, blank, b give
        // the parts file0 and file1.
        int i = 0;
        for (ImageInfo file : imgList) {
            if (file.getImagePath() != null && file.getImagePath().trim().length() > 0) {
                LogUtil.debug("token" + token);
                File needCompressFile = new File(file.getImagePath());
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), needCompressFile);
                MultipartBody.Part formData = MultipartBody.Part.createFormData("file" + i, needCompressFile.getName(), requestFile);
                params.add(formData);
                Log.e("uploadImage request", "filepath:" + needCompressFile.getPath() + ", filename=" + needCompressFile.getName());
                i++;
            }
        }

        // Unlike filesToMultipartBody, an empty or all-blank list is not turned into null here.
        // The empty parts list is still passed to uploadImageList.
        addSubscribe(ManagementHelper.getInstance().uploadImageList(listener, token,
                new NormalCallBack<UploadRsp>() {
                    @Override
                    public void onNext(UploadRsp uploadRsp) {
                        // Results go through the same uploadSuccess and uploadFailed view methods
                        // as uploadImage, so the view cannot tell which upload produced them.
                        if (uploadRsp != null) {
                            Gson gson = new Gson();
                            Log.e("uploadImage onNext", gson.toJson(uploadRsp));
                            if (mView != null) {
                                mView.uploadSuccess(uploadRsp);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("uploadImage onError", TextUtils.isEmpty(errorMsg) ? "null string " : errorMsg);
                        errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                        if (mView != null) {
                            mView.uploadFailed(errorMsg);
                        }
                    }
                }, params));
    }
}
