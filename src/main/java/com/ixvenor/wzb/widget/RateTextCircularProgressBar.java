/*
 * Stacks a CircularProgressBar and a centered TextView in a FrameLayout and keeps the text showing
 * the progress as a whole percentage. init adds the bar first and the text second, so the text
 * draws on top, then registers this view as the bar's progress listener. setMax and setProgress
 * forward to the bar, which reports back through onProgressChanged. Text set with setText stays
 * only until onProgressChanged next runs and replaces it.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class RateTextCircularProgressBar extends FrameLayout implements CircularProgressBar.OnProgressChangeListener {


    private TextView rateText;
    private CircularProgressBar circularProgressBar;

    public RateTextCircularProgressBar(Context context) {
        super(context);
        init();
    }


    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {


        circularProgressBar = new CircularProgressBar(getContext());

        // Both children share this one MATCH_PARENT, centered params object.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.CENTER;

        circularProgressBar.setLayoutParams(layoutParams);

        addView(circularProgressBar);


        rateText = new TextView(getContext());
        rateText.setLayoutParams(layoutParams);
        rateText.setGravity(Gravity.CENTER);
        rateText.setTextColor(Color.BLACK);
        // The single-argument TextView.setTextSize takes sp, as does setTextSize below.
        rateText.setTextSize(9);

        addView(rateText);

        circularProgressBar.setOnProgressChangeListener(this);
    }

    public void setMax(int max) {
        circularProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        circularProgressBar.setProgress(progress);
    }

    public CircularProgressBar getCircularProgressBar() {
        return circularProgressBar;
    }

    public void setTextSize(float textSize) {
        rateText.setTextSize(textSize);
    }

    public void setText(String text) {
        rateText.setText(text);
    }

    public void setTextColor(int color) {
        rateText.setTextColor(color);
    }

    @Override
    public void onProgressChanged(int max, int progress, float rate) {
        // The rate is scaled and truncated, so a rate of 0.456 shows "45%".
        rateText.setText((int) (rate * 100) + "%");
    }
}
