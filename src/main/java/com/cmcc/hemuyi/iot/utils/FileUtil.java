/*
 * Turns a content or file Uri into a filesystem path and writes bitmaps to files. getPath picks a
 * strategy by Uri kind. Document Uris from the external storage, downloads and media providers are
 * told apart by authority. Each is then either mapped straight to a path or turned into a content
 * Uri plus selection, which getDataColumn queries for its "_data" column. Plain content Uris go to
 * getDataColumn unchanged, and file Uris yield their path; null means the Uri could not be
 * resolved.
 */
package com.cmcc.hemuyi.iot.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * Each of these three checks compares the Uri authority to one fixed provider authority; a
     * null authority gives false because equals is called on the literal.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    /**
     * Reads the "_data" column of the first matching row only, and gives null when the resolver
     * returns no cursor or no row matches. If the provider lacks that column,
     * getColumnIndexOrThrow throws IllegalArgumentException to the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};

        String result;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, (String)null);
            if(cursor == null) {
                return null;
            }

            if(!cursor.moveToFirst()) {
                return null;
            }

            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            result = cursor.getString(columnIndex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return result;
    }

    /**
     * The DocumentsContract calls need API 19, and the isKitKat test short-circuits before any of
     * them runs on older versions.
     */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        if(isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            String documentId;
            String str;
            if(isExternalStorageDocument(uri)) {
                documentId = DocumentsContract.getDocumentId(uri);
                str = ":";
                // Ids have the form volume:relative, so "primary:DCIM/a.jpg" gives "<external
                // storage dir>/DCIM/a.jpg"; volumes other than primary fall through to the null at
                // the end.
                String[] split = documentId.split(str);
                String type = split[0];
                String primary = "primary";
                if(primary.equalsIgnoreCase(type)) {
                    String path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    return path;
                }
            } else {
                Uri contentUri;
                if(isDownloadsDocument(uri)) {
                    documentId = DocumentsContract.getDocumentId(uri);
                    str = "content://downloads/public_downloads";
                    contentUri = Uri.parse(str);
                    // A "raw:" id already holds a path: "raw:/sdcard/Download/x.pdf" returns
                    // "/sdcard/Download/x.pdf" once the four prefix characters are dropped.
                    if(documentId.startsWith("raw:")) {
                        return documentId.substring(4);
                    }
                    // Ids that are not purely numeric cannot be resolved here.
                    Uri downloadUri;
                    try {
                        downloadUri = ContentUris.withAppendedId(contentUri, Long.parseLong(documentId));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    return getDataColumn(context, downloadUri, (String)null, (String[])null);
                }

                if(isMediaDocument(uri)) {
                    documentId = DocumentsContract.getDocumentId(uri);
                    str = ":";
                    // Media ids look like "image:17": the part before the colon picks the
                    // MediaStore table, and the part after is matched as _id, giving selection
                    // _id=? with argument "17".
                    String[] split = documentId.split(str);
                    String type = split[0];
                    String key = "image";
                    String candidate;
                    if(key.equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        candidate = "video";
                        if(candidate.equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            candidate = "audio";
                            if(candidate.equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                // An unknown type leaves contentUri null, and no query is made.
                                contentUri = null;
                            }
                        }
                    }

                    if(contentUri == null) {
                        return null;
                    }
                    key = "_id=?";
                    candidate = split[1];
                    String[] selectionArgs = new String[]{candidate};
                    return getDataColumn(context, contentUri, key, selectionArgs);
                }
            }

            return null;
        } else {
            String scheme;
            String path;
            // Uris that are not documents, and every Uri below API 19, go by scheme, compared
            // case-insensitively; schemes other than content and file give null.
            if("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, (String)null, (String[])null);
            } else {
                scheme = "file";
                String uriScheme = uri.getScheme();
                if(scheme.equalsIgnoreCase(uriScheme)) {
                    path = uri.getPath();
                    return path;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Saves bitmap as PNG at filepath and returns filepath on success. An existing file is not
     * overwritten: its path is returned with nothing written. Missing parent directories are
     * created first, and a failed open or write is printed and gives null.
     */
    public static String copyBitmapToFile(Bitmap bitmap, String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
            File path = file.getParentFile();
            path.mkdirs();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                return filepath;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        return filepath;
    }
}
