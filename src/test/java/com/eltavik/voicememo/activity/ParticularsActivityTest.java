/*
 * Opens the detail screen with extras that match one memo row saved in setUp. ShadowMediaPlayer is
 * told PATH lasts 60 s, and its create listener keeps the newest player's shadow for the tests.
 * Playback tests step the main looper by set times so the seek bar's polling runs. Other tests
 * check that saving updates the same row, that a file the player cannot open disables playback,
 * the back dialog and sharing. Only the store and the player are checked, never the layout.
 */
package com.eltavik.voicememo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltavik.voicememo.R;
import com.eltavik.voicememo.data.SQLiteDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ParticularsActivityTest {

    /**
     * Only this path gets media info, so any other path, like the one in
     * aRecordingThatCannotBeOpenedCannotBePlayed, is one the shadow player cannot open.
     */
    private static final String PATH = "/sdcard/dhj_Photos/MT1.wav";

    private SQLiteDataModel store;
    private ActivityController<ParticularsActivity> controller;
    private ParticularsActivity activity;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // Reassigned on each player creation, so after a second open() it holds the newest
        // activity's player.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
        // A 60000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
        store = new SQLiteDataModel(RuntimeEnvironment.getApplication());
        store.insertData("2026-12-01", PATH, "00:01:00", "2026-12-01 09:30", "Buy milk");
        open(PATH);
    }

    private void open(String path) {
        // The extras repeat the saved row's columns; savedEditsUpdateTheSameRowEachTime shows an
        // edit saved here lands on that row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticularsActivity.class)
                .putExtra("voiceName", "2026-12-01").putExtra("voiceTime", "2026-12-01 09:30")
                .putExtra("recordTime", "00:01:00").putExtra("voicePath", path).putExtra("result", "Buy milk");
        controller = Robolectric.buildActivity(ParticularsActivity.class, intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void edit(String text) {
        ((EditText) activity.findViewById(R.id.result_edit_text)).setText(text);
    }

    private void click(int id) {
        // No looper idle here, unlike the other test classes, so tests idle explicitly where
        // posted work matters.
        activity.findViewById(id).performClick();
    }

    @Test
    public void showsTheMemo() {
        assertEquals("2026-12-01", text(R.id.voice_name));
        assertEquals("2026-12-01 09:30", text(R.id.voice_time));
        assertEquals("00:01:00", text(R.id.record_time));
        assertEquals("Buy milk", text(R.id.result_edit_text));
        assertEquals("00:01:00", text(R.id.progress_max_time));
    }

    @Test
    public void playPauseAndDragFollowThePlayer() {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar);
        click(R.id.play_voice);
        // The bar is polled every 25 ms: the last poll is at 15.025 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15040));
        assertTrue(player.isReallyPlaying());
        assertEquals(25, bar.getProgress());
        assertEquals("00:00:15", text(R.id.progress_time));
        assertEquals("00:00:44", text(R.id.progress_max_time));

        click(R.id.play_voice);
        // After pausing, 15 more seconds pass with the progress unchanged, so polling stopped
        // advancing the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(player.isReallyPlaying());
        assertEquals(25, bar.getProgress());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The drag goes through the listener's start and stop callbacks; 50 of 100 seeks to half
        // of 60000 ms.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, player.getCurrentPositionRaw());
    }

    @Test
    public void savedEditsUpdateTheSameRowEachTime() {
        edit("Buy oat milk");
        // keep_ok is fully opaque while an edit is unsaved and drops to 0.5 once it is saved.
        assertEquals(1f, activity.findViewById(R.id.keep_ok).getAlpha(), 0);
        click(R.id.keep_ok);
        assertEquals("Buy oat milk", store.getAllData().get(0).ResultStr);
        assertEquals(0.5f, activity.findViewById(R.id.keep_ok).getAlpha(), 0);

        edit("Buy oat milk and bread");
        click(R.id.keep_ok);
        // Still one row: the second save updated the row rather than inserting another.
        assertEquals(1, store.getAllData().size());
        assertEquals("Buy oat milk and bread", store.getAllData().get(0).ResultStr);
    }

    @Test
    public void aRecordingThatCannotBeOpenedCannotBePlayed() {
        // This path has no media info, so both the play button and the seek bar stay disabled.
        open("/sdcard/dhj_Photos/missing.wav");
        assertFalse(activity.findViewById(R.id.play_voice).isEnabled());
        assertFalse(activity.findViewById(R.id.seekBar).isEnabled());
    }

    @Test
    public void backAsksBeforeDroppingEdits() {
        click(R.id.play_voice);
        edit("Buy oat milk");
        click(R.id.imgBtn_back);
        shadowOf(Looper.getMainLooper()).idle();
        // With an unsaved edit, back shows a dialog and does not finish until the positive button
        // is pressed.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The saved text is unchanged, so confirming dropped the edit; destroying the activity
        // then stops playback.
        assertEquals("Buy milk", store.getAllData().get(0).ResultStr);
        controller.pause().stop().destroy();
        assertFalse(player.isReallyPlaying());
    }

    @Test
    public void backWithoutEditsClosesWhilePlaying() {
        click(R.id.play_voice);
        click(R.id.imgBtn_back);
        assertTrue(activity.isFinishing());
        // Runs 100 ms of queued polling after the activity is finishing during playback; the test
        // passes as long as that does not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void shareSendsTheEditedText() {
        edit("Buy oat milk");
        click(R.id.share_result_text);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // Only the start is checked: the edited text followed by a newline.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Buy oat milk\n"));
    }
}
