// Stand-in for the XPopup library (com.lxj.xpopup), which can't be had here:
// a confirm popup with a text field; confirming hands the typed text to the listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    private final OnInputConfirmListener inputConfirmListener;
    private final EditText editText;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content,
                                 OnInputConfirmListener listener) {
        super(context, title, content, null, null, null, null, false);
        this.inputConfirmListener = listener;
        editText = new EditText(context);
        editText.setHint(content);
        editText.setSingleLine(true);
    }

    @Override
    protected void createContent(FrameLayout container) {
        super.createContent(container);
        LinearLayout layout = (LinearLayout) container.getChildAt(0);
        // Goes between the message and the button row.
        layout.addView(editText, layout.getChildCount() - 1);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(editText.getText().toString());
        dismiss();
    }
}
