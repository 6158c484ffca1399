/*
 * Runs a per-package shell command and holds the results list that the status screen later checks.
 * The constructor that takes a Context must be used, because it alone sets the context and creates
 * results. decodeString turns slices of the byte table into text. scanPackage puts three decoded
 * pieces around a package name and passes the whole command to CommandRunner.
 */
package app.dialog;

import android.content.Context;

import java.util.ArrayList;

public final class PermissionScanner {
	public PermissionScanner() {
	}

	Context context;
	/**
	 * StatusHandler shows the risk state while this list has any entries and the safe state when
	 * it is empty. The no-argument constructor leaves it null.
	 */
	public ArrayList results;

	public PermissionScanner(Context context) {
		this.results = new ArrayList();
		this.context = context;
	}

	private static byte[] encodedData = new byte[] { 14, 18, 5, 18, -72, 25,
			78, -67, 94, -1, 20, 14, 18, 5, 18, -72, 94, 17, -75, 27, 80, 18,
			6, 13, -3, 20, -87, 7, -65, 25, 81, -70, 65, 13, 29, -59, 66, 31,
			13, 1, 13, 16, -58, 76, 4, 20, 31, 13, 1, 13, 16, 31, -3, 23, -94,
			66, 31, 13, 1, 13, 16, 80, 18, 6, 13, -3, 20, -50, 63, 19, 17, -51,
			85, -3, 17, 7, 23, -4, 17, 17, 14, 1, -56, 35, 12, 12, -11, 80, 18,
			6, 13, -3, 20, -50, 62, 27, 12, -53, 31, 54, 21, -4, 18, 6, 32,
			-63, 63, 27, 7, 80, 18, 6, 13, -3, 20, -50, 62, 27, 12, -53, 48,
			39, 2, 11, 24, 11, 17, 8, 9, 5, -43, 63, 27, 7 };

	/**
	 * Builds length = lengthOffset + 28 bytes. The first byte is seed + 62, and each later byte
	 * adds data[offset] - 12 to the previous one. For example, lengthOffset -22 gives 6 bytes read
	 * from data[offset] through data[offset + 4]. A lengthOffset of -28 gives length 0, and the
	 * write at index 0 throws; anything lower throws on the negative array size. A slice that runs
	 * past the table's end throws too.
	 */
	static String decodeString(int seed, int offset, int lengthOffset) {
		byte[] data = encodedData;
		int value = seed + 62;
		int index = 0;
		int length = lengthOffset + 28;
		byte[] tempByte = new byte[length];
		if (data == null)
			value = length + offset++ - 12;

		while (true) {
			tempByte[index] = ((byte) value);
			if (++index >= length)
				break;
			value = value + data[offset] - 12;
			offset++;
		}
		// The high-byte constructor sets each char to its byte's unsigned value.
		return new String(tempByte, 0);
	}

	/**
	 * Returns CommandRunner's result, or -1 if execute throws. The output collected in the builder
	 * is not returned.
	 */
	final int scanPackage(String packageName) {
		int result = -1;
		StringBuilder output = new StringBuilder();
		String command = decodeString(47, 0, 0)
				+ decodeString(52, 27, -22) + packageName + decodeString(-52,
				78, -27);

		try {
			result = CommandRunner.execute(context, command, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Holds attribute arrays and index constants into them: ButtonView_textsize = 2 selects the
	 * third id in ButtonView.
	 */
	public static final class Styleable {
		public static final int BasePreference_isShowLine_base = 0;
		public static final int[] BasePreference = { 2130771968 };
		public static final int ButtonView_buttontext = 1;
		public static final int ButtonView_buttontype = 0;
		public static final int ButtonView_textsize = 2;
		public static final int[] ButtonView = { 2130771973, 2130771974,
				2130771975 };
		public static final int CheckBoxView_type = 0;
		public static final int[] CheckBoxView = { 2130771972 };
		public static final int ListPreference_entries = 1;
		public static final int ListPreference_entryValues = 2;
		public static final int ListPreference_isShowLine_list = 0;
		public static final int[] ListPreference = { 2130771969, 2130771970,
				2130771971 };
		public static final int Panel_animationDuration = 0;
		public static final int Panel_closedHandle = 4;
		public static final int Panel_linearFlying = 2;
		public static final int Panel_openedHandle = 3;
		public static final int Panel_position = 1;
		public static final int[] Panel = { 2130771977, 2130771978,
				2130771979, 2130771980, 2130771981 };
		public static final int SwitchButton_button_text = 0;
		public static final int[] SwitchButton = { 2130771976 };
	}
}
