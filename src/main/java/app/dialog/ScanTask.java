/*
 * Posts message 1 before any work, then rebuilds the scanner's shared results list from the
 * package manager. It ends with one message 3 that carries the outcome as its first argument. An
 * exception anywhere in the loop gives outcome 3 and can leave results holding only the packages
 * found before it.
 */
package app.dialog;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.tencent.permissionskiller.MainActivity;

/**
 * Scan mode's task: collects the installed packages that request a dangerous permission into the
 * scanner's results and reports 0 (none), 1 (some) or 3 (the scan failed) in message 3.
 */
public final class ScanTask implements Runnable {

    private final MainActivity activity;

    public ScanTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatusHandler handler = MainActivity.getHandler(activity);
        handler.sendEmptyMessage(1);
        PermissionScanner scanner = MainActivity.getScanner(activity);
        int result;
        try {
            // Cleared first so that packages from an earlier scan don't carry over into this one.
            scanner.results.clear();
            PackageManager packageManager = activity.getPackageManager();
            for (PackageInfo info : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                if (requestsDangerous(packageManager, info.requestedPermissions)) {
                    scanner.results.add(info.packageName);
                }
            }
            result = scanner.results.isEmpty() ? 0 : 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 3;
        }
        handler.obtainMessage(3, result, 0).sendToTarget();
    }

    /**
     * Returns true at the first requested permission whose base protection level is dangerous. A
     * package that requests no permissions has a null array and counts as not dangerous.
     */
    private static boolean requestsDangerous(PackageManager packageManager, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            try {
                PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                // The mask keeps only the base level and drops the flag bits, so a level of 0x21
                // masks to 1, which is dangerous.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_DANGEROUS) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A permission that no package defines is not dangerous.
            }
        }
        return false;
    }
}
