/*
 * Builds confirm dialogs from a Dialog subclass whose setters fill views of its layout by id and
 * return the same dialog for chaining. The create overloads go from a bare layout, to a two-button
 * dialog that fills title, message and both buttons, to a one-button variant on dialog_filedelete
 * that hides the second button. The setters skip ids the layout lacks.
 */
package com.app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ll.tools.R;

/** Confirm dialogs over a layout with dialog_title, dialog_message, dialog_btn0 (yes) and dialog_btn1 (no). */
public final class DialogBuilder {
    private DialogBuilder() {
    }

    /** A dialog showing the layout, filled through its setters. */
    public static class Builder extends Dialog {
        public Builder(Context context, int layoutId) {
            // The content view is set in the constructor, so findViewById in every setter already
            // sees the layout's views.
            super(context, R.style.DialogAnim);
            setContentView(layoutId);
        }

        public Builder setText(int viewId, CharSequence text) {
            View view = findViewById(viewId);
            // Ids that are absent or not TextViews are skipped without error, so the same chained
            // calls work on layouts lacking some of the views.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public Builder setText(int viewId, int textRes) {
            return setText(viewId, getContext().getText(textRes));
        }

        public Builder setMessage(int viewId, CharSequence message) {
            return setText(viewId, message);
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            View view = findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }
    }

    public static Builder create(Context context, int layoutId) {
        return new Builder(context, layoutId);
    }

    public static Builder create(Context context, int layoutId, CharSequence title, CharSequence message,
            CharSequence yes, CharSequence no, View.OnClickListener onYes, View.OnClickListener onNo) {
        return create(context, layoutId)
                .setText(R.id.dialog_title, title).setMessage(R.id.dialog_message, message)
                .setText(R.id.dialog_btn0, yes).setText(R.id.dialog_btn1, no)
                .setOnClickListener(R.id.dialog_btn0, onYes).setOnClickListener(R.id.dialog_btn1, onNo);
    }

    /** One-button dialog: title, detail and confirm from resources. */
    public static Builder create(Context context, int titleRes, int detailRes, int confirmRes,
            View.OnClickListener onConfirm) {
        Builder builder = create(context, R.layout.dialog_filedelete)
                .setText(R.id.dialog_title, titleRes).setText(R.id.dialog_message, detailRes)
                .setText(R.id.dialog_btn0, confirmRes).setOnClickListener(R.id.dialog_btn0, onConfirm);
        // Unlike the setters, this line has no null check, so dialog_filedelete must contain
        // dialog_btn1.
        builder.findViewById(R.id.dialog_btn1).setVisibility(View.GONE);
        return builder;
    }
}
