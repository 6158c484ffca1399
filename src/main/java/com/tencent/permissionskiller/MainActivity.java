/*
 * Hosts the main screen and drives scanning and cleaning through a two-state mode. The status
 * handler reads and writes the activity's fields through static accessors, because it lives in
 * another package. A press on the main button disables it and starts a ScanTask or CleanTask on a
 * new thread, according to mode. The handler later updates the stored strings, switches mode and
 * enables the button again. Other clicks start intents whose action, data, extra key and type
 * strings are decoded from the byte table.
 */
package com.tencent.permissionskiller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.AboutActivity;
import app.dialog.CleanButton;
import app.dialog.CleanTask;
import app.dialog.PermissionScanner;
import app.dialog.ScanTask;
import app.dialog.StatusHandler;

public class MainActivity extends Activity implements View.OnClickListener {

	private final int msgScanning = 1; // 扫描中
	private final int msgUpdateStatus = 2; // 更新文字数据，
	private final int msgScanResult = 3; // 扫描结果
	private final int msgRefresh = 4; // 重新绘制
	private final int msgShowResult = 5;
	private final int msgNeedRoot = 6; // 提示需要root
	private final int resultSafe = 0; // 0,安全
	private final int resultRisk = 1; // 1,有威胁
	private final int resultRiskNoClean = 2; // 2,有威胁，回到扫描状态
	private final int resultError = 3; // 3,异常
	private final int cleanStateScan = 0; // 扫描状态
	private final int cleanStateClean = 1; // 清理状态
	private LinearLayout installLayout, recommendLayout;
	private TextView statusText;
	private TextView descriptionText;
	private CleanButton cleanButton;
	private Button showInfoButton;

	/**
	 * Only cleanStateScan (0) and cleanStateClean (1) are checked. Any other value makes the main
	 * button do nothing except disable itself.
	 */
	private int mode = cleanStateScan;
	private PermissionScanner scanner;
	private String statusDescription;
	private String statusTitle;
	private String scanText;

	private static final byte[] encodedData = new byte[] { -7, 5, -21, 2, 12, -12,
			20, 12, -11, 13, -4, -7, -6, -55, 58, 4, 5, -16, 8, 5, -71, 50, 1,
			16, -12, 5, -2, -65, 39, -14, -5, 17, 11, -1, -5, -55, -12, -1, 71,
			-23, 14, -67, 62, 11, -25, 14, -1, -67, 52, 11, -3, -63, 55, -57,
			67, -53, 33, 7, -6, -40, 40, -6, 17, 0, -49, 42, 7, -10, -73, 73,
			1, -4, -12, 16, -19, 16, -44, 26, -40, -12, -1, 5, -6, -14, 73, -5,
			-12, 18, -15, 8, 2, -6, -5, -6, -40, -13, 2, -14, 69, -56, -12, 6,
			7, -25, 19, -7, -5, 9, -12, 0, 4, -8, -9, -11, -55, 50, 12, -11,
			13, -4, -7, -6, -56, 54, 4, 8, -68, 61, -1, 5, -71, 69, -7, 5, 56,
			-56 };

	/**
	 * Builds length = lengthOffset + 66 bytes, starting at seed + 89 and adding data[offset] + 1
	 * for each next byte. For example, decodeString(-40, 8, 7) gives 26 bytes and reads data[7]
	 * through data[31]. The intent action at that call is reused by the share click.
	 */
	private static String decodeString(int lengthOffset, int seed,
			int offset) {
		int length = lengthOffset + 66;
		byte[] data = encodedData;
		int value = seed + 89;
		int index = 0;
		byte[] tempByte = new byte[length];
		if (data == null)
			value = length + offset++ + 1;

		while (true) {
			tempByte[index] = ((byte) value);
			if (++index >= length)
				break;
			value = value + data[offset] + 1;
			offset++;
		}
		return new String(tempByte, 0);
	}

	public static CleanButton getCleanButton(MainActivity activity) {
		return activity.cleanButton;
	}

	public static TextView getDescriptionText(MainActivity activity) {
		return activity.descriptionText;
	}

