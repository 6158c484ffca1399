/*
 * Turns integer message codes from the activity into screen updates on the activity's thread. Most
 * cases write a title, description and button label into MainActivity fields through its static
 * setters, then queue message 2, which copies those fields into the views. So a setter must run
 * before message 2 is handled, or stale text is shown. Message 3 carries a scan outcome in arg1,
 * message 5 derives one from the scanner's results, and message 6 builds and shows a dialog asking
 * for root.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.permissionskiller.MainActivity;
import com.tencent.permissionskiller.R;

/**
 * It is created as the activity's field, so the no-argument Handler constructor binds it to the
 * looper of the thread that builds the activity.
 */
public final class StatusHandler extends Handler {
	private MainActivity activity;

	public StatusHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			MainActivity.setScanText(activity,
					activity.getString(R.string.scanning));
			// Message 2 is queued, not called directly, so it runs after this case returns.
			sendEmptyMessage(2);
			return;
		// arg1 follows the activity's codes: 0 safe, 1 risk, 2 risk shown but left in scan mode, 3
		// error.
		case 3:
			if (message.arg1 == 0 || message.arg1 == 1
					|| message.arg1 == 2) {
				// The error case leaves both views as they were.
				MainActivity.getShowInfoButton(activity).setVisibility(View.GONE);
				MainActivity.getDescriptionText(activity).setVisibility(View.VISIBLE);
			}
			if (message.arg1 == 0) {
				MainActivity.getStatusText(activity)
						.setCompoundDrawablesWithIntrinsicBounds(
								activity.getResources().getDrawable(
										R.drawable.ic_item_safe), null, null,
								null);
				MainActivity.getStatusText(activity).setTextColor(
						activity.getResources().getColor(R.color.safe));
				MainActivity
						.setStatusTitle(activity,
								activity.getString(R.string.status_safe));
				MainActivity
						.setStatusDescription(
								activity,
								activity.getString(R.string.status_safe_discription_not_found));
				// Mode 0 makes the next button press start a new scan.
				MainActivity.setMode(activity, 0);
				MainActivity.setScanText(activity,
						activity.getString(R.string.scan_again));
			} else if (message.arg1 == 1) {
				MainActivity.getStatusText(activity)
						.setCompoundDrawablesWithIntrinsicBounds(
								activity.getResources().getDrawable(
										R.drawable.ic_item_risk), null, null,
								null);
				MainActivity.getStatusText(activity).setTextColor(
						activity.getResources().getColor(R.color.danger));
				MainActivity
						.setStatusTitle(activity,
								activity.getString(R.string.status_risk));
				MainActivity
						.setStatusDescription(
								activity,
								activity.getString(R.string.status_risk_discription_prefix)
										+ MainActivity.getThreatSummary()
										+ activity
												.getString(R.string.status_risk_discription_suffix));
				// Mode 1 makes the next button press start a CleanTask instead of a scan.
				MainActivity.setMode(activity, 1);
				MainActivity.setScanText(activity,
						activity.getString(R.string.clean));
			} else if (message.arg1 == 2) {
				// The risk is shown, but mode 0 keeps the button on scanning, so the label is set
				// to scan again rather than clean.
				MainActivity.setMode(activity, 0);
				MainActivity.getStatusText(activity)
						.setCompoundDrawablesWithIntrinsicBounds(
								activity.getResources().getDrawable(
										R.drawable.ic_item_risk), null, null,
								null);
				MainActivity.getStatusText(activity).setTextColor(
						activity.getResources().getColor(R.color.danger));
				MainActivity
						.setStatusTitle(activity,
								activity.getString(R.string.status_risk));
				MainActivity
						.setStatusDescription(
								activity,
								activity.getString(R.string.status_risk_discription_prefix)
										+ MainActivity.getThreatSummary()
										+ activity
												.getString(R.string.status_risk_discription_suffix));
				MainActivity.setScanText(activity,
						activity.getString(R.string.scan_again));
			} else if (message.arg1 == 3) {
				MainActivity.setMode(activity, 0);
				MainActivity.setScanText(activity,
						activity.getString(R.string.scan_again));
				// The application context is used so the toast does not hold the activity.
				Toast.makeText(activity.getApplicationContext(),
						R.string.scan_error, Toast.LENGTH_SHORT).show();
			}
			sendEmptyMessage(2);
			// The activity disables this button before starting a task; this case and case 5
			// re-enable it.
			MainActivity.getCleanButton(activity).setButtonEnabled(true);
			return;
		// Only refreshes the views from the stored strings.
		case 4:
			sendEmptyMessage(2);
			return;
		case 5:
			// Uses the scanner's results rather than arg1. With two entries the risk branch runs
			// and mode becomes 1; with none, the all-cleared text is shown.
			if (MainActivity.getScanner(activity).results.size() > 0) {
				MainActivity.getStatusText(activity)
						.setCompoundDrawablesWithIntrinsicBounds(
								activity.getResources().getDrawable(
										R.drawable.ic_item_risk), null, null,
								null);
				MainActivity.getStatusText(activity).setTextColor(
						activity.getResources().getColor(R.color.danger));
				MainActivity
						.setStatusTitle(activity,
								activity.getString(R.string.status_risk));
				MainActivity
						.setStatusDescription(
								activity,
								activity.getString(R.string.status_risk_discription_prefix)
										+ MainActivity.getThreatSummary()
										+ activity
												.getString(R.string.status_risk_discription_suffix));
				MainActivity.setMode(activity, 1);
				MainActivity.setScanText(activity,
						activity.getString(R.string.clean));
			} else {
				MainActivity.getStatusText(activity)
						.setCompoundDrawablesWithIntrinsicBounds(
								activity.getResources().getDrawable(
										R.drawable.ic_item_safe), null, null,
								null);
				MainActivity.getStatusText(activity).setTextColor(
						activity.getResources().getColor(R.color.safe));
				MainActivity
						.setStatusTitle(activity,
								activity.getString(R.string.status_safe));
				MainActivity
						.setStatusDescription(
								activity,
								activity.getString(R.string.status_safe_discription_all_cleared));
				MainActivity.setMode(activity, 0);
				MainActivity.setScanText(activity,
						activity.getString(R.string.scan_again));
			}
			// In this case the button is enabled before message 2 is queued, which is the reverse
			// of case 3; both orders run the view update later.
			MainActivity.getCleanButton(activity).setButtonEnabled(true);
			sendEmptyMessage(2);
			return;
		// Reads only the three stored strings and does not change mode.
		case 2:
			MainActivity.getStatusText(activity).setText(
					MainActivity.getStatusTitle(activity));
			MainActivity.getDescriptionText(activity).setText(
					MainActivity.getStatusDescription(activity));
			MainActivity.getCleanButton(activity)
					.setText(MainActivity.getScanText(activity));
			return;
		// Builds a fresh dialog on each message, so sending 6 twice shows two dialogs.
		case 6:
			LoadingDialog loadingDialog = new LoadingDialog(activity);
			loadingDialog.setTitle(R.string.need_root_title);
			String needRoot = activity.getResources().getString(
					R.string.need_root);
			loadingDialog.messageView.setText(needRoot);
			loadingDialog.messageView.setTextColor(loadingDialog.activity
					.getResources().getColor(R.color.memory_bar_text_color));
			loadingDialog.messageView.setTextSize(15.0F);
			LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 消息居中或靠左显示
			if (loadingDialog.titleBar.isShown()) {
				messageParams.gravity = Gravity.CENTER;
				loadingDialog.messageView.setGravity(Gravity.CENTER);
			} else {
				messageParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				loadingDialog.messageView.setGravity(Gravity.LEFT);
			}
			// Removes the view before adding it back, because a view that still has a parent
			// cannot be added again. The second call applies the new layout params.
			loadingDialog.bodyLayout.removeView(loadingDialog.messageView);
			loadingDialog.bodyLayout.addView(loadingDialog.messageView,
					messageParams);
			DialogButtonListener buttonListener = new DialogButtonListener(
					activity, loadingDialog);
			String getIt = loadingDialog.activity.getResources().getString(
					R.string.get_it);
			// Bumps the dialog's own mode counter and marks that it shows a button before the
			// button is made.
			loadingDialog.mode++;
			loadingDialog.buttonShown = true;
			loadingDialog.cleanButton = new CleanButton(loadingDialog.activity, 1);
			loadingDialog.spaceBar.setVisibility(View.VISIBLE);
			loadingDialog.buttonLayout.setVisibility(View.VISIBLE);
			loadingDialog.cleanButton.setText(getIt);
			loadingDialog.cleanButton.setOnClickListener(buttonListener);
			loadingDialog.cleanButton.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the buttons share the row equally.
			buttonParams.gravity = Gravity.CENTER_VERTICAL;
			buttonParams.setMargins(6, 0, 6, 0);
			buttonParams.weight = 1.0F;
			// The button was just created and has no parent yet, so this removeView changes
			// nothing.
			loadingDialog.buttonLayout.removeView(loadingDialog.cleanButton);
			loadingDialog.buttonLayout.addView(loadingDialog.cleanButton,
					buttonParams);
			loadingDialog.show();
			return;
		}
	}
}
