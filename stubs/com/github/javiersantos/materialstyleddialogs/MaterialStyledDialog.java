// Stand-in for MaterialStyledDialogs (not served): its Builder hands the title, description, positive button,
// its callback and cancelable on to a Material Dialogs MaterialDialog; the header style and the dialog
// animation are taken and not drawn.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {
    public static class Builder {
        private final MaterialDialog.Builder builder;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.title(title);
            return this;
        }

        public Builder setDescription(String description) {
            builder.content(description);
            return this;
        }

        public Builder setPositiveText(String text) {
            builder.positiveText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder setCancelable(Boolean cancelable) {
            builder.cancelable(cancelable);
            return this;
        }

        public Builder setStyle(Style style) {
            return this;
        }

        public Builder withDialogAnimation(Boolean animate) {
            return this;
        }

        public MaterialStyledDialog show() {
            builder.show();
            // The returned object has no dismiss, unlike the library's, whose dismiss closes the
            // shown dialog.
            return new MaterialStyledDialog();
        }
    }
}
