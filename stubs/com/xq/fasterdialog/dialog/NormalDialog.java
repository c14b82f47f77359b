// Stand-in for the FasterDialog library (not served by any registry), written from the app's
// calls: the dialog's content goes to the view with id android.R.id.message, and the positive
// button (android.R.id.button1) calls the listener with the dialog and closes it.
package com.xq.fasterdialog.dialog;

import android.content.Context;
import android.widget.TextView;

import com.xq.fasterdialog.dialog.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {

    private CharSequence content;
    private CharSequence positiveText;
    private OnDialogClickListener positiveListener;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public NormalDialog setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public NormalDialog setPositiveListener(OnDialogClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    @Override
    protected void bindView() {
        super.bindView();
        ((TextView) dialog.findViewById(android.R.id.message)).setText(content);
        TextView positive = dialog.findViewById(android.R.id.button1);
        positive.setText(positiveText);
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(this);
            }
            dismiss();
        });
    }
}
