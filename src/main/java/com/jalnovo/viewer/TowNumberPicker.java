/*
 * A compound number picker made of a minus button, an EditText and a plus button, laid out in a
 * row or a column; increment and decrement wrap between minValue and maxValue. The constructor
 * wires click, long-click and touch listeners on the buttons, plus input filters and watchers on
 * the field. The held flags and the handler are shared state for repeat stepping.
 */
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

public class TowNumberPicker extends LinearLayout {

    Button minusButton;
    Button plusButton;
    public EditText valueEdit;
    int previousValue = 0;
    /**
     * Starts at 0 in the constructor; minValue and maxValue also default to 0, so with both left
     * at 0 every step keeps value at 0.
     */
    public Integer value;
    public int maxValue;
    public int minValue;
    public boolean autoIncrement = false;
    public boolean autoDecrement = false;
    /**
     * Created on the thread that builds the view, so anything posted to it runs on that thread.
     */
    Handler handler = new Handler();
    boolean plusHeld=false;
    boolean minusHeld=false;

    public TowNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // These sizes are raw pixels: buttons are 68 by 42 and the field is 68 by 52.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(68,42);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(68, 52);

            minusButton = new Button(context);
            minusButton.setTextSize(25);
            minusButton.setOnClickListener(new DecreaseClickListener(this));
            minusButton.setOnLongClickListener(new DecreaseLongClickListener(this));
            minusButton.setOnTouchListener(new DecreaseReleaseListener(this));

            value=0;
            valueEdit = new EditText(context);
            valueEdit.setTextSize(25);
            valueEdit.setHighlightColor(Color.TRANSPARENT);
            valueEdit.setSingleLine(true);
            // Input passes AlphanumericFilter, then a cap of two characters.
            valueEdit.setFilters(new InputFilter[] {
                    new AlphanumericFilter(this), new InputFilter.LengthFilter(2) });
            valueEdit.addTextChangedListener(new ValueTextWatcher(this));
            valueEdit.setOnFocusChangeListener(new ValueFocusListener(this));
            valueEdit.setOnClickListener(new ValueClickListener(this));
            valueEdit.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            plusButton = new Button(context);
            plusButton.setTextSize(25);
            plusButton.setOnClickListener(new IncreaseClickListener(this));

            plusButton.setOnLongClickListener(new IncreaseLongClickListener(this));

            plusButton.setOnTouchListener(new IncreaseReleaseListener(this));

            // The orientation comes only from attrs read by the superclass constructor; vertical
            // puts plus on top, and otherwise minus sits on the left.
            if (getOrientation() == VERTICAL) {
            addView(plusButton, buttonParams);
            addView(valueEdit, editParams);
            addView(minusButton, buttonParams);
            }
            else {
                addView(minusButton, buttonParams);
                addView(valueEdit, editParams);
                addView(plusButton, buttonParams);
            }
    }

    /**
     * Steps up by one, wrapping to minValue once value reaches maxValue; e.g. with min 0 and max
     * 23, 22 becomes 23 and 23 becomes 0.
     */
    public final void increment() {
        if (value < maxValue) {
            value = (value+1);
            // setText also notifies the ValueTextWatcher added in the constructor.
            valueEdit.setText(value.toString());
        } else {
            value = minValue;
            valueEdit.setText(value.toString());
        }
    }

    /**
     * Steps down by one, wrapping to maxValue once value reaches minValue; e.g. with min 0 and max
     * 23, 0 becomes 23.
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
