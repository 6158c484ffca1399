package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The main screen's scan and clean button, also used for the dialog's buttons. A disabled button
 * takes no taps, so no second task starts while one runs.
 */
public class CleanButton extends Button {

    public CleanButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The type (1 for a dialog button) picks no other look here. */
    public CleanButton(Context context, int type) {
        super(context);
    }

    /**
     * Only toggles the enabled state; the task's result message turns it back on, which the tests'
     * tapClean waits for.
     */
    public void setButtonEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
