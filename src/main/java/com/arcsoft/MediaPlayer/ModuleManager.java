/*
 * Builds a table that maps (module type, subtype) integer pairs to native plugin library names,
 * then turns it into either a list of shared-library file names or a plugin configuration file.
 * The constructor fills three maps: general player modules, chosen by a fixed feature list and the
 * running SDK level; decoders, chosen by the caller's codec subtype list; and file parsers, chosen
 * by the caller's parser subtype list. QueryRequiredModules and GenerateConfigFile only read those
 * maps, so after construction they can be called in any order and as often as needed. The CPU
 * architecture is detected once per class load, and GenerateConfigFile uses it to pick
 * architecture-specific decoder and parser builds.
 */
package com.arcsoft.MediaPlayer;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Instances are only usable through the three-list constructor, and no other method changes the
 * maps it fills.
 */
public class ModuleManager {
    /**
     * Public values that a caller places in the parser and codec lists given to the constructor.
     * The codec and parser map keys use these same values as subtypes, and GenerateConfigFile
     * writes them out as decimal SubType numbers.
     */
    public static final int MOUDLE_TYPE_FILE_PARSER = 0x70736572;
    public static final int FILE_PARSER_SUBTYPE_ALL = 0x70616c6c;
    public static final int FILE_PARSER_SUBTYPE_MP4 = 0x6d703420;
    public static final int FILE_PARSER_SUBTYPE_FLV = 0x666c7620;
    public static final int FILE_PARSER_SUBTYPE_AVI = 0x61766920;
    public static final int FILE_PARSER_SUBTYPE_MKV = 0x6d6b7620;
    public static final int FILE_PARSER_SUBTYPE_RM = 0x726d2020;
    public static final int FILE_PARSER_SUBTYPE_ASF_STREAMING = 0x61736620;
    public static final int FILE_PARSER_SUBTYPE_OGG = 0x6f676720;
    public static final int FILE_PARSER_SUBTYPE_AAC = 0x61616320;
    public static final int FILE_PARSER_SUBTYPE_MP3 = 0x6d703320;
    public static final int FILE_PARSER_SUBTYPE_MP2 = 0x6d703220;
    public static final int FILE_PARSER_SUBTYPE_TS = 0x74732020;
    public static final int FILE_PARSER_SUBTYPE_FLAC = 0x666c6163;
    public static final int CODEC_SUBTYPE_MP43 = 0x6d703433;
    public static final int CODEC_SUBTYPE_MP4V = 0x6d703476;
    public static final int CODEC_SUBTYPE_ALL = 0x7fffffff;
    public static final int CODEC_SUBTYPE_H265 = 0x68657663;
    public static final int CODEC_SUBTYPE_H264 = 0x32363420;
    public static final int CODEC_SUBTYPE_H263 = 0x32363320;
    public static final int CODEC_SUBTYPE_DIVX3 = 0x64697633;
    public static final int CODEC_SUBTYPE_DIVX = 0x64697678;
    public static final int CODEC_SUBTYPE_XVID = 0x78766964;
    public static final int CODEC_SUBTYPE_MPEG4 = 0x6d347673;
    public static final int CODEC_SUBTYPE_MPEG4ASP = 0x6d347661;
    public static final int CODEC_SUBTYPE_MPEG2 = 0x6d706732;
    public static final int CODEC_SUBTYPE_MPEG1 = 0x6d706731;
    public static final int CODEC_SUBTYPE_MJPEG = 0x6d6a7067;
    public static final int CODEC_SUBTYPE_VP6A = 0x76703661;
    public static final int CODEC_SUBTYPE_VP6F = 0x76703666;
    public static final int CODEC_SUBTYPE_VP8 = 0x76703820;
    public static final int CODEC_SUBTYPE_WMV1 = 0x776d7631;
    public static final int CODEC_SUBTYPE_WMV2 = 0x776d7632;
    public static final int CODEC_SUBTYPE_WMV3 = 0x776d7633;
    public static final int CODEC_SUBTYPE_WMV7 = 0x776d7637;
    public static final int CODEC_SUBTYPE_WMV8 = 0x776d7638;
    public static final int CODEC_SUBTYPE_WMV9 = 0x776d7639;
    public static final int CODEC_SUBTYPE_AAC = 0x61616320;
    public static final int CODEC_SUBTYPE_AC3 = 0x61633320;
    public static final int CODEC_SUBTYPE_MP2 = 0x6d703220;
    public static final int CODEC_SUBTYPE_MP3 = 0x6d703320;
    public static final int CODEC_SUBTYPE_OGG = 0x6f676720;
    public static final int CODEC_SUBTYPE_IMAADPCM = 0x696d6161;
    public static final int CODEC_SUBTYPE_LPCM = 0x7766646c;
    public static final int CODEC_SUBTYPE_AMRNB = 0x616d726e;
    public static final int CODEC_SUBTYPE_AMRWB = 0x616d7277;
    public static final int CODEC_SUBTYPE_DENT_AC3 = 0x646e6574;
    public static final int CODEC_SUBTYPE_WMA = 0x776d6120;
    public static final int CODEC_SUBTYPE_WMA9PRO = 0x776d3970;
    public static final int CODEC_SUBTYPE_DX50 = 0x64783530;
    public static final int CODEC_SUBTYPE_QCELP = 0x71637020;
    public static final int CODEC_SUBTYPE_FLAC = 0x666c6163;
    public static final int CODEC_SUBTYPE_S263 = 0x73323633;
    public static final int CODEC_SUBTYPE_RV10 = 0x52563130;
    public static final int CODEC_SUBTYPE_RV20 = 0x52563230;
    public static final int CODEC_SUBTYPE_RV30 = 0x52563330;
    public static final int CODEC_SUBTYPE_RV40 = 0x52563430;
    public static final int CODEC_SUBTYPE_G726 = 0x37323620;
    public static final int CODEC_SUBTYPE_RAAC = 0x72616163;
    public static final int CODEC_SUBTYPE_RACP = 0x72616370;
    public static final int CODEC_SUBTYPE_RCOOK = 0x636f6f6b;
    /**
     * Module types and subtypes for the general module map. Like the public values, they only
     * serve as keys and end up as the Type and SubType numbers of the generated configuration.
     */
    private static final int MODULE_TYPE_SPLITTER = 0x73706c74;
    private static final int SPLITTER_SUBTYPE_GENERAL = 0x73706c74;
    private static final int SPLITTER_SUBTYPE_RTSP = 0x61736d65;
    private static final int SPLITTER_SUBTYPE_MULTISOURCE = 0x6d756c73;
    private static final int MODULE_TYPE_VIDEORENDER = 0x7672656e;
    private static final int VIDEORENDER_SUBTYPE_PS = 0x76707372;
    private static final int VIDEORENDER_SUBTYPE_GLES = 0x676c6573;
    private static final int VIDEORENDER_SUBTYPE_NS = 0x766e7372;
    private static final int VIDEORENDER_SUBTYPE_NS_ECLAIR = 0x6e726563;
    private static final int VIDEORENDER_SUBTYPE_NS_FROYO = 0x6e726679;
    private static final int VIDEORENDER_SUBTYPE_NS_GB = 0x6e726762;
    private static final int VIDEORENDER_SUBTYPE_NS_ICS = 0x6e737234;
    private static final int MODULE_TYPE_VIDEOREADER = 0x76726472;
    private static final int VIDEOREADER_SUBTYPE_SW = 0x00007377;
    private static final int VIDEOREADER_SUBTYPE_HW = 0x00006877;
    private static final int VIDEOREADER_SUBTYPE_MC = 0x61726d63;
    private static final int MODULE_TYPE_MUXER = 0x6d757872;
    private static final int MUXER_SUBTYPE_MP4 = 0x6d703420;
    private static final int MUXER_SUBTYPE_3G2 = 0x6d703420;
    private static final int MUXER_SUBTYPE_3GP = 0x33677020;
    private static final int MUXER_SUBTYPE_TS = 0x74732020;
    private static final int MODULE_TYPE_VIDEOWRITER = 0x76777472;
    private static final int VIDEOWRITER_SUBTYPE_HW = 0x00776877;
    private static final int DISPLAY_SUBTYPE_DISPLAY = 0x64697370;
    private static final int MODULE_TYPE_AUDIOOUTPUT = 0x616f7574;
    private static final int AUDIOUTPUT_SUBTYPE_PCM = 0x70636d20;
    private static final int MODULE_TYPE_VIDEOREADER_AMLOGIC = 0x616d6877;
    private static final int MODULE_TYPE_VIDEOREADER_QCOM8K_ICS = 0x76723166;
    private static final int MODULE_TYPE_PLAYER = 0x706c7972;
    private static final int PLAYER_SUBTYPE_PLAYER = 0x706c7972;
    private static final int PLAYER_SUBTYPE_RTPLAYER = 0x7274706c;
    private static final int MODULE_TYPE_OUTPUTSTREAM = 0x6d6f7073;
    private static final int OUTPUTSTREAM_SUBTYPE_OUTPUTSTREAM = 0x6d6f7073;
    private static final int MODULE_TYPE_DISPLAY = 0x64697370;
    private static final int MODULE_TYPE_VIDEORENDER_ICS = 0x76726963;
    private static final int MODULE_TYPE_VIDEORENDER_JBMR1 = 0x76726a6d;
    private static final int MODULE_TYPE_DECODER = 0x64656364;
    private static final int MODULE_TYPE_ENCODER = 0x656e6364;
    private static final int MODULE_TYPE_TRANSCODER = 0x74727364;
    private static final int MODULE_TYPE_THUMBNAIL = 0x6774686e;
    private static final int THUMBNAIL_SUBTYPE_THUMBNAIL = 0x6774686e;
    private static final int MODULE_TYPE_MARSHMALLOW = 0x76726d6d;
    /**
     * Prepended to every library base name held in the maps, so a base name "h264dec" becomes
     * ARC_MODULE_PREFIX + "h264dec" + ".so" in both output methods.
     */
    private static String ARC_MODULE_PREFIX = "libmv3_";
    /**
     * Evaluated once in the static initializer, so /proc/cpuinfo is read at most once per class
     * load and every instance shares the result.
     */
    private static E_ARCH_TYPE mArchType = getCPUArchType();
    /**
     * Maps each general module key to a library base name without prefix or ".so". Several keys
     * share one name: the RTPLAYER player entry and the PCM audio output entry both point at
     * "rtplayer". That sharing is why QueryRequiredModules drops duplicate file names.
     */
    private HashMap<ArcPlayerModuleInfo, String> mModuleMap = new HashMap<ArcPlayerModuleInfo, String>();
    /**
     * Decoder entries, all typed MODULE_TYPE_DECODER and rebuilt from scratch by
     * InitCodecModuleList.
     */
    private HashMap<ArcPlayerModuleInfo, String> mCodecMap = new HashMap<ArcPlayerModuleInfo, String>();
    /**
     * Parser entries, all typed MOUDLE_TYPE_FILE_PARSER and rebuilt from scratch by
     * InitParserModuleList.
     */
    private HashMap<ArcPlayerModuleInfo, String> mParserMap = new HashMap<ArcPlayerModuleInfo, String>();
    /**
     * Features that gate the splitter and hardware reader entries; the constructor fills it before
     * any gating check reads it.
     */
    private ArrayList<E_FEATURE_LIST> mFeatureList = new ArrayList<E_FEATURE_LIST>();
    /**
     * Read when the object is created. The renderer choice in the constructor and the JNI library
     * choice in QueryRequiredModules both branch on this value.
     */
    private int mOSVersion = Build.VERSION.SDK_INT;

