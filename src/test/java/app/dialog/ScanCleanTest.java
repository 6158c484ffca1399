/*
 * Drives MainActivity's scan and clean button end to end in Robolectric. Each test fills the
 * shadow package manager and grants or refuses root through suGranted. Each test taps the button
 * through tapClean, which polls until the task's result re-enables it, and then checks the status
 * title, description, colour, icon and button label together with the scanner's results. The clean
 * tests tap twice: the first tap scans and the second cleans.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.tencent.permissionskiller.MainActivity;
import com.tencent.permissionskiller.R;

@RunWith(RobolectricTestRunner.class)
public class ScanCleanTest {

    /** The file whose presence makes stubs/su grant root. */
    private final File suGranted = new File(System.getenv("SU_STATE"));
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CleanButton button;

    @Before
    public void start() {
        // Removed before the activity is built, so every test starts with root refused unless it
        // creates the file itself.
        suGranted.delete();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        button = MainActivity.getCleanButton(activity);
    }

    @After
    public void refuseRoot() {
        // Deleted again so that a test that granted root leaves no file for the next test or run.
        suGranted.delete();
    }

    /**
     * Registers a package with the shadow package manager; its requested permissions feed
     * ScanTask's dangerous check.
     */
    private void install(String name, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.requestedPermissions = permissions;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Defines a permission on the device, as the system does. */
    private void define(String name, int protectionLevel) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.protectionLevel = protectionLevel;
        shadowOf(activity.getPackageManager()).addPermissionInfo(info);
    }

    /**
     * The tests expect camera and contacts in results, in that order, and expect plain to be left
     * out, since it requests only INTERNET, defined normal here, and VIBRATE.
     */
    private void installRiskyPackages() {
        define("android.permission.CAMERA", PermissionInfo.PROTECTION_DANGEROUS);
        define("android.permission.INTERNET", PermissionInfo.PROTECTION_NORMAL);
        install("com.example.camera", "android.permission.INTERNET", "android.permission.CAMERA");
        install("com.example.contacts", "android.permission.READ_CONTACTS", "android.permission.INTERNET");
        install("com.example.plain", "android.permission.INTERNET", "android.permission.VIBRATE");
    }

    /** Taps btn_clean and waits until the task's result has enabled it again. */
    private void tapClean() throws InterruptedException {
        button.performClick();
        // The click itself must leave the button disabled, before any looper idling.
        assertFalse(button.isEnabled());
        // Polls at most 500 times at 10 ms each, about five seconds. Each idle runs the queued
        // main-looper messages, which is how the task's result reaches the handler and enables the
        // button again.
        for (int i = 0; i < 500 && !button.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(button.isEnabled());
    }

    /**
     * Checks all five parts of a status at once: the title text and its colour, the description,
     * the left compound drawable's resource and the button label.
     */
    private void assertStatus(int title, String description, int color, int icon, int buttonText) {
        TextView status = MainActivity.getStatusText(activity);
        assertEquals(activity.getString(title), status.getText().toString());
        assertEquals(description, MainActivity.getDescriptionText(activity).getText().toString());
        assertEquals(activity.getColor(color), status.getCurrentTextColor());
        // Index 0 of getCompoundDrawables is the left drawable; getCreatedFromResId reports the
        // resource it was loaded from.
        Drawable drawable = status.getCompoundDrawables()[0];
        assertEquals(icon, shadowOf(drawable).getCreatedFromResId());
        assertEquals(activity.getString(buttonText), button.getText().toString());
    }

    /**
     * The risk description is the prefix followed directly by the suffix, with nothing between
     * them.
     */
    private String riskDescription() {
        return activity.getString(R.string.status_risk_discription_prefix)
                + activity.getString(R.string.status_risk_discription_suffix);
    }

    @Test
    public void scanWithNoRiskyPackageIsSafe() throws Exception {
        // With no packages installed, the scan finds none and is expected to report safe, with the
        // button reading scan_again.
        tapClean();
        assertStatus(R.string.status_safe, activity.getString(R.string.status_safe_discription_not_found),
                R.color.safe, R.drawable.ic_item_safe, R.string.scan_again);
    }

    @Test
    public void scanFindsPackagesWithDangerousPermissions() throws Exception {
        installRiskyPackages();
        tapClean();
        assertStatus(R.string.status_risk, riskDescription(), R.color.danger, R.drawable.ic_item_risk,
                R.string.clean);
        // Compared as a list, so order matters: camera comes before contacts.
        assertEquals(Arrays.asList("com.example.camera", "com.example.contacts"),
                MainActivity.getScanner(activity).results);
    }

    @Test
    public void cleanWithRootClearsEveryPackage() throws Exception {
        installRiskyPackages();
        tapClean();
        // Root is granted only after the scan, so the first tap scans and the second tap cleans
        // with su succeeding.
        suGranted.createNewFile();
        tapClean();
        assertTrue(MainActivity.getScanner(activity).results.isEmpty());
        assertStatus(R.string.status_safe, activity.getString(R.string.status_safe_discription_all_cleared),
                R.color.safe, R.drawable.ic_item_safe, R.string.scan_again);
    }

    /** Instrumenting ProgressHandler makes its clock the main looper's. */
    @Test
    @Config(instrumentedPackages = "app.dialog.ProgressHandler")
    public void cleanWithoutRootAsksForRootAndKeepsTheRisk() throws Exception {
        installRiskyPackages();
        tapClean();
        // The second tap is the clean. With no root file su fails, so CleanTask sends message 6
        // and goes back to scan mode.
        tapClean();
        // Both risky packages remain because CleanTask returns at the first failure before it
        // removes anything.
        assertEquals(2, MainActivity.getScanner(activity).results.size());
        // Risk is still shown, but the button now reads scan_again, the scan mode label.
        assertStatus(R.string.status_risk, riskDescription(), R.color.danger, R.drawable.ic_item_risk,
                R.string.scan_again);

        // The need-root dialog is expected to be the most recent dialog shown.
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title text is expected in the title bar's last child.
        assertEquals(activity.getString(R.string.need_root_title),
                ((TextView) dialog.titleBar.getChildAt(dialog.titleBar.getChildCount() - 1)).getText().toString());
        assertEquals(activity.getString(R.string.need_root), dialog.messageView.getText().toString());
        // Need-root offers a single button, get_it.
        assertEquals(1, dialog.buttonLayout.getChildCount());
        TextView getIt = (TextView) dialog.buttonLayout.getChildAt(0);
        assertEquals(activity.getString(R.string.get_it), getIt.getText().toString());

        // Advances the looper's clock 100 ms, samples the angle, then advances 300 ms more. A
        // larger angle shows that the spinner's ticks ran while the dialog was showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int angle = dialog.loadingInside.angle;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(dialog.loadingInside.angle > angle);

        // Tapping get_it must close the dialog.
        getIt.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resumingInCleanModeShowsWhatResultsHold() throws Exception {
        installRiskyPackages();
        tapClean();
        // Empties results by hand after a risky scan. On resume the status is expected to show all
        // cleared, as read from results rather than from the last message.
        MainActivity.getScanner(activity).results.clear();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertStatus(R.string.status_safe, activity.getString(R.string.status_safe_discription_all_cleared),
                R.color.safe, R.drawable.ic_item_safe, R.string.scan_again);
    }
}
