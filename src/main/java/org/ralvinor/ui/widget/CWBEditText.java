/*
 * An AppCompatEditText that marks itself as not important for autofill and reports text
 * suggestions as disabled.
 */
package org.ralvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class CWBEditText extends AppCompatEditText {

    public CWBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getImportantForAutofill() {
        return View.IMPORTANT_FOR_AUTOFILL_NO;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }
}
