package com.jalnovo.viewer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Compound widget of two buttons around a numeric text field; its value wraps between minValue and
 * maxValue.
 */
public class TowNumberPicker extends LinearLayout {

    Button plusButton;
    Button minusButton;
    public EditText valueEdit;
    int count = 0;
    public Integer value;
    public int maxValue;
    public int minValue;
    public boolean autoIncrement = false;
    public boolean autoDecrement = false;
    Handler handler = new Handler();
    boolean plusHeld=false;
    boolean minusHeld=false;

    public TowNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Sizes are raw pixels, not density-scaled.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(68,42);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(68, 52);

            plusButton = new Button(context);
            plusButton.setTextSize(25);
            // The button kept in plusButton is wired to the decrease listeners, and minusButton to
            // the increase ones.
            plusButton.setOnClickListener(new DecreaseClickListener(this));
            plusButton.setOnLongClickListener(new DecreaseLongClickListener(this));
            plusButton.setOnTouchListener(new DecreaseReleaseListener(this));

            value=0;
            valueEdit = new EditText(context);
            valueEdit.setTextSize(25);
            valueEdit.setHighlightColor(Color.TRANSPARENT);
            valueEdit.setSingleLine(true);
            valueEdit.setFilters(new InputFilter[] {
                    new AlphanumericFilter(this), new InputFilter.LengthFilter(2) });
            valueEdit.addTextChangedListener(new ValueTextWatcher(this));
            valueEdit.setOnFocusChangeListener(new ValueFocusListener(this));
            valueEdit.setOnClickListener(new ValueClickListener(this));
            valueEdit.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            minusButton = new Button(context);
            minusButton.setTextSize(25);
            minusButton.setOnClickListener(new IncreaseClickListener(this));

            minusButton.setOnLongClickListener(new IncreaseLongClickListener(this));

            minusButton.setOnTouchListener(new IncreaseReleaseListener(this));

            // Vertical orientation reverses the order so the increase side comes first.
            if (getOrientation() == VERTICAL) {
            addView(minusButton, buttonParams);
            addView(valueEdit, editParams);
            addView(plusButton, buttonParams);
            }
            else {
                addView(plusButton, buttonParams);
                addView(valueEdit, editParams);
                addView(minusButton, buttonParams);
            }
    }

    /**
     * Stepping past maxValue wraps to minValue; setText also fires the text watcher.
     */
    public final void increment() {
        if (value < maxValue) {
            value = (value+1);
            valueEdit.setText(value.toString());
        } else {
            value = minValue;
            valueEdit.setText(value.toString());
        }
    }

    /**
     * Stepping below minValue wraps to maxValue.
     */
    public final void decrement() {
        if (value > minValue) {
            value = (value-1);
            valueEdit.setText(value.toString());
        } else {
            value = maxValue;
            valueEdit.setText(value.toString());
        }
    }

}
