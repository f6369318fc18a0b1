/*
 * Decides whether the device can decode AVC video in hardware. A region setting can veto the check
 * outright. Otherwise the platform codec list is scanned, and the first non-software decoder that
 * advertises video/avc with a usable profile and level answers true. Each codec and type inspected
 * is logged.
 */
package com.arcsoft.privarex.player2;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;

public class PlayerUtils {

  /**
   * Returns true at the first qualifying decoder, and false once the whole list has been scanned
   * without a match. A qualifying decoder whose name contains OMX.TI makes the answer false at
   * once, even if a later codec would have passed.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static boolean supportsHwDecode() {
    boolean isHwSupport = false;
    if (!AppConfig.region.supportsHardwareDecode()) {
      Logger.debug("PlayerUtils", "Not support HW decode because of SDK_INT is " + Build.VERSION.SDK_INT);
      return isHwSupport;
    }

    int numcodecs = MediaCodecList.getCodecCount();
    for (int i = 0; i < numcodecs; i++) {
      MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
      // Codecs whose names contain OMX.google. are skipped, so software implementations never
      // count as hardware support.
      if (codecInfo.getName().contains("OMX.google.")) {
        continue;
      }

      //如果是解码器，判断是否支持avc类型的解码器
      if (!codecInfo.isEncoder()) {
        Logger.debug("PlayerUtils", "isSupportAVCHWCodeccodecInfo:Name = " + codecInfo.getName() + ",isEncoder:" + codecInfo.isEncoder());
        String[] types = codecInfo.getSupportedTypes();
        for (int j = 0; j < types.length; j++) {
          // A codec's types are read only up to its first non-video entry; later types of that
          // codec are not examined.
          if (!types[j].startsWith("video/")) {
            break;
          }
          Logger.debug("PlayerUtils", "isSupportAVCHWCodec, CodecType" + j + ": " + types[j]);
          if (types[j].compareTo("video/avc") == 0) {
            if ((types[j].contentEquals("video/avc")) || (types[j].contentEquals("video/3gpp")) || (types[j].contentEquals("video/sorenson")) || (types[j].contentEquals("video/mp4v-es")) || (types[j].contentEquals("video/mpeg2"))) {
              try {
                MediaCodecInfo.CodecCapabilities codecCap = codecInfo.getCapabilitiesForType(types[j]);
                if(codecCap == null){
                  Logger.debug("PlayerUtils", "isSupportAVCHWCodec codecCap is null");
                }else{
                  MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCap.profileLevels;
                  if (profileLevels != null) {
                    for (int k = 0; k < profileLevels.length; k++) {
                      Logger.debug("PlayerUtils", "isSupportAVCHWCodec, ProfileLevel-" + k + ":" + "," + "profile:" + profileLevels[k].profile + "," + "level:" + profileLevels[k].level);
                      // One advertised pair with both profile and level at zero or above is
                      // enough. An empty array, a null capabilities object or a thrown exception
                      // falls through to the continue below and moves on to the next type.
                      if ((0 <= profileLevels[k].profile) && (0 <= profileLevels[k].level)) {
                        if ((codecInfo.getName().contains("OMX.TI")) && (types[j].contentEquals("video/avc"))) {
                          return false;
                        }
                        isHwSupport = true;
                        Logger.debug("PlayerUtils", "support HW decode 2");
                        return isHwSupport;
                      }
                    }
                  } else {
                    Logger.debug("PlayerUtils", "isSupportAVCHWCodec profileLevels is null");
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              continue;
            }
            isHwSupport = true;
            Logger.debug("PlayerUtils", "support HW decode 1");
            return isHwSupport;
          }
        }
      }
    }
    Logger.error("PlayerUtils", "isSupportAVCHWCodec Out, not support HW decode");
    return isHwSupport;
  }

}
