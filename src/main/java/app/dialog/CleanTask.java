package app.dialog;

import java.util.Iterator;

import com.tencent.permissionskiller.MainActivity;

/**
 * Clean mode's task: runs the scanner's root command for each package in results and drops each
 * one that succeeds. Without root it asks for root (message 6) and goes back to scan mode with the
 * risk kept; otherwise message 5 shows what is left.
 */
public final class CleanTask implements Runnable {

    private final MainActivity activity;

    public CleanTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatusHandler handler = MainActivity.getHandler(activity);
        PermissionScanner scanner = MainActivity.getScanner(activity);
        Iterator packages = scanner.results.iterator();
        while (packages.hasNext()) {
            // The first nonzero code ends the run, so that package and every later one stay in
            // results and the risk is kept.
            if (scanner.scanPackage((String) packages.next()) != 0) {
                handler.sendEmptyMessage(6);
                // Message 3 with 2 returns to scan mode, which the test sees as scan_again after
                // refused root.
                handler.obtainMessage(3, 2, 0).sendToTarget();
                return;
            }
            // Removing through the iterator shrinks results in place, so only packages that
            // succeeded leave the list.
            packages.remove();
        }
        handler.sendEmptyMessage(5);
    }
}
