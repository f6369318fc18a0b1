// Stand-in for Walle's APK channel reader (com.meituan.android.walle), which no Maven registry
// serves: reads the channel JSON ({"channel":"..."}) that packaging wrote into the APK Signing
// Block under id 0x71777777. Null when the file has none.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    public static ChannelInfo get(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long eocd = -1;
            for (long p = f.length() - 22; p >= Math.max(0, f.length() - 22 - 0xFFFF) && eocd < 0; p--) {
                f.seek(p);
                if (Integer.reverseBytes(f.readInt()) == 0x06054b50) eocd = p;
            }
            if (eocd < 0) return null;
            f.seek(eocd + 16);
            long centralDir = Integer.reverseBytes(f.readInt()) & 0xFFFFFFFFL;
            if (centralDir < 32) return null;
            byte[] magic = new byte[16];
            f.seek(centralDir - 16);
            f.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) return null;
            f.seek(centralDir - 24);
            long blockSize = Long.reverseBytes(f.readLong());
            if (blockSize < 24 || blockSize > centralDir - 8) return null;
            for (long p = centralDir - blockSize; p + 12 <= centralDir - 24; ) {
                f.seek(p);
                long length = Long.reverseBytes(f.readLong());
                if (length < 4 || length > Integer.MAX_VALUE) return null;
                if (Integer.reverseBytes(f.readInt()) == CHANNEL_ID) {
                    byte[] value = new byte[(int) length - 4];
                    f.readFully(value);
                    // Only the "channel" key is kept, whereas Walle's reader passes the JSON's
                    // other keys on as the ChannelInfo's extra info.
                    return new ChannelInfo(new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null));
                }
                p += 8 + length;
            }
        } catch (Exception e) {
            // unreadable APK or malformed block: no channel
        }
        return null;
    }
}
