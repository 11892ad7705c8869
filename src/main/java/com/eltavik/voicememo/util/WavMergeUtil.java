package com.eltavik.voicememo.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 合并多个wav文件. Each input has the canonical 44-byte header before its audio data.
 */
public class WavMergeUtil {

    private static final int HEADER_SIZE = 44;

    /**
     * Writes each input's audio data in order under the first input's header, whose RIFF and data
     * sizes are set to count the whole. Returns false, writing nothing, for an empty list.
     */
    public static boolean mergeWav(List<File> inputs, File output) throws IOException {
        if (inputs.isEmpty()) {
            return false;
        }
        byte[] header = new byte[HEADER_SIZE];
        long dataSize = 0;
        for (File input : inputs) {
            dataSize += input.length() - HEADER_SIZE;
        }
        OutputStream out = new FileOutputStream(output);
        try {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < inputs.size(); i++) {
                DataInputStream in = new DataInputStream(new FileInputStream(inputs.get(i)));
                try {
                    // Every input's header is read past; the first one's is written, with the
                    // sizes of the whole.
                    in.readFully(header);
                    if (i == 0) {
                        writeInt(header, 4, dataSize + HEADER_SIZE - 8);
                        writeInt(header, 40, dataSize);
                        out.write(header);
                    }
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        return true;
    }

    /** Little-endian, as WAV sizes are. */
    private static void writeInt(byte[] b, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
