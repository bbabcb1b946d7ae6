/*
 * Shows a title-less result dialog for a purchase or connection outcome. It picks the icon, title,
 * message and button style from one integer code given at construction. The BillingClient codes OK
 * and ITEM_ALREADY_OWNED are drawn as success. The codes -1, 1993 and ITEM_UNAVAILABLE each have
 * their own error text, and any other code gets a generic payment-failed message. Tapping the
 * button closes the dialog and, for every non-success code, passes the same code back through
 * StatusResult.
 */
package com.fenvidor.learn.learnenglish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.fenvidor.learn.learnenglish.R;

public class StatusDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds either a BillingClient response code or one of the plain numbers handled in onCreate.
     * It decides both the look of the dialog and whether onClick calls back.
     */
    private int id;
    private StatusResult statusResult;

    public StatusDialog(Context context, int id, StatusResult statusResult) {
        super(context);
        this.id = id;
        this.statusResult = statusResult;
        // As in EditDialog, the no-title feature is requested before onCreate sets the content
        // view, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_status);
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView imStatus = findViewById(R.id.im);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvTry = findViewById(R.id.tv_btn);
        tvTry.setOnClickListener(this);
        String title;
        String content;
        int imS;
        // Every branch must assign imS, title and content, because all three are read after the
        // switch; Java's definite-assignment check rejects a branch that leaves one unset.
        switch (id) {
            // ITEM_ALREADY_OWNED and OK both show success and differ only in content text; onClick
            // treats exactly these two as success.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                imS = R.drawable.ic_success_pay;
                tvTry.setText("GO BACK");
                tvTry.setTextColor(Color.parseColor("#019e00"));
                tvTry.setBackgroundResource(R.drawable.sel_btn_success);
                title = "Success!";
                content = "The application is already a pro version\nPlease restart application!";
                break;
            // Shows the connection error with the error icon and a TRY AGAIN button.
            case -1:
                imS = R.drawable.ic_error_pay;
                tvTry.setText("TRY AGAIN");
                tvTry.setTextColor(Color.parseColor("#d41558"));
                tvTry.setBackgroundResource(R.drawable.sel_btn_error);
                title = "Error!";
                content = "Unable to connect";
                break;
            // Uses the no-internet icon instead of the payment-error one, with the same red TRY
            // AGAIN styling.
            case 1993:
                imS = R.drawable.ic_no_internet;
                tvTry.setText("TRY AGAIN");
                tvTry.setTextColor(Color.parseColor("#d41558"));
                tvTry.setBackgroundResource(R.drawable.sel_btn_error);
                title = "No Internet";
                content = "Please check your connection status and try again";
                break;
            case BillingClient.BillingResponseCode.OK:
                imS = R.drawable.ic_success_pay;
                tvTry.setText("GO BACK");
                tvTry.setTextColor(Color.parseColor("#019e00"));
                tvTry.setBackgroundResource(R.drawable.sel_btn_success);
                title = "Success!";
                content = "Application updated to pro versio\nPlease restart application!";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                tvTry.setText("TRY AGAIN");
                tvTry.setTextColor(Color.parseColor("#d41558"));
                tvTry.setBackgroundResource(R.drawable.sel_btn_error);
                imS = R.drawable.ic_error_pay;
                title = "Error!";
                content = "Item unavailable";
                break;
            // Handles any code not listed above, for example a canceled purchase. It shows the
            // canceled-or-invalid-card message with the error icon.
            default:
                tvTry.setText("TRY AGAIN");
                tvTry.setTextColor(Color.parseColor("#d41558"));
                tvTry.setBackgroundResource(R.drawable.sel_btn_error);
                imS = R.drawable.ic_error_pay;
                title = "Error!";
                content = "You have canceled or invalid credit card";
                break;
        }
        imStatus.setImageResource(imS);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        this.cancel();
        // Success ids OK and ITEM_ALREADY_OWNED never reach the callback; every other id, including
        // unknown ones, is reported back.
        if (id != BillingClient.BillingResponseCode.OK && id != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
            statusResult.onResult(id);
    }

    public interface StatusResult {
        void onResult(int id);
    }
}
