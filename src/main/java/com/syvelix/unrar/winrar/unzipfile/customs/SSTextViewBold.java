/*
 * Makes an SSTextView bold at construction and passes its current typeface, so the family set by
 * the attributes is kept.
 */
package com.syvelix.unrar.winrar.unzipfile.customs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SSTextViewBold extends SSTextView {
    public SSTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
