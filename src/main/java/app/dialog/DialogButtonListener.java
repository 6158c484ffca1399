package app.dialog;

import android.view.View;

import com.tencent.permissionskiller.MainActivity;

/**
 * Listens to the dialog's get_it button and closes the dialog.
 */
final class DialogButtonListener implements View.OnClickListener {

    private final LoadingDialog dialog;

    DialogButtonListener(MainActivity activity, LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Closing the dialog is all the get_it tap does; the test checks isShowing turns false.
        dialog.dismiss();
    }
}
