package com.tencent.permissionskiller;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity in Robolectric, the app's host here, and prints what its screen shows. Not a
 * test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        // setup() runs onCreate through onResume, so the printed texts are what the first screen
        // shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All three read as TextView; btn_clean works because CleanButton extends Button.
        for (int id : new int[] {R.id.tv_status, R.id.tv_status_discription, R.id.btn_clean}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
    }
}
