/*
 * Scrambles a file in place by XOR-ing every tenth byte of each chunk read with a key that cycles
 * across the whole file. XOR is its own inverse, so running this again with the same key over the
 * same positions restores the bytes. The key is reloaded from the app configuration on each call,
 * replacing the initial value.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.AppConfig;

import java.io.RandomAccessFile;

public class FileCipher {
    private static byte[] key = "PLACEHOLDER_CIPHER_KEY"
            .getBytes();

    public static void cipherFile(String srcFile) {
        xorFile(srcFile);
    }

    public static void xorFile(String file1) {
        try {
            key = AppConfig.DefaultVideoSize.getCipherKey().getBytes();
            long nextBlockBoundary = 5120;

            RandomAccessFile fileAccess = new RandomAccessFile(file1, "rw");
            // 获取密钥长度
            int key_len = key.length;
            // 定义密钥下标
            int k = 0;
            // 定义读取到缓冲区的字节长度
            int readLen = 0;
            // 存储读取的字节
            byte buffer[] = new byte[1024];
            while ((readLen = fileAccess.read(buffer)) != -1) {
                long filePos = fileAccess.getFilePointer();
                // Steps back over the bytes just read, so the changed chunk is written over the
                // same region.
                fileAccess.seek(filePos - readLen);

                // Only buffer positions 0, 10, 20 and so on are changed, and k advances once per
                // changed byte. A full 1024-byte read therefore changes and consumes 103 key
                // bytes.
                for (int i = 0; i < readLen; i += 10) {
                    buffer[i] ^= key[k];
                    // 对比一次 下标递增
                    k++;
                    if (k == key_len) {
                        // 当下标与密钥长度相同,置为0
                        k = 0;
                    }
                }
                fileAccess.write(buffer, 0, readLen);

                // When the file is longer than the boundary, the pointer jumps to it and the
                // boundary grows by 5120. With 1024-byte reads, only bytes 0-1023, 5120-6143,
                // 10240-11263 and so on are processed, and shorter files are read sequentially.
                if (fileAccess.length() > nextBlockBoundary) {
                    fileAccess.seek(nextBlockBoundary);
                    nextBlockBoundary += 5120;
                }
            }
            fileAccess.close();
        } catch (Exception ex) {
        }

    }
}
