/*
 * Each test saves two memos whose audio paths point at empty temporary files, then builds the list
 * screen, so rows 0 and 1 are those memos in save order. Helpers tap a row, open a row's more menu
 * and pick an item (0 share, 1 rename, 2 delete), and press a button on the latest dialog. Every
 * assertion reads the store again through getAllData rather than trusting the screen.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavik.voicememo.R;
import com.eltavik.voicememo.data.DataModel;
import com.eltavik.voicememo.data.SQLiteDataModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceInformationListActivityTest {

    /**
     * Gives real files that are deleted after each test, so the delete tests can check whether an
     * audio file still exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SQLiteDataModel store;
    private File firstAudio;
    private VoiceInformationListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws IOException {
        store = new SQLiteDataModel(RuntimeEnvironment.getApplication());
        firstAudio = folder.newFile("first.wav");
        store.insertData("2026-12-01", firstAudio.getPath(), "00:00:05", "2026-12-01 09:30", "Buy milk");
        store.insertData("2026-12-02", folder.newFile("second.wav").getPath(), "00:01:10", "2026-12-02 18:05", "Call Anna");
        // Built after both inserts so the list loads the two rows on creation.
        activity = Robolectric.buildActivity(VoiceInformationListActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recycleView);
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click lets dialogs and posted work appear before the next step looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(int position) {
        // findViewHolderForAdapterPosition returns null for a row with no bound view, and this
        // line would then throw.
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Picks an item of the row's more menu. */
    private void more(int position, int item) {
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_more));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    private List<DataModel> rows() {
        return store.getAllData();
    }

    @Test
    public void listsEverySavedMemo() {
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_name);
        // Position 1 holds the second memo saved, matching getAllData's id order.
        assertEquals("2026-12-02", name.getText().toString());
    }

    @Test
    public void tapOpensTheDetailScreenWithTheMemo() {
        tapRow(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticularsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2026-12-02", intent.getStringExtra("voiceName"));
        assertEquals("2026-12-02 18:05", intent.getStringExtra("voiceTime"));
        assertEquals("00:01:10", intent.getStringExtra("recordTime"));
        assertTrue(intent.getStringExtra("voicePath").endsWith("second.wav"));
        assertEquals("Call Anna", intent.getStringExtra("result"));
    }

    @Test
    public void shareSendsTheMemoText() {
        more(0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Buy milk\n"));
    }

    @Test
    public void renameChangesTheNameAndEmptyInputChangesNothing() {
        more(0, 1);
        // Confirming with the input left empty keeps the old name.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2026-12-01", rows().get(0).VoiceName);

        more(0, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_editText)).setText("Groceries");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Groceries", rows().get(0).VoiceName);
        // The other row keeps its name, so the rename touched only the chosen row.
        assertEquals("2026-12-02", rows().get(1).VoiceName);
    }

    @Test
    public void deleteFromTheMoreMenuRemovesTheRowAndItsAudio() {
        more(0, 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows().size());
        assertEquals("Call Anna", rows().get(0).ResultStr);
        // Deleting removes the row, its audio file and the adapter entry.
        assertFalse(firstAudio.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDeleteClosedWithBackIsForgotten() {
        more(0, 2);
        // Cancelling with back drops the pending delete, so the later delete removes only row 1
        // and the first memo keeps its file.
        ShadowDialog.getLatestDialog().cancel();
        more(1, 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows().size());
        assertEquals("Buy milk", rows().get(0).ResultStr);
        assertTrue(firstAudio.exists());
    }

    @Test
    public void rowsPickedInDeleteModeAreRemovedOnlyWhenConfirmed() {
        // The edit button enters delete mode, taps pick rows, and a second edit press asks for
        // confirmation: negative keeps both rows, positive removes both.
        click(activity.findViewById(R.id.edit));
        tapRow(0);
        tapRow(1);
        click(activity.findViewById(R.id.edit));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());

        click(activity.findViewById(R.id.edit));
        tapRow(0);
        tapRow(1);
        click(activity.findViewById(R.id.edit));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows().isEmpty());
    }
}