    /**
     * Map key pairing a module type with a subtype. It defines no equals or hashCode, so each
     * instance is its own key; the maps are only read by iterating their own key sets, never by
     * looking up a freshly built pair.
     */
    class ArcPlayerModuleInfo{
    	public int iModuleType;
    	public int iSubType;
        public ArcPlayerModuleInfo(int moduletype, int subtype){
    		iModuleType = moduletype;
    		iSubType = subtype;
    	}
    }

    /**
     * Architecture levels used to choose library suffixes; getCPUArchType only ever returns
     * ARMV5TE, ARMV6 or ARMV7A.
     */
    public enum E_ARCH_TYPE {
        ARMV5TE,
        ARMV6,
        ARMV7A,
        X86
    }

    /**
     * Feature switches that the constructor tests when deciding which splitter and reader modules
     * to register.
     */
    enum E_FEATURE_LIST{
    	HWDEC_MEDIACODEC,
    	HWDEC_QCOM_ICS,
    	HWDEC_AMLOGIC,
    	PROTOCOL_RTSP,
    	PROTOCOL_HTTP,
    	PROTOCOL_HLS,
    	PROTOCOL_LOCAL,
    	PROTOCOL_MULTISRC,
    }

    /**
     * Leaves every map empty and is private, so it can only be called from inside this class.
     */
    private ModuleManager() {

    }

