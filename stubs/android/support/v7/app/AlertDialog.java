// Stands in for appcompat's AlertDialog (also called android.support.v7.app.b_2) and its Builder
// (b_2.a_2): a platform android.app.AlertDialog filled in by the builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** setTitle. */
        public Builder a(int titleId) {
            return a(context.getText(titleId));
        }

        /** setTitle. */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage. */
        public Builder b(int messageId) {
            return b(context.getText(messageId));
        }

        /** setMessage. */
        public Builder b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setCancelable. */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** setPositiveButton. */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        /** setPositiveButton. */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton. */
        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** create. */
        public AlertDialog b() {
            return fill(new AlertDialog(context));
        }

        /** Sets the collected parts on the dialog. */
        protected <D extends AlertDialog> D fill(D dialog) {
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
