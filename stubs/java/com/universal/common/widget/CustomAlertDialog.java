/*
 * Only setNegativeButton marks a button as set, so show() adds the OK button unless a negative
 * button was given.
 */
package com.universal.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Replacement of the maker's shared library (not served): an alert whose builder adds a closing
 * "OK" button when the caller set none.
 */
public class CustomAlertDialog {

    public static class CustomBuilder extends AlertDialog.Builder {
        private boolean hasButton;

        public CustomBuilder(Context context) {
            super(context);
        }

        @Override
        public CustomBuilder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public CustomBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            hasButton = true;
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public CustomBuilder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public AlertDialog show() {
            if (!hasButton) {
                setPositiveButton(android.R.string.ok, null);
            }
            return super.show();
        }
    }
}
