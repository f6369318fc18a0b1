/*
 * Downloads one update package on a new thread and checks it against an expected MD5. download
 * streams the URL into the target file, reports status 2 with a percentage after each read, and
 * finishes by reporting 3 when the saved file's MD5 matches, 4 when cancelled or 5 on failure.
 * UpdateManager also calls verifyPackage to reuse a file already on disk. The cancelled flag is
 * shared by every download started on this instance.
 */
package com.arcsoft.privarex.update;

import com.arcsoft.privarex.Logger;
import com.arcsoft.util.FileMd5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdatePackageDownloader {
	private int connectTimeout = 30 * 1000;
	private int readTimeout = 30 * 1000;
	boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}
	
	public void download(final String url,final String downloadPath,final String md5,final DownloadProgressListener listener){
	    if(downloadPath == null || "".equals(downloadPath)){
	      return;
	    }
        final File file = new File(downloadPath);
	    // Reset at the start of each download, so a cancel() made before this call has no effect.
	    cancelled = false;
		Thread downloadThread = new Thread() {

			@Override
			public void run() {
				URL updateUrl;
				HttpURLConnection conn = null;
				try {
					updateUrl = new URL(url);
					conn = (HttpURLConnection) updateUrl.openConnection();
					int len = 0;
					byte[] bs = new byte[1024];
					File tempDir = file.getParentFile();
					if ( null == tempDir ) {
					    listener.onProgress(5, 0);
					    return ;
					}
					else if ( false == tempDir.exists() ) {
						tempDir.mkdir();
					}
					
					// A missing or zero content length skips the transfer; a file that already
					// exists at the path is still checked below and can be reported as complete.
					long contentLength = conn.getContentLength();
					if (contentLength > 0) {
						InputStream is = conn.getInputStream();
						FileOutputStream os = null;
						if (is != null) {
							os = new FileOutputStream(file);
							long fileLength = 0;
							// cancel() stops the loop between reads, and the partial file is
							// deleted below.
							while (!cancelled && (len = is.read(bs)) != -1) {
								os.write(bs, 0, len);
								fileLength += len;
								// Example: 524288 of 1048576 bytes gives 50. Multiplying as a long
								// keeps fileLength * 100 from overflowing an int.
								int progress = (int) (fileLength * 100L / contentLength);
								listener.onProgress(2, progress);
							}
						}

						if( os != null ) {
						    os.flush();
						    os.close();
						}
					}
				
					
					if ( cancelled ) {
					  if(file.exists()){
					    file.delete();
					  }
						listener.onProgress(4, 0);
					}
					else if( file.exists() ){
                        //validate md5
                        boolean exist=verifyPackage(downloadPath, md5);
                        if(exist){
                            Logger.info("DownloadUpdatePackage", "download update package complete");
                            listener.onProgress(3, 0);
                        }else{
                            file.delete();
                            Logger.info("DownloadUpdatePackage", "download update package failed");
                            listener.onProgress(5, 0);
                        }
                    }else{
						if(file.exists()){
							file.delete();
						}
                    	listener.onProgress(5, 0);
                    }
					
				} catch (Exception e) {
					e.printStackTrace();
                    Logger.info("DownloadUpdatePackage", "download update package failed: "+e.getMessage());
                    if(file.exists()){
                        file.delete();
                    }
                    listener.onProgress(5, 0);
				}
			}

		};
		downloadThread.start();
	
	}
	
	/**
	 * Returns true only when the file exists and its computed MD5 equals md5, ignoring case. A
	 * null md5, a missing parent folder or an exception during hashing gives false.
	 */
	public boolean verifyPackage(String filepath,String md5){
	    if ( null == filepath || filepath.length() == 0) {
	      return false;
	    }
        File file = new File(filepath);
        File folder = file.getParentFile();
        if ( null == folder || !folder.exists() ) {
            return false;
        }
        
        boolean exist = false;
        try {
            if (file.exists()) {
                String fileMD5 = FileMd5.computeMd5(file);
                Logger.info("DownloadUpdatePackage", "isFileExists: " + "md5=" + fileMD5 +", fileMD5="+md5);
                if (fileMD5 != null && fileMD5.equalsIgnoreCase(md5)) {
                    exist = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
	}

}
