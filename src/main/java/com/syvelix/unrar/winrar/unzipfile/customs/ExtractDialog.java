package com.syvelix.unrar.winrar.unzipfile.customs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.syvelix.unrar.winrar.unzipfile.R;

/**
 * Shown while the archives are extracted; it cannot be cancelled, the caller dismisses it.
 */
public class ExtractDialog extends Dialog {
    public ExtractDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_extract);
        setCancelable(false);
    }
}
