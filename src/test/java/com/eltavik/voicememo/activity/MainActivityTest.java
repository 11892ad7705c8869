/*
 * Robolectric tests for the record screen, driven through its buttons. start_btn toggles
 * recording, stop_btn resets, audio_ok saves, and the language button opens a choice dialog. The
 * speak helper writes lines to speech.txt in external storage, and the heard text then shows in
 * result_edit_text. Each test checks the screen, the dhj_Photos folder of recorded segments and
 * the rows that SQLiteDataModel reads back.
 */
package com.eltavik.voicememo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavik.voicememo.R;
import com.eltavik.voicememo.data.DataModel;
import com.eltavik.voicememo.data.SQLiteDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Folder where recorded segments appear; tests count its files: one during recording, one left
     * after saving, none after a reset.
     */
    private final File segments = new File(Environment.getExternalStorageDirectory(), "dhj_Photos");

    @Before
    public void setUp() {
        // Granted before the activity is built so it finds the permissions held from its first
        // lifecycle step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Appends lines to the file the recognizer stand-in hears. */
    private static void speak(String... lines) throws IOException {
        // Opened in append mode, so successive speak calls add lines instead of replacing earlier
        // ones.
        FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "speech.txt"), true);
        for (String line : lines) {
            writer.write(line + "\n");
        }
        writer.close();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Running the main looper's queued tasks makes the click's posted work finish before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordPauseResumeAndCompleteSavesOneMergedMemo() throws IOException {
        speak("Buy milk. ", "Call Anna ");
        click(R.id.start_btn);
        assertEquals("Buy milk. Call Anna ", text(R.id.result_edit_text));
        click(R.id.start_btn);
        speak("at noon");
        // Resumed and paused again before the segment's final result arrives.
        activity.findViewById(R.id.start_btn).performClick();
        click(R.id.start_btn);
        assertEquals("Buy milk. Call Anna at noon", text(R.id.result_edit_text));
        click(R.id.audio_ok);

        List<DataModel> rows = new SQLiteDataModel(activity).getAllData();
        assertEquals(1, rows.size());
        DataModel memo = rows.get(0);
        assertEquals("Buy milk. Call Anna at noon", memo.ResultStr);
        assertTrue(memo.RecordTime, memo.RecordTime.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(memo.VoiceTime, memo.VoiceTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // A tenth of a second, 3200 bytes, for each character heard, under one 44-byte header.
        File merged = new File(memo.VoicePath);
        // The three segments heard 27 characters (10 + 10 + 7), so 27 × 3200 + 44 = 86444 bytes,
        // meaning the merge kept one header and dropped the other segments' headers.
        assertEquals(44 + 27 * 3200, merged.length());
        assertEquals(1, segments.listFiles().length);
        // After saving, the screen is reset to an empty text and a zero timer.
        assertEquals("", text(R.id.result_edit_text));
        assertEquals("00:00:00", text(R.id.time_text));
    }

    @Test
    public void resetDiscardsTheSegmentsAndSavesNothing() throws IOException {
        speak("scratch that");
        click(R.id.start_btn);
        assertEquals(1, segments.listFiles().length);
        click(R.id.stop_btn);

        // The reset deleted the segment created by the first start click.
        assertEquals(0, segments.listFiles().length);
        assertEquals("", text(R.id.result_edit_text));
        assertEquals("00:00:00", text(R.id.time_text));
        assertTrue(new SQLiteDataModel(activity).getAllData().isEmpty());
    }

    @Test
    public void closingTheScreenWhileRecordingStopsTheTimer() throws IOException {
        speak("Buy milk");
        click(R.id.start_btn);
        controller.pause().stop().destroy();
        // Five seconds of main-looper time pass after destroy, yet the timer text stays at one
        // second, so destroying the activity stopped its count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:01", text(R.id.time_text));
    }

    @Test
    public void choosingEnglishStoresItAndLabelsTheButton() {
        click(R.id.language_identify);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1, the second choice, selects English.
        dialog.getListView().performItemClick(null, 1, 1);

        // The choice goes to the "settingSomeThing" prefs file under the same key
        // SettingActivityTest checks.
        assertEquals("en_us", activity.getSharedPreferences("settingSomeThing", 0)
                .getString("iat_language_preference", null));
        assertEquals("EN", ((Button) activity.findViewById(R.id.language_identify)).getText().toString());
    }

    @Test
    public void durationIsHoursMinutesSeconds() {
        // 3725 s = 3600 (1 h) + 120 (2 min) + 5 s, padded to two digits each.
        assertEquals("01:02:05", activity.showTimeCount(3725));
    }
}
