/*
 * Tests the WAV merge and speech-result parsing helpers with JUnit 4. Each merge test builds its
 * inputs in a temporary folder through the wav helper, merges them, then reads the output back at
 * fixed little-endian header offsets.
 */
package com.eltavik.voicememo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

public class UtilTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so reused names like
     * merged.wav never clash.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 44-byte header whose sizes are wrong on purpose, then the audio data. */
    private File wav(String name, byte... data) throws IOException {
        File file = folder.newFile(name);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields are 999, so a merge that kept them unchanged would fail the size
        // checks; the rest is PCM, mono, 16000 Hz, 16-bit.
        header.put("RIFF".getBytes()).putInt(999).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(999);
        FileOutputStream out = new FileOutputStream(file);
        out.write(header.array());
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void mergeWritesAllDataUnderTheFirstHeaderWithTheWholeSizes() throws IOException {
        File merged = new File(folder.getRoot(), "merged.wav");
        assertTrue(WavMergeUtil.mergeWav(Arrays.asList(wav("a.wav", (byte) 1, (byte) 2), wav("b.wav", (byte) 3)), merged));

        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(merged.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes plus 2 and 1 data bytes.
        assertEquals(47, bytes.limit());
        // The RIFF size is the file length minus 8: 47 - 8 = 39.
        assertEquals(39, bytes.getInt(4));
        assertEquals(16000, bytes.getInt(24));
        // Offset 40 holds the summed data size, 2 + 1 = 3.
        assertEquals(3, bytes.getInt(40));
        assertArrayEquals(new byte[]{1, 2, 3}, Arrays.copyOfRange(bytes.array(), 44, 47));
    }

    @Test
    public void mergeOfNothingWritesNothing() throws IOException {
        File merged = new File(folder.getRoot(), "merged.wav");
        assertFalse(WavMergeUtil.mergeWav(Collections.<File>emptyList(), merged));
        // The false result alone is not enough: no output file may appear either.
        assertFalse(merged.exists());
    }

    @Test(expected = IOException.class)
    public void mergeOfAMissingFileThrows() throws IOException {
        WavMergeUtil.mergeWav(Collections.singletonList(new File(folder.getRoot(), "none.wav")),
                new File(folder.getRoot(), "merged.wav"));
    }

    @Test
    public void parserJoinsTheFirstCandidateOfEachWord() {
        // "Yellow " is dropped as a second candidate, and the trailing space in "Hello " separates
        // the words.
        assertEquals("Hello world", JsonParser.parseIatResult(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"Hello \"},{\"w\":\"Yellow \"}]},{\"cw\":[{\"w\":\"world\"}]}]}"));
        // Unparsable input gives an empty string, not an exception.
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}
