/*
 * Resolves the app's directory paths once from a Context and hands them out through static
 * getters. Each directory string ends in a separator. initPaths must run first, since the getters
 * return null until then. Many getters are aliases for the files or cache directory, and the file
 * getters build names inside the files directory. isAllowedPath checks whether a path resolves
 * inside any of the stored roots.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private static String filesDir;
    private static String cacheDir;
    private static String nativeLibDir;

    private static String downloadDir;
    private static String externalCacheDir;
    private static String picturesDir;

    /**
     * The flag is set before any directory work, so later calls return at once even if the first
     * call threw partway.
     */
    private static boolean initialized = false;

    public static void initPaths(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        File file;

        nativeLibDir = context.getApplicationInfo().nativeLibraryDir + File.separator;

        filesDir = context.getFilesDir().getAbsolutePath() + File.separator;
        file = new File(filesDir);
        // mkdirs also creates missing parents; its result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }

        cacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
        file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // External paths are used only when storage is mounted and the Downloads files dir, the
        // external cache dir and the storage root are all available.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null
                && context.getExternalCacheDir() != null
                && Environment.getExternalStorageDirectory() != null) {

            downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + File.separator;
            externalCacheDir = context.getExternalCacheDir().getAbsolutePath() + File.separator;

            // The pictures path is built by hand from the storage root and the public Pictures
            // folder name.
            picturesDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/" + Environment.DIRECTORY_PICTURES + "/";
        } else {
            // No usable external storage: fall back to internal directories
            file = new File(filesDir, Environment.DIRECTORY_DOWNLOADS);
            if (!file.exists()) {
                file.mkdirs();
            }
            downloadDir = file.getAbsolutePath() + File.separator;
            externalCacheDir = cacheDir;
            // picturesDir still points under the external storage root in this branch; only
            // downloads and cache fall back to internal directories.
            picturesDir = Environment.getExternalStorageDirectory() + "/" +
                    Environment.DIRECTORY_PICTURES + "/";
        }
    }

    public static String getFilesDir() {
        return filesDir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getNativeLibDir() {
        return nativeLibDir;
    }

    public static String getDownloadDir() {
        return downloadDir;
    }

    public static String getExternalCacheDir() {
        return externalCacheDir;
    }

    public static String getMv3PluginIniPath() {
        return new File(filesDir, "MV3Plugin.ini").getAbsolutePath();
    }

    public static String getArcPluginIniPath() {
        return new File(filesDir, "ArcPlugin.ini").getAbsolutePath();
    }

    public static String getCloudIniPath() {
        return new File(filesDir, "cloud.ini").getAbsolutePath();
    }

    public static String getDefaultCaCertPath() {
        // ServerConfig.isTestBuild picks the argument, so any build where it returns false gets
        // null.
        return getCaCertPath(ServerConfig.isTestBuild());
    }

    // The CA certificate path is only returned when the certificate is in use
    public static String getCaCertPath(boolean testServer) {
        return testServer ? new File(filesDir, "ca.crt").getAbsolutePath() : null;
    }

    public static String getPicturesDir() {
        return picturesDir;
    }
    public static void init(Context context) {
        initPaths(context);
    }

    public static String getRootDir() {
        return filesDir;
    }

    public static String getDataPath() {
        return filesDir;
    }

    public static String getBasePath(boolean create) {
        // Creates filesDir only when asked to and only after initPaths has set it.
        if (create && filesDir != null)
            new File(filesDir).mkdirs();
        return filesDir;
    }

    public static String getCachePath() {
        return cacheDir;
    }

    public static String getCacheDirectory() {
        return cacheDir;
    }

    public static String getP2pConfigPath() {
        return filesDir;
    }

    public static String getP2pCachePath() {
        return cacheDir;
    }

    /**
     * Directory of cached thumbnails, created on first use.
     */
    public static String getThumbnailDir() {
        // The thumb folder is checked on every call, so a deleted folder is recreated.
        File dir = new File(cacheDir, "thumb");
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getConfigFilePath() {
        return getMv3PluginIniPath();
    }

    public static String getPlayerConfigFile() {
        return getArcPluginIniPath();
    }

    public static String getHttpsCertFile() {
        return getDefaultCaCertPath();
    }

    public static String getHttpsCertFilePath() {
        return getDefaultCaCertPath();
    }

    // Purchase data lives in the data directory; its certificate is the CA certificate.
    public static String getPurchaseSource() {
        return filesDir;
    }

    public static String getPurchaseInfo() {
        return filesDir;
    }

    public static String getPurchaseKey(boolean testServer) {
        return getCaCertPath(testServer);
    }

    public static String getPurchaseDetail(boolean testServer) {
        return getCaCertPath(testServer);
    }

    public static String getAppKey() {
        return AppConfig.DefaultVideoSize.getKey();
    }

    public static String getAppSecret() {
        return AppConfig.DefaultVideoSize.getSecret();
    }

    /**
     * Whether a path lies inside one of the app's own directories.
     */
    public static boolean isAllowedPath(String path) {
        if (path == null)
            return false;
        // Roots that are not set yet are null and skipped below.
        String[] roots = {filesDir, cacheDir, downloadDir, externalCacheDir, picturesDir};
        try {
            // getCanonicalPath resolves ".", ".." and symbolic links, so a path is judged by where
            // it actually points.
            String canonical = new File(path).getCanonicalPath();
            for (String root : roots) {
                if (root == null)
                    continue;
                String rootCanonical = new File(root).getCanonicalPath();
                // The canonical root has no trailing separator, so one is added back for the
                // prefix test. This keeps a sibling such as "/a/files2" from matching the root
                // "/a/files".
                if (canonical.equals(rootCanonical)
                        || canonical.startsWith(rootCanonical + File.separator))
                    return true;
            }
        } catch (java.io.IOException e) {
            // A path that cannot be resolved counts as outside every root.
            return false;
        }
        return false;
    }
}