    /**
     * lstCodecInfo and lstParserInfo must be non-null, because the init methods call contains on
     * them and a null list throws NullPointerException. Empty lists register no decoders or
     * parsers, while the general modules below are still registered.
     */
    public ModuleManager(ArrayList<E_FEATURE_LIST> lstFeatureList, ArrayList<Integer> lstCodecInfo, ArrayList<Integer> lstParserInfo) {
        // The feature list is filled here with a fixed set of entries before any of the checks
        // below read it, and those checks test only this list.
        mFeatureList.add(E_FEATURE_LIST.HWDEC_MEDIACODEC);
        mFeatureList.add(E_FEATURE_LIST.PROTOCOL_HTTP);
        mFeatureList.add(E_FEATURE_LIST.PROTOCOL_HLS);
        mFeatureList.add(E_FEATURE_LIST.PROTOCOL_LOCAL);
        mFeatureList.add(E_FEATURE_LIST.PROTOCOL_MULTISRC);
        mFeatureList.add(E_FEATURE_LIST.PROTOCOL_RTSP);
        // These entries are registered on every SDK level and feature set.
        mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_PLAYER, PLAYER_SUBTYPE_PLAYER), "playerbase");
        mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_PLAYER, PLAYER_SUBTYPE_RTPLAYER), "rtplayer");
        mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_AUDIOOUTPUT, AUDIOUTPUT_SUBTYPE_PCM), "rtplayer");
        mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_OUTPUTSTREAM, OUTPUTSTREAM_SUBTYPE_OUTPUTSTREAM), "playerbase");
        mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DISPLAY, DISPLAY_SUBTYPE_DISPLAY), "mpplat");
        // The general splitter is registered when any one of HTTP, HLS, local or multi-source is
        // enabled. The RTSP splitter has its own check below, so both splitters can be present at
        // once.
        if ( mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_HTTP)
        || mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_HLS)
        || mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_LOCAL)
        || mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_MULTISRC))
        {
            mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_SPLITTER, SPLITTER_SUBTYPE_GENERAL), "sourceparser");
        }
        if (mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_RTSP))
        {
            mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_SPLITTER, SPLITTER_SUBTYPE_RTSP), "asmespliter");
        }
        // The software video reader is registered unconditionally, so a reader entry exists even
        // when no hardware reader is added.
        mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER, VIDEOREADER_SUBTYPE_SW), "swvideoreader");
        // One of the level-specific renderer entries is chosen by SDK level, and below level 5
        // none is. For example, SDK_INT 8 registers the froyo renderer, while SDK_INT 19 reaches
        // the branch that registers "videorenderer_4.2" under MODULE_TYPE_VIDEORENDER_JBMR1.
        // Levels 14 and above also get the GL renderer further down.
        if (mOSVersion >= 5 && mOSVersion <= 7)
        {
            mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER, VIDEORENDER_SUBTYPE_NS_ECLAIR), "nsvideorenderer_eclair");
        }
        else if (mOSVersion == 8)
        {
            mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER, VIDEORENDER_SUBTYPE_NS_FROYO), "nsvideorenderer_froyo");
        }
        else if (mOSVersion >= 9 && mOSVersion <= 13)
        {
            mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER, VIDEORENDER_SUBTYPE_NS_GB), "nsvideorenderer_gingerbread");
        }
        else if (mOSVersion >= 14)
        {
            // Levels 14 and 15 use the 4.0 renderer and are the only levels that can register the
            // Qcom 8k hardware reader; the MediaCodec reader is not registered on these levels.
            if(mOSVersion <= 15)
            {
                mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_ICS, VIDEORENDER_SUBTYPE_PS), "videorenderer_4.0");

                //Qcom 8k
                if (mFeatureList.contains(E_FEATURE_LIST.HWDEC_QCOM_ICS))
                {
                    mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER_QCOM8K_ICS, VIDEOREADER_SUBTYPE_HW), "hwvideoreader_qcom8k_4.0");
                }
            }
            else
            {
                // From level 16 on, 16 keeps the 4.0 renderer, 17 through 21 use the 4.2 one, and
                // 22 or higher use the 6.0 one, each under a different module type.
                if (mOSVersion <= 16)
                {
                    mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_ICS, VIDEORENDER_SUBTYPE_PS), "videorenderer_4.0");
                }
                else if (mOSVersion <= 21)
                {
                   mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_JBMR1, VIDEORENDER_SUBTYPE_PS), "videorenderer_4.2");
                }
                else
                {
                    mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_MARSHMALLOW, VIDEORENDER_SUBTYPE_PS), "videorenderer_6.0");
                }

                //MediaCodec Reader
                if (mFeatureList.contains(E_FEATURE_LIST.HWDEC_MEDIACODEC))
                {
                    // Registered for every level from 16 up when HWDEC_MEDIACODEC is in the
                    // feature list.
                    mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER, VIDEOREADER_SUBTYPE_MC), "androidreader");
                }
            }
            // Registered for every level from 14 up, alongside whichever level-specific renderer
            // was chosen above.
            mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_ICS, VIDEORENDER_SUBTYPE_GLES), "glrenderer");
            //Amlogic
            if (mFeatureList.contains(E_FEATURE_LIST.HWDEC_AMLOGIC))
            {
                // Registered for any level from 14 up when HWDEC_AMLOGIC is in the feature list.
                mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER_AMLOGIC, VIDEOREADER_SUBTYPE_HW), "amvideoreader");
            }
        }

        // Decoders and parsers come last and do not depend on the feature list or the SDK level,
        // only on the caller's two lists.
        InitCodecModuleList(mArchType, lstCodecInfo);
        InitParserModuleList(mArchType, lstParserInfo);
    }

    /**
     * Detects the ARM level from the start of /proc/cpuinfo. Any exception, including a missing
     * file, is printed, and the method falls back to ARMV5TE, the same answer as when nothing is
     * recognized.
     */
    public static E_ARCH_TYPE getCPUArchType() {
        E_ARCH_TYPE version = E_ARCH_TYPE.ARMV5TE;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            char[] chBuff = new char[1024];
            // Only one read into a 1024-char buffer is made, so only the text that read returns is
            // inspected. Unfilled slots stay '\0' and are kept in the string built below.
            br.read(chBuff);
            br.close();

            String strBuff = new String(chBuff);
            strBuff = strBuff.toLowerCase();
            // A "neon" anywhere in that text, after lowercasing, decides ARMV7A without looking at
            // the architecture field.
            if(strBuff.contains("neon"))
            {
                // neon(armv7a)
                version = E_ARCH_TYPE.ARMV7A;
            }
            else
            {
                // Default used when no digit follows the key; it maps to ARMV5TE below.
                int cpuversion = 5;
                Log.d("", strBuff);
                String strKey = "cpu architecture:";
                // first digit after the key is the architecture version
                int index = strBuff.indexOf(strKey) + strKey.length();
                // Scans from just past "cpu architecture:" to the first digit and keeps that
                // single digit, so "cpu architecture: 7" yields 7. If the key is absent, indexOf
                // returns -1 and the scan starts at -1 + 17 = 16, taking the first digit from
                // there on.
                for(; index < strBuff.length(); ++index)
                {
                    char ch = strBuff.charAt(index);
                    if(ch <= '9' && ch >= '0')
                    {
                        cpuversion = ch - '0';
                        break;
                    }
                }
                Log.d("", "architecture " + cpuversion);
                // Any level of 6 or more without neon is reported as ARMV6. For example, a 7 found
                // here still gives ARMV6 because the neon check above did not match.
                if(cpuversion <= 5)
                {
                    // armv5te
                    version = E_ARCH_TYPE.ARMV5TE;
                }
                else
                {
                    // armv6
                    version = E_ARCH_TYPE.ARMV6;
                }
            }

            // Reached only after a successful read; the return after the catch block is the
            // failure path.
            return version;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        //unknown
        return E_ARCH_TYPE.ARMV5TE;
    }

    /**
     * Registers one decoder library per requested codec subtype, or every listed one when the list
     * holds CODEC_SUBTYPE_ALL. The list is matched with contains, so each int subtype is boxed and
     * compared by value, and values not tested below are ignored.
     */
    private void InitCodecModuleList(E_ARCH_TYPE arch_type, ArrayList<Integer> lstCodecInfo)
    {
        // Clearing first makes the map reflect only this call's list.
        mCodecMap.clear();
        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_AAC))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AAC), "aachev2dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_AC3))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AC3), "ac3dec");

        // Several subtypes share one library, as here, where two AC3 variants both map to
        // "ac3dec". QueryRequiredModules lists that file once, while GenerateConfigFile writes one
        // plugin section per subtype.
        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_DENT_AC3))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DENT_AC3), "ac3dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_IMAADPCM))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_IMAADPCM), "adpcmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_AMRNB))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AMRNB), "amrnbcodec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_AMRWB))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AMRWB), "amrwbcodec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_DIVX3))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DIVX3), "divx3dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MP43))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP43), "divx3dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_FLAC))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_FLAC), "flacdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_H264))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_H264), "h264dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_H265))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_H265), "HEVCDecoder");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MJPEG))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MJPEG), "mjpegdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MP3))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP3), "mp3dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MP2))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP2), "mp3dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MPEG2))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG2), "mpeg2dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MPEG1))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG1), "mpeg2dec");

        // Seven subtypes, from MPEG4 through MP4V, all map to "mpeg4h263dec", giving seven plugin
        // sections that point at the same resolved file.
        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MPEG4))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG4), "mpeg4h263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_H263))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_H263), "mpeg4h263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MPEG4ASP))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG4ASP), "mpeg4h263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_DX50))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DX50), "mpeg4h263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_DIVX))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DIVX), "mpeg4h263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_XVID))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_XVID), "mpeg4h263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_MP4V))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP4V), "mpeg4h263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_OGG))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_OGG), "oggdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_QCELP))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_QCELP), "qcelp_dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_RCOOK))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RCOOK), "ra8lbrdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_RAAC))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RAAC), "raacdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_RACP))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RACP), "raacdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_RV10))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV10), "rv1020dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_RV20))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV20), "rv1020dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_RV30))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV30), "rvdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_RV40))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV40), "rvdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_S263))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_S263), "s263dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_VP6A))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_VP6A), "vp6dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_VP6F))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_VP6F), "vp6dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_VP8))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_VP8), "vp8dec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMV1))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV1), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMV2))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV2), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMV3))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV3), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMV9))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV9), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMV8))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV8), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMV7))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV7), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMA9PRO))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMA9PRO), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_WMA))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMA), "wmdec");

        if (lstCodecInfo.contains(CODEC_SUBTYPE_ALL) || lstCodecInfo.contains(CODEC_SUBTYPE_G726))
            mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_G726), "g726dec");
    }

    /**
     * Uses the same scheme as InitCodecModuleList for container parsers. FILE_PARSER_SUBTYPE_ALL
     * selects every listed parser; otherwise only the subtypes present in the list are registered.
     */
    private void InitParserModuleList(E_ARCH_TYPE arch_type, ArrayList<Integer> lstParserInfo)
    {
        mParserMap.clear();
        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_MP4))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MP4), "mp4");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_FLV))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_FLV), "flv");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_AVI))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_AVI), "avi");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_MKV))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MKV), "mkv");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_ASF_STREAMING))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_ASF_STREAMING), "asf_streaming");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_OGG))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_OGG), "ogg");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_AAC))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_AAC), "aac");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_MP3))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MP3), "mp3");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_TS))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_TS), "ts");

        // The MP2 subtype maps to the "ps" library rather than one named after the subtype.
        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_MP2))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MP2), "ps");
        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_RM))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_RM), "rm");

        if (lstParserInfo.contains(FILE_PARSER_SUBTYPE_ALL) || lstParserInfo.contains(FILE_PARSER_SUBTYPE_FLAC))
            mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_FLAC), "flac");
    }
    /**
     * Returns file names, not full paths, such as ARC_MODULE_PREFIX + "h264dec.so", with no
     * architecture suffix. Names come from each map in turn in HashMap iteration order, then the
     * fixed libraries follow, so callers cannot rely on positions within the map-derived part.
     */
    public ArrayList<String> QueryRequiredModules(){
		ArrayList<String> lstPath = new ArrayList<String>();
		String strPath = new String();
		// Each map is walked through its own key set, so every entry contributes one candidate
		// name and get always finds its key.
		Set<ArcPlayerModuleInfo> collection= mModuleMap.keySet();
		Iterator<ArcPlayerModuleInfo> it = collection.iterator();
		while (it.hasNext())
		{
			ArcPlayerModuleInfo s = it.next();
            strPath = ARC_MODULE_PREFIX + mModuleMap.get(s) + ".so";
			// Duplicate names are dropped because several keys share a library. The check is a
			// linear search over the list built so far.
			if(!lstPath.contains(strPath))
				lstPath.add(strPath);
		}
		collection= mCodecMap.keySet();
		Iterator<ArcPlayerModuleInfo> c_it = collection.iterator();
		while (c_it.hasNext())
		{
			ArcPlayerModuleInfo s = c_it.next();
            strPath = ARC_MODULE_PREFIX + mCodecMap.get(s) + ".so";
			if(!lstPath.contains(strPath))
				lstPath.add(strPath);
		}

		collection= mParserMap.keySet();
		Iterator<ArcPlayerModuleInfo> p_it = collection.iterator();
		while (p_it.hasNext())
		{
			ArcPlayerModuleInfo s = p_it.next();
            strPath = ARC_MODULE_PREFIX + mParserMap.get(s) + ".so";
			if(!lstPath.contains(strPath))
				lstPath.add(strPath);
		}

        // The fixed libraries are appended without the duplicate check, so they always appear,
        // after every map-derived name.
        strPath = ARC_MODULE_PREFIX + "platform.so";
		lstPath.add(strPath);

        strPath = ARC_MODULE_PREFIX + "common.so";
		lstPath.add(strPath);

        strPath = ARC_MODULE_PREFIX + "playerutils.so";
		lstPath.add(strPath);

        // SDK 5 to 13 adds the plain JNI library, 14 and above add the 4.0 one, and below 5 no JNI
        // library is listed at all.
        if (mOSVersion >= 5 && mOSVersion <= 13)
        {
            strPath = ARC_MODULE_PREFIX + "jni.so";
            lstPath.add(strPath);
        }
        else if (mOSVersion >= 14)
        {
            strPath = ARC_MODULE_PREFIX + "jni_4.0.so";
            lstPath.add(strPath);
        }

		return lstPath;
    }
	/**
	 * Writes a [Common] section holding PluginCount, then numbered [PluginN] sections, each
	 * carrying the key's type and subtype as decimal numbers and a library path. strPluginPath is
	 * joined to the prefix with no separator added, so it must end with one: "dir/" gives "dir/" +
	 * prefix + "mp4.so".
	 */
	public void GenerateConfigFile(String strPluginPath, String strConfigFilePath){
		String strContent = new String();
		int iTotalPluginCount = 0;
		Set<ArcPlayerModuleInfo> collection= mModuleMap.keySet();
		Iterator<ArcPlayerModuleInfo> it = collection.iterator();
		while (it.hasNext())
		{
			ArcPlayerModuleInfo s = it.next();
			// General modules are written without checking that the file exists, with the path as
			// built rather than an absolute one, and with no architecture suffix.
			String tmp = String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s%s%s.so\nDesc=\n", iTotalPluginCount, s.iModuleType, s.iSubType, strPluginPath, ARC_MODULE_PREFIX, mModuleMap.get(s));
			strContent += tmp;
			iTotalPluginCount++;
		}
		// Reused by both the codec and parser loops. At each existence check it holds either the
		// found architecture-specific file or the plain ".so" fallback.
		File fp = null;
        Set<ArcPlayerModuleInfo> codec_collection= mCodecMap.keySet();
        Iterator<ArcPlayerModuleInfo> codec_it = codec_collection.iterator();
        while (codec_it.hasNext())
        {
            ArcPlayerModuleInfo s = codec_it.next();
            // Base path without extension; the architecture suffix and ".so" are added below.
            String tmp_path = String.format("%s%s%s", strPluginPath, ARC_MODULE_PREFIX, mCodecMap.get(s)); 
            boolean bTargetFound = false;
            // try the most specific build for the CPU first, then fall back
            switch (mArchType)
            {
                // The cases have no break, so control falls through. ARMV7A tries "_neon", then
                // "_arm11", "_arm9e" and "_x86" in turn, while ARMV6 starts at "_arm11" and
                // ARMV5TE at "_arm9e". Each later step runs only while bTargetFound is false, so
                // the first existing file wins.
                case ARMV7A:
                {
                    fp = new File(tmp_path + "_neon.so");
                    if (fp.exists())
                    {
                        bTargetFound = true;
                        tmp_path += "_neon";
                    }
                }
                // Example on ARMV6 with base name "mp3dec": the code checks prefix +
                // "mp3dec_arm11.so", then "_arm9e.so", then "_x86.so". If none exists, the plain
                // ".so" is used.
                case ARMV6:
                {
                    if (!bTargetFound)
                    { 
                        fp = new File(tmp_path + "_arm11.so");
                        if (fp.exists())
                        {
                            bTargetFound = true;
                            tmp_path += "_arm11";
                        }
                    }
                }
                case ARMV5TE:
                {
                    if (!bTargetFound)
                    {
                        fp = new File(tmp_path + "_arm9e.so");
                        if (fp.exists())
                        {
                            bTargetFound = true;
                            tmp_path += "_arm9e";
                        }
                    }
                }
                case X86:
                {
                    if (!bTargetFound)
                    {
                        fp = new File(tmp_path + "_x86.so");
                        if (fp.exists())
                        {
                            bTargetFound = true;
                            tmp_path += "_arm9e";
                        }
                    }
                }
                // This single break ends the fall-through chain for all four architectures;
                // default is reached only by a value outside them.
                break;
                default:
                break;                
            }
    
            // When no suffixed build exists, fp is replaced with the plain ".so" file.
            if (!bTargetFound) 
                fp = new File(tmp_path + ".so");
            
            // Decoders whose file is missing in every form are left out and do not count toward
            // PluginCount, so section numbers stay contiguous.
            if (fp.exists())
            {
                // Codec and parser sections record the absolute path of the file actually found,
                // unlike the general module sections above.
                String tmp = String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s\nDesc=\n\n", iTotalPluginCount, s.iModuleType, s.iSubType, fp.getAbsolutePath());
                strContent += tmp;
                iTotalPluginCount++;
            }
        }

		// Parsers go through the same architecture fallback and existence check as decoders and
		// continue the same plugin numbering.
		collection= mParserMap.keySet();
		Iterator<ArcPlayerModuleInfo> p_it = collection.iterator();
		while (p_it.hasNext())
		{
			ArcPlayerModuleInfo s = p_it.next();
            String tmp_path = String.format("%s%s%s", strPluginPath, ARC_MODULE_PREFIX, mParserMap.get(s)); 
            boolean bTargetFound = false;
            switch (mArchType)
            {
                case ARMV7A:
                {
                    fp = new File(tmp_path + "_neon.so");
                    if (fp.exists())
                    {
                        bTargetFound = true;
                        tmp_path += "_neon";
                    }
                }
                case ARMV6:
                {
                    if (!bTargetFound)
                    {
                        fp = new File(tmp_path + "_arm11.so");
                        if (fp.exists())
                        {
                            bTargetFound = true;
                            tmp_path += "_arm11";
                        }
                    }
                }
                case ARMV5TE:
                {
                    if (!bTargetFound)
                    {
                        fp = new File(tmp_path + "_arm9e.so");
                        if (fp.exists())
                        {
                            bTargetFound = true;
                            tmp_path += "_arm9e";
                        }
                    }
                }
                case X86:
                {
                    if (!bTargetFound)
                    {
                        fp = new File(tmp_path + "_x86.so");
                        if (fp.exists())
                        {
                            bTargetFound = true;
                            tmp_path += "_arm9e";
                        }
                    }
                }
                break;
                default:
                break;                
            }
    
            // Same plain ".so" fallback as in the codec loop.
            if (!bTargetFound) 
                fp = new File(tmp_path + ".so");
            
            if (fp.exists())
            {
                String tmp = String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s\nDesc=\n\n", iTotalPluginCount, s.iModuleType, s.iSubType, fp.getAbsolutePath());
                strContent += tmp;
                iTotalPluginCount++;
            }
		}

		int iTotalCount = 0;
        iTotalCount = iTotalPluginCount;

		// The header is prepended last because PluginCount is only known after all three loops.
		// For example, two modules, one decoder and one parser found give "PluginCount=4" with
		// sections Plugin0 to Plugin3.
		strContent = "[Common]\nPluginCount=" + iTotalCount + "\n" + strContent;

		// An existing file is replaced, because the FileOutputStream opened below truncates it
		// before the new content is written.
		File file = new File(strConfigFilePath);
		try {
			if (!file.exists())
				file.createNewFile();
			FileOutputStream outStream = new FileOutputStream(file);
			// getBytes encodes with the platform default charset.
			outStream.write(strContent.getBytes());
			outStream.close();
		} catch (IOException e) {
		}
	}
}
