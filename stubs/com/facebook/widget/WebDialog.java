// Local stand-in for the Facebook SDK's WebDialog, not the real one.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Shows a dialog request (such as "apprequests") with its message for the user to send or
 * cancel, and reports which through the OnCompleteListener.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final String action;
    private OnCompleteListener onCompleteListener;

    private WebDialog(Context context, String action, Bundle params) {
        super(context);
        this.action = action;
        setTitle(action);

        TextView message = new TextView(context);
        message.setText(params.getString("message"));
        Button send = new Button(context);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                // This stub makes the request id from the action and the current time, not from an
                // answer of the Facebook service.
                values.putString("request", WebDialog.this.action + "-" + System.currentTimeMillis());
                complete(values, null);
            }
        });
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("User canceled the request"));
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        layout.addView(send);
        layout.addView(cancel);
        setContentView(layout);
    }

    private void complete(Bundle values, FacebookException error) {
        // A dialog built without a listener throws NullPointerException here, unlike the Facebook
        // SDK, which checks for a missing listener.
        onCompleteListener.onComplete(values, error);
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final String action;
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The session is ignored here, so any session or none will do, unlike the Facebook SDK,
         * whose builder throws when the session is not open.
         */
        public Builder(Context context, Session session, String action, Bundle params) {
            this.context = context;
            this.action = action;
            this.params = params;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            WebDialog dialog = new WebDialog(context, action, params);
            dialog.onCompleteListener = listener;
            return dialog;
        }
    }
}
