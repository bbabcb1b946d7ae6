/*
 * Shows a title-less dialog on a transparent window that collects one line of text and hands it to
 * an EditResult callback when its button is tapped.
 */
package com.fenvidor.learn.learnenglish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fenvidor.learn.learnenglish.R;

public class EditDialog extends Dialog implements View.OnClickListener {

    private EditResult editResult;
    private EditText edt;

    public EditDialog(Context context, EditResult editResult) {
        super(context);
        this.editResult = editResult;
        // Window features must be requested before any content view is set, so this runs here
        // rather than after setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        findViewById(R.id.tv_btn).setOnClickListener(this);
        // edt is assigned only here, so onClick relies on onCreate having run first.
        edt = findViewById(R.id.edt);
    }

    @Override
    public void onClick(View v) {
        String edtStr = edt.getText().toString();
        // Empty input skips the callback, but the dialog still closes on every tap.
        if (!edtStr.isEmpty()) {
            editResult.onResult(edtStr);
        }
        this.cancel();
    }

    public interface EditResult {
        void onResult(String text);
    }
}