	public static TextView getStatusText(MainActivity activity) {
		return activity.statusText;
	}

	public static Button getShowInfoButton(MainActivity activity) {
		return activity.showInfoButton;
	}

	public static PermissionScanner getScanner(MainActivity activity) {
		return activity.scanner;
	}

	public static void setMode(MainActivity activity, int mode) {
		activity.mode = mode;
	}

	public static String getScanText(MainActivity activity) {
		return activity.scanText;
	}

	public static String getStatusDescription(MainActivity activity) {
		return activity.statusDescription;
	}

	public static void setStatusDescription(MainActivity activity,
			String statusDescription) {
		activity.statusDescription = statusDescription;
	}

	public static String getStatusTitle(MainActivity activity) {
		return activity.statusTitle;
	}

	public static void setStatusTitle(MainActivity activity, String statusTitle) {
		activity.statusTitle = statusTitle;
	}

	public static void setScanText(MainActivity activity, String scanText) {
		activity.scanText = scanText;
	}

	/**
	 * Fills the slot between the risk prefix and suffix strings in StatusHandler.
	 */
	public static String getThreatSummary() {
		return "";
	}

	/**
	 * Lets code outside this class post status messages to the activity's thread.
	 */
	public static StatusHandler getHandler(MainActivity activity) {
		return activity.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		cleanButton = (CleanButton) findViewById(R.id.btn_clean);
		installLayout = (LinearLayout) findViewById(R.id.layout_install);
		recommendLayout = (LinearLayout) findViewById(R.id.layout_recommand);
		cleanButton.setOnClickListener(this);
		installLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);

		statusText = (TextView) findViewById(R.id.tv_status);
		descriptionText = (TextView) findViewById(R.id.tv_status_discription);
		showInfoButton = (Button) findViewById(R.id.btn_show_info);
		showInfoButton.setOnClickListener(this);
		// The label is parsed as HTML, built from two decoded pieces around the about text.
		showInfoButton
				.setText(Html.fromHtml(decodeString(-63, -29, 134)
						+ getString(R.string.show_about_text)
						+ decodeString(-62, -29, 97)));
		// The application context keeps the scanner from holding this activity.
		scanner = new PermissionScanner(getApplicationContext());
		statusTitle = getString(R.string.status_attention);
		statusDescription = getString(R.string.status_safe_discription_not_found);
		// These initial strings reach the views only when StatusHandler handles message 2.
		scanText = getString(R.string.scan);
	}

	/**
	 * resume时，若处于清理状态则刷新结果
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mode == cleanStateClean) {
			// Recomputes the result from scanner.results, since a CleanTask may have changed it
			// while the activity was away.
			handler.sendEmptyMessage(msgShowResult);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clean:
			// Disabling first keeps a second tap from starting another task; StatusHandler's cases
			// 3 and 5 enable the button again.
			cleanButton.setButtonEnabled(false);
			if (mode == cleanStateScan) {
				new Thread(new ScanTask(this)).start();
			} else if (mode == cleanStateClean) {
				new Thread(new CleanTask(this)).start();
			}
			break;

		case R.id.layout_install:
			Uri uri = Uri.parse(decodeString(0, 15, 32));
			Intent intent = new Intent(decodeString(-40, 8, 7), uri);
			startActivity(intent);
			break;

		case R.id.layout_recommand:
			Intent intent1 = new Intent();
			intent1.setAction(decodeString(-40, 8, 7));
			intent1.putExtra(decodeString(-58, 26, 0), this.getResources()
					.getString(R.string.share_message_content));
			intent1.setType(decodeString(-43, 29, 112));
			startActivity(intent1);
			break;

		case R.id.btn_show_info:
			Intent intent2 = new Intent();
			intent2.setAction(decodeString(-53, 26, 100));
			// setClass makes the intent explicit, so AboutActivity starts whatever the action
			// string is.
			intent2.setClass(this, AboutActivity.class);
			startActivity(intent2);
		}
	}

	/**
	 * The field initializer runs during construction, before onCreate, so the handler exists by
	 * the time any click or resume uses it.
	 */
	private StatusHandler handler = new StatusHandler(this);
}
