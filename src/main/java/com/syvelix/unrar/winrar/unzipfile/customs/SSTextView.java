package com.syvelix.unrar.winrar.unzipfile.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, in the system typeface; SSTextViewBold and SSTextViewItalic set its style.
 */
public class SSTextView extends TextView {
    public SSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
