/*
 * Stand-in for the material-dialogs library, which no registry here serves. Only what the app
 * calls, built on the platform's AlertDialog: the title, content and button colours are applied,
 * and the two buttons call the ButtonCallback.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class MaterialDialog {

    private AlertDialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private int titleColorRes, contentColorRes, positiveColorRes, negativeColorRes;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        /* LIGHT, the one theme there is, is the style show() uses. */
        public Builder theme(Theme theme) {
            // The argument is dropped here and every dialog uses the platform's light alert style,
            // unlike material-dialogs, whose builder applies the theme it is given.
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        private CharSequence colored(CharSequence text, int colorRes) {
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }

        public MaterialDialog show() {
            final MaterialDialog materialDialog = new MaterialDialog();
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (callback == null) {
                        return;
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        callback.onPositive(materialDialog);
                    } else {
                        callback.onNegative(materialDialog);
                    }
                }
            };
            materialDialog.dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setTitle(colored(title, titleColorRes))
                    .setMessage(colored(content, contentColorRes))
                    .setPositiveButton(positiveText, listener)
                    .setNegativeButton(negativeText, listener)
                    .show();
            materialDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(positiveColorRes));
            materialDialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(negativeColorRes));
            return materialDialog;
        }
    }
}
