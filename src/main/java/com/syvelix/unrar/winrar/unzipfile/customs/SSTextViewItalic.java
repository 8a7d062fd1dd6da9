/*
 * Makes an SSTextView italic at construction and passes its current typeface, so the family set by
 * the attributes is kept.
 */
package com.syvelix.unrar.winrar.unzipfile.customs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SSTextViewItalic extends SSTextView {
    public SSTextViewItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.ITALIC);
    }
}
