/*
 * Builds a dialog from an inflated layout with a title bar, body, button area and two loading
 * indicators, and starts the indicators spinning whenever it is constructed or shown. The
 * constructor prepares the views; onCreate installs the whole layout as the window content, while
 * the overridden setContentView only swaps what sits in the body. show lays out the clean button
 * when mode is 1, and dismiss resets the mode and flags so the next showing starts from the
 * constructor's state.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.permissionskiller.MainActivity;
import com.tencent.permissionskiller.R;

public final class LoadingDialog extends Dialog {
    CleanButton cleanButton;
    MainActivity activity;
    private boolean showing = false;
    /**
     * A mode of 1 makes show give the clean button centred, wrap-content layout params; dismiss
     * sets it back to 0.
     */
    int mode = 0;
    boolean buttonShown = false;
    private boolean pending = false;
    private boolean animating = false;
    private View rootView;
    LinearLayout titleBar;
    private ImageView iconView;
    private TextView titleView;
    TextView messageView;
    LinearLayout bodyLayout;
    LinearLayout buttonLayout;
    LinearLayout spaceBar;
    private LoadingIndicator loadingOutside;
    LoadingIndicator loadingInside;

    public LoadingDialog(MainActivity mainActivity) {
        super(mainActivity, R.style.dialog);
        activity = mainActivity;
        mode = 0;
        buttonShown = false;
        pending = false;
        animating = false;
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog, null);
        iconView = new ImageView(activity);
        titleView = new TextView(activity);
        messageView = new TextView(activity);
        titleBar = ((LinearLayout) (rootView.findViewById(R.id.dialog_title)));
        bodyLayout = ((LinearLayout) (rootView.findViewById(R.id.dialog_body)));
        buttonLayout = ((LinearLayout) (rootView.findViewById(R.id.dialog_botton)));
        spaceBar = ((LinearLayout) (rootView.findViewById(R.id.dialog_space_bar)));
        loadingInside = ((LoadingIndicator) rootView.findViewById(R.id.item_inside_loading));
        LoadingIndicator inside = loadingInside;
        // start the spinner unless it is already running
        if (!inside.running) {
            // Setting running first keeps a second start from queuing another tick; resetOnNext
            // asks the first tick to restart the indicator's timing, and message 0 arrives after
            // 10 ms.
            inside.running = true;
            inside.resetOnNext = true;
            inside.handler.sendEmptyMessageDelayed(0, 10L);
        }
        loadingOutside = ((LoadingIndicator) rootView.findViewById(R.id.item_outside_loading));
        LoadingIndicator outside = loadingOutside;
        if (!outside.running) {
            outside.running = true;
            outside.resetOnNext = true;
            outside.handler.sendEmptyMessageDelayed(0, 10L);
        }
        titleBar.removeView(iconView);
        titleBar.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.popup_icon_warning);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon lines up with the title text.
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        // addView throws if the icon already has a parent, so it is removed before being added;
        // removing a view the bar does not hold changes nothing.
        titleBar.removeView(iconView);
        titleBar.addView(iconView, layoutparams);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Calls the superclass directly because this class's setContentView puts views into the
        // body, not into the window.
        super.setContentView(rootView);
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // The dialog spans the screen at its natural height.
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutparams);
    }

    @Override
    public final void setTitle(CharSequence title) {
        titleBar.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setTextColor(activity.getResources().getColor(R.color.title_bar_text_color));
        titleView.setTextSize(15F);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is in raw pixels, not scaled by density.
        layoutparams.leftMargin = 10;
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        // Removing then re-adding lets setTitle run more than once and places the title after the
        // icon added in the constructor.
        titleBar.removeView(titleView);
        titleBar.addView(titleView, layoutparams);
    }

    @Override
    public final void setTitle(int titleId) {
        // Looks up the string and goes through the CharSequence version, so both share the same
        // styling.
        setTitle(activity.getResources().getString(titleId));
    }

    @Override
    public final void setContentView(View view) {
        // Only one body view is kept; earlier content is dropped.
        bodyLayout.removeAllViews();
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        DisplayMetrics displaymetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        // Minimum width is 95% of the screen width in pixels, e.g. 1080 × 95 / 100 = 1026;
        // multiplying first keeps integer division from losing the percentage.
        view.setMinimumWidth((displaymetrics.widthPixels * 95) / 100);
        bodyLayout.addView(view, layoutparams);
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public final void show() {
        if (mode == 1) {
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.gravity = Gravity.CENTER;
            layoutparams.setMargins(6, 0, 6, 0);
            // The params are applied only when the button is flagged as shown and exists; the side
            // margins are 6 pixels each.
            if (buttonShown && cleanButton != null) {
                cleanButton.setLayoutParams(layoutparams);
            }
        }
        super.show();
        LoadingIndicator inside = loadingInside;
        // Indicators are started after the window appears, with the same running guard as in the
        // constructor.
        if (!inside.running) {
            inside.running = true;
            inside.resetOnNext = true;
            inside.handler.sendEmptyMessageDelayed(0, 10L);
        }
        LoadingIndicator outside = loadingOutside;
        if (!outside.running) {
            outside.running = true;
            outside.resetOnNext = true;
            outside.handler.sendEmptyMessageDelayed(0, 10L);
        }
        // The window shrinks to make room for the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void dismiss() {
        mode = 0;
        buttonShown = false;
        pending = false;
        animating = false;
        // Flags are cleared before the superclass dismisses, matching the values the constructor
        // sets.
        super.dismiss();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
