/*
 * A NumberPicker that restyles its text field as child views are added. Each addView overload
 * first adds the child, then passes it to adjustEditText, which acts only on an EditText. That
 * field gets black text, multi-line display, and a size that depends on whether
 * CWBApp.isEnglishLanguage reports English.
 */
package org.ralvinor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.ralvinor.CWBApp;

public class CWBPicker extends NumberPicker {

    public CWBPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        adjustEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        adjustEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        adjustEditText(child);
    }

    private void adjustEditText(View view) {
        if (view instanceof EditText) {
            boolean isEnglish = CWBApp.isEnglishLanguage(view.getContext());

            EditText editText = (EditText) view;

            // setTextSize(float) takes scaled pixels: 10 for English and 16 for any other
            // language.
            editText.setTextSize(isEnglish ? 10.0F : 16.0F);
            editText.setTextColor(Color.BLACK);
            editText.setSingleLine(false);
        }
    }
}
