/*
 * Uploads a local video file to YouTube synchronously. It reads the privacy status, title,
 * description, tags, file path and OAuth token from a Bundle and builds the video metadata. The
 * file is streamed as mp4 content and the insert runs on the calling thread. Its outcome or error
 * is handed to the UploadListener.
 */
package com.arcsoft.social.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouTubeUploader {

    public static void upload(Bundle bundle,UploadListener listener) {
        try {
            // This object is used to make YouTube Data API requests.
            NetHttpTransport httpTransport =  new NetHttpTransport();
            JacksonFactory jsonFactory = new JacksonFactory();
            // The initializer adds nothing; authorization comes from the token set on the insert
            // request below.
            YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {

                }
            }).build();

            Video video = new Video();
            VideoStatus status = new VideoStatus();
            status.setPrivacyStatus(bundle.getString("privacy"));
            video.setStatus(status);

            VideoSnippet snippet = new VideoSnippet();
            snippet.setTitle(bundle.getString("title"));
            snippet.setDescription(bundle.getString("description"));
            String tags = bundle.getString("videotag");
            // Spaces and semicolons become commas before the split, and empty pieces are dropped.
            // For example, "cat dog;;fun" becomes "cat,dog,,fun" and splits into cat, dog, an
            // empty string and fun. That yields the tags cat, dog and fun.
            if (tags != null && !"".equals(tags)) {
                List<String> tagsList = new ArrayList<>();
                tags = tags.replace(" ", ",");
                tags = tags.replace(";", ",");
                String[] t = tags.split(",");
                for (int i = 0; i < t.length; i++) {
                    if (!TextUtils.isEmpty(t[i]))
                        tagsList.add(t[i]);
                }
                snippet.setTags(tagsList);
            }
            video.setSnippet(snippet);

            File mediaFile = new File(bundle.getString("path"));
            InputStreamContent mediaContent = new InputStreamContent("video/mp4", new BufferedInputStream(new FileInputStream(mediaFile)));
            // Sets the content length from the file's size on disk.
            mediaContent.setLength(mediaFile.length());
            String partParam = "snippet,statistics,status";

            YouTube.Videos.Insert videoInsert = youtube.videos().insert(partParam, video, mediaContent);
            videoInsert.setOauthToken(bundle.getString("token"));
            // Blocks until the upload request finishes, so on Android this cannot run on the main
            // thread.
            Video resp = videoInsert.execute();
            // The success callback reports the returned video's watch URL.
            if(resp != null)
                listener.onComplete("youtube","https://www.youtube.com/watch?v=" + resp.getId());
            else
                listener.onError("youtube",null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onError("youtube",e);
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
            listener.onError("youtube",e);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onIOException("youtube",e);
        }

    }
}
