package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvalix.main.ScanBarcodeActivity;
import com.galvalix.tools.AppStack;

/**
 * Stand-in for the camera barcode scanner (needs a camera): hands back, as the extra "barcode"
 * of its result next to the extras it was started with, the code given in its own "barcode"
 * extra, or else the code typed into its field; like the app's scanner, it then opens the scan
 * result screen with them and the check-in date kept in AppStack ("DepartureDate").
 */
public class CaptureActivity extends Activity {
    public static final String BARCODE = "barcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra(BARCODE);
        if (!TextUtils.isEmpty(given)) {
            handBack(given);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText field = new EditText(this);
        field.setHint("Barcode");
        field.setSingleLine();
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(field.getText())) {
                handBack(field.getText().toString().trim());
            }
        });
        layout.addView(field);
        layout.addView(done);
        setContentView(layout);
    }

    private void handBack(String code) {
        Intent data = new Intent(this, ScanBarcodeActivity.class);
        if (getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        setResult(RESULT_OK, data.putExtra(BARCODE, code).putExtra("DepartureDate", AppStack.getInstance().getCheckInFrom()));
        startActivity(data);
        finish();
    }
}
