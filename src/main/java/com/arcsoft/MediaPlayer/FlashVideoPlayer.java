package com.arcsoft.MediaPlayer;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public class FlashVideoPlayer extends ArcMediaPlayer {

    /**
     * Rebuilds the Uri from the stripped string, so the result has no scheme; any other scheme
     * returns the same Uri object.
     */
    private Uri replaceUri(Uri uri)
    {
        String scheme = uri.getScheme();
        if( "http".equals(scheme) || "https".equals(scheme)){
            return Uri.parse(replaceUrl(uri.toString()));
        }else{
            return uri;
        }

    }

    private String replaceUrl(String url)
    {
        String newUrl = "";
        if(url.startsWith("http://")){
            newUrl += url.substring(7);
        } else if(url.startsWith("https://")){
            newUrl += url.substring(8);
        } else {
            newUrl = url;
        }
        return newUrl;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        super.setDataSource(context, replaceUri(uri), headers);
    }

    /**
     * Both String overloads strip the URL themselves, because they call the superclass rather than
     * one another.
     */
    @Override
    public void setDataSource(String url, Map<String, String> headers) {
        super.setDataSource(replaceUrl(url), headers);
    }

    @Override
    public void setDataSource(String url) {
        super.setDataSource(replaceUrl(url));
    }
}
