/*
 * Robolectric tests for the settings screen. They check the version label, and that choosing
 * English stores it in shared prefs, marks its row and relabels the record screen's button. They
 * also check the intents started by the rate, feedback and share rows. clickAndGetStarted clicks a
 * view and returns the next activity intent recorded by the shadow.
 */
package com.eltavik.voicememo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavik.voicememo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private Intent clickAndGetStarted(int id) {
        activity.findViewById(id).performClick();
        // The recorded intent is removed from the shadow's queue; null comes back if the click
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private int imageOf(int id) {
        // The resource id the drawable was loaded from, so icons can be compared with mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheVersion() {
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tab3_tv_current_version)).getText().toString());
    }

    @Test
    public void englishIsStoredMarkedAndUsedByTheRecordScreen() {
        // The first click opens the language choices, and the second picks English from them.
        activity.findViewById(R.id.identity_language).performClick();
        activity.findViewById(R.id.english).performClick();

        assertEquals("en_us", activity.getSharedPreferences("settingSomeThing", 0)
                .getString("iat_language_preference", null));
        assertEquals("English", ((TextView) activity.findViewById(R.id.speech_ACCENT)).getText().toString());
        // Exactly one of the three language icons is marked selected.
        assertEquals(R.mipmap.image_sycle_nor, imageOf(R.id.chinese_img));
        assertEquals(R.mipmap.image_sycle_selected, imageOf(R.id.english_img));
        assertEquals(R.mipmap.image_sycle_nor, imageOf(R.id.cantonese_img));

        // A record screen built after the choice reads the stored pref and labels its button "EN".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("EN", ((Button) main.findViewById(R.id.language_identify)).getText().toString());
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent intent = clickAndGetStarted(R.id.tab3_next_rateus);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A view intent whose data names the app's own package.
        assertEquals("market://details?id=com.eltavik.voicememo", intent.getDataString());
    }

    @Test
    public void feedbackOpensAMailChooser() {
        Intent intent = clickAndGetStarted(R.id.tab3_next_faceback);
        // The chooser wraps the mail intent, which is taken out of EXTRA_INTENT to check its
        // action and address.
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent mail = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
    }

    @Test
    public void shareSendsTheAppName() {
        Intent intent = clickAndGetStarted(R.id.tab3_next_share_app);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Record voice memos and get them as text with Voice Memo",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
