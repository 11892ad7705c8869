// Stand-in for the cloud speech recognizer and the microphone together. Each startListening hears
// the next line of speech.txt in the external storage directory that this recognizer has not heard
// yet: it writes that segment's recording (silence, a tenth of a second a character) as a WAV file
// to the asr_audio_path parameter, then delivers the line as the recognizer's JSON result on the
// main thread. With no line left, or no file, it hears nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {

    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_CHARACTER = SAMPLE_RATE * 2 / 10;

    private final Map<String, String> params = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int linesHeard;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    /** Setting "params" to null clears every parameter. */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public int startListening(final RecognizerListener listener) {
        List<String> lines = readSpeech();
        if (linesHeard >= lines.size()) {
            return 0;
        }
        String line = lines.get(linesHeard++);
        String audioPath = params.get("asr_audio_path");
        if (audioPath != null) {
            try {
                writeSilence(new File(audioPath), line.length() * BYTES_PER_CHARACTER);
            } catch (IOException e) {
                Log.e("SpeechRecognizer", "can't write " + audioPath, e);
            }
        }
        final RecognizerResult result = new RecognizerResult(toJson(line));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onResult(result, true);
            }
        });
        return 0;
    }

    /** A line already heard is still delivered. */
    public void stopListening() {
    }

    /** A destroyed recognizer delivers nothing more. */
    public boolean destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        return true;
    }

    private static List<String> readSpeech() {
        List<String> lines = new ArrayList<>();
        File file = new File(Environment.getExternalStorageDirectory(), "speech.txt");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // No file: nothing is heard.
        }
        return lines;
    }

    /** One ws entry a word, each keeping the white space after it. */
    private static String toJson(String line) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : line.split("(?<=\\s)")) {
                JSONObject cw = new JSONObject().put("w", word);
                ws.put(new JSONObject().put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PCM, 16 kHz, 16-bit, mono. */
    private static void writeSilence(File file, int dataSize) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        } finally {
            out.close();
        }
    }
}
