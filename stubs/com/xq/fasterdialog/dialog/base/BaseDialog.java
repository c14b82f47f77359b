// Stand-in for the FasterDialog library (not served by any registry), written from the app's
// calls: a real android.app.Dialog built from the layout given to setCustomView, showing the title
// in the view with id android.R.id.title.
package com.xq.fasterdialog.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public class BaseDialog<T extends BaseDialog> {

    public interface OnDialogClickListener {
        void onClick(BaseDialog dialog);
    }

    protected final Dialog dialog;
    private int layoutId;
    private CharSequence title;
    private boolean widthWrap;

    public BaseDialog(Context context) {
        dialog = new Dialog(context);
    }

    public T setCustomView(int layoutId) {
        this.layoutId = layoutId;
        return (T) this;
    }

    public T setTitle(CharSequence title) {
        this.title = title;
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public T setWidthWrap() {
        widthWrap = true;
        return (T) this;
    }

    protected void bindView() {
        ((TextView) dialog.findViewById(android.R.id.title)).setText(title);
    }

    public T show() {
        dialog.setContentView(layoutId);
        bindView();
        dialog.show();
        if (widthWrap) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return (T) this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
