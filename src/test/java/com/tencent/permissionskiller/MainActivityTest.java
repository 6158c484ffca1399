/*
 * Checks what MainActivity's screen shows before any scan, and the screens and intents its other
 * views start. Robolectric records started intents instead of launching them, so tap clicks a view
 * and returns the next recorded intent for the test to inspect. AboutActivity is then built from
 * that intent to check its title and text.
 */
package com.tencent.permissionskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.AboutActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup runs the activity through create, start and resume, so the views exist before each
        // test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing, and the calling test then fails on that
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsStoredStatusAndScanButton() {
        // Before any scan, the title reads attention, the description reads not_found and the
        // button reads scan.
        assertEquals(activity.getString(R.string.status_attention), text(R.id.tv_status));
        assertEquals(activity.getString(R.string.status_safe_discription_not_found),
                text(R.id.tv_status_discription));
        assertEquals(activity.getString(R.string.scan), text(R.id.btn_clean));
    }

    @Test
    public void showInfoOpensAboutScreen() {
        Intent intent = tap(R.id.btn_show_info);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.show_about_text), about.getTitle().toString());
        TextView info = (TextView) about.findViewById(R.id.tv_info);
        assertTrue(info.getText().length() > 0);
    }

    @Test
    public void installStartsViewIntent() {
        Intent intent = tap(R.id.layout_install);
        // Checks only that the intent carries data and an action, not their values.
        assertNotNull(intent.getData());
        assertNotNull(intent.getAction());
    }

    @Test
    public void recommendSharesMessage() {
        Intent intent = tap(R.id.layout_recommand);
        assertNotNull(intent.getType());
        // The share text may sit under any extra key, so each key's string is compared with
        // share_message_content.
        assertTrue(intent.getExtras().keySet().stream().anyMatch(key -> activity
                .getString(R.string.share_message_content).equals(intent.getStringExtra(key))));
    }
}
