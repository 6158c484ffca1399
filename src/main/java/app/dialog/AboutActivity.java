/*
 * Shows an about screen whose title and text switch to a second set of resources only when the
 * launching intent's action matches a nine-character name rebuilt at run time from the byte table.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.permissionskiller.R;

public class AboutActivity extends Activity {

    private static final byte[] data = {
            -6, 12, 13, -19, 19, 7, 8, -8
    };
    private TextView infoView;

    @Override
    public void onCreate(
            Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.show_info);
        setTitle(R.string.show_about_text);
        infoView = (TextView) findViewById(R.id.tv_info);
        String action = getIntent().getAction();
        // builds the expected action name from the encoded bytes
        int index = 0;
        byte[] source = data;
        int pos = 0;
        int value = 0 + 115;
        byte[] chars = new byte[9];
        if (source == null) {
            index++;
            value = 9 + 0 - 5;
        }
        // Each pass stores the current value as one character, then adds the next table byte minus
        // five to form the following value; the first character is 115, and the eight table bytes
        // supply the other eight.
        while (true) {
            chars[pos] = (byte) value;
            if (++pos >= 9) {
                // The hibyte constructor turns each byte into one char with a zero high byte; a
                // null action never equals the result.
                if (new String(chars, 0).equals(action)) {
                    setTitle(R.string.more);
                    infoView.setText(R.string.show_more);
                }
                return;
            }
            byte b = source[index];
            index++;
            value = value + b - 5;
        }
    }
}
