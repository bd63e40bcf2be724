/*
 * An image view that draws a dotted line, picking its drawable from a clip position and showing
 * part of it through the drawable level. Both values are read from the DotLine styleable
 * attributes at inflation and can be changed later with the setters.
 */
package org.ralvinor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.math.BigDecimal;

import org.ralvinor.R;

public class DotLine extends AppCompatImageView {

    private static final BigDecimal HUNDRED                 = new BigDecimal(100);
    private static final BigDecimal TEN_THOUSAND            = BigDecimal.valueOf(10000);

    private int clipPosition = 0;
    private int percent      = 100;

    public DotLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotLine, 0, 0);

        try {
            // Attributes 0 and 1 of the styleable default to 0, the plain line, and 100 percent.
            clipPosition = typedArray.getInteger(0, 0);
            percent      = typedArray.getInteger(1, 100);

            setClipPosition(clipPosition);
            setPercent(percent);
        } finally {
            typedArray.recycle();
        }
    }

    public int getClipPosition() {
        return clipPosition;
    }

    public int getPercent() {
        return percent;
    }

    public void setClipPosition(int clipPosition) {
        this.clipPosition = clipPosition;
        // 1 and 2 pick the right- and left-clipped drawables; any other value uses the plain
        // dotted line.
        switch (clipPosition) {
            case 1:
                setImageResource(R.drawable.clip_dot_line_right);

                break;
            case 2:
                setImageResource(R.drawable.clip_dot_line_left);

                break;
            default:
                setImageResource(R.drawable.dot_line);

                break;
        }
    }

    public void setPercent(int percent) {
        this.percent = percent;
        // Maps a percentage onto the 0 to 10000 drawable level scale: 37 gives 37 / 100 = 0.37,
        // and 0.37 × 10000 = 3700.
        BigDecimal level = new BigDecimal(percent)
                .divide(HUNDRED)
                .multiply(TEN_THOUSAND);

        setImageLevel(level.intValue());
    }
}
