package org.ralvinor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/**
 * Text from the server and the string resources may carry HTML markup; these helpers render it.
 */
public class UiHelper {

    /**
     * Renders HTML markup; null gives empty text.
     */
    public static CharSequence formatText(String text) {
        return HtmlCompat.fromHtml(text != null ? text : "", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The text with its markup removed.
     */
    public static String toPlainText(String text) {
        return formatText(text).toString();
    }

    public static void setText(TextView textView, String text) {
        textView.setText(formatText(text));
    }

    /**
     * True when text, drawn with the view's paint, is narrower than the view's line, so it shows
     * on one line without wrapping.
     */
    public static boolean fitsOnLine(TextView textView, String text) {
        int lineWidth = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        return textView.getPaint().measureText(formatText(text).toString()) < lineWidth;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
