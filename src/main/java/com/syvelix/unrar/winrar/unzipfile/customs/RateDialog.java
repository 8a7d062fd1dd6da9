/*
 * Shows a rating prompt with two buttons. Rate stores the choice, closes the dialog and calls the
 * listener's onRateClicked. Later only closes the dialog and calls onLaterClicked.
 */
package com.syvelix.unrar.winrar.unzipfile.customs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvelix.unrar.winrar.unzipfile.R;
import com.syvelix.unrar.winrar.unzipfile.listeners.RateListener;
import com.syvelix.unrar.winrar.unzipfile.ultils.SharedPreferencesManager;

/**
 * Asks for a rating. Rate is remembered through SharedPreferencesManager.setRate. The content is
 * set in onCreate, so that the caller can still request window features before show().
 */
public class RateDialog extends Dialog {
    /**
     * Required: neither click handler checks it for null before calling it.
     */
    private RateListener listener;

    public RateDialog(Context context, RateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.bt_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before dismiss and before the listener runs, so anything the
                // listener triggers already reads rate as true.
                SharedPreferencesManager.setRate(getContext(), true);
                dismiss();
                listener.onRateClicked();
            }
        });
        findViewById(R.id.bt_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later stores nothing, so the rate flag keeps its earlier value.
                dismiss();
                listener.onLaterClicked();
            }
        });
    }
}
