/*
 * A compound number spinner: a decrement button, a centred numeric EditText limited to four
 * characters, and an increment button, placed in this LinearLayout. Clicks step the Integer value
 * by one through increment and decrement. These wrap around between the public min and max and
 * write the result back into the edit text. Long presses, touches, typing, focus changes and
 * clicks on the text each go to a separate listener class that receives this picker.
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

public class FourNumberPicker extends LinearLayout{
	
	public EditText         valueEdit; 
	public Integer          value;
	public int              min;
	public int              max;
	Button                  decrementButton;
	Button                  incrementButton;
	int                     previousValue = 0;
	/**
	 * It is created with the view, so it posts to the looper of the thread that constructs the
	 * picker.
	 */
	Handler                 repeatHandler = new Handler();
	boolean                 incrementHeld = false;
	boolean                 decrementHeld = false;
	
	public FourNumberPicker(Context context,AttributeSet attrs){        
		
		super(context,attrs);
		
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    
		// LayoutParams sizes are in pixels, so the buttons are 92 by 42 and the text box 92 by 52
		// pixels whatever the screen density.
		LayoutParams buttonLayout = new LayoutParams(92, 42);
        LayoutParams tLayout   = new LayoutParams(92, 52);
        
        decrementButton = new Button(context);
        decrementButton.setOnClickListener(new FourNumberPickerDecrementClickListener(this));
        decrementButton.setOnLongClickListener(new FourNumberPickerLongClickListener(this));
        decrementButton.setOnTouchListener(new AutoRepeatStopListener(this));
    
        value = 0; 
        
        valueEdit = new EditText(context);
        valueEdit.setTextSize(25);
        valueEdit.setHighlightColor(Color.TRANSPARENT);
        InputFilter[] inputFourFilters = new InputFilter[2];
        inputFourFilters[0]   = new AlphanumericFilter2(this);
        // With the length filter at four characters, the field can hold at most 9999.
        inputFourFilters[1]   = new InputFilter.LengthFilter(4);
        
        valueEdit.setFilters(inputFourFilters); 
        valueEdit.addTextChangedListener(new FourNumberPickerTextWatcher(this));
        valueEdit.setOnFocusChangeListener(new FourNumberPickerFocusListener(this));
        valueEdit.setOnClickListener(new FourNumberPickerResetClickListener(this));
        valueEdit.setGravity(Gravity.CENTER); 
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                 
        incrementButton = new Button(context);
        incrementButton.setOnClickListener(new PickerIncrementListener(this));
    
        incrementButton.setOnLongClickListener(new LongPressStartListener(this)); 
        
        incrementButton.setOnTouchListener(new LongPressStopListener(this)); 
        
        // The two-argument LinearLayout constructor has already applied the orientation attribute
        // from the XML, so this check follows it. Vertical puts increment on top; horizontal puts
        // decrement on the left.
        if (this.getOrientation() == VERTICAL) {
            this.addView(incrementButton, buttonLayout);
            this.addView(valueEdit, tLayout);
            this.addView(decrementButton, buttonLayout);
        } 
        else {
            this.addView(decrementButton, buttonLayout);
            this.addView(valueEdit, tLayout);
            this.addView(incrementButton, buttonLayout);
        }
    }
	/**
	 * Steps up by one and wraps to min after max; with min 0 and max 23, 22 becomes 23 and 23
	 * becomes 0. min and max are both 0 unless set from outside, and then every call leaves the
	 * value at 0. setText also fires the TextWatcher attached in the constructor.
	 */
	public final void increment(){
        
		if (value<max){
			value += 1;
        	valueEdit.setText(value.toString()); 	
        }
        else{
        	value = min;
        	valueEdit.setText(value.toString());
        }
    }
	
	/**
	 * Mirrors increment: it steps down by one and wraps from min to max, so with min 0 and max 23,
	 * 0 becomes 23.
	 */
	public final void decrement(){
        
    	if (value>min){
        	value -= 1;
        	valueEdit.setText(value.toString()); 	
        }
        else{
        	value = max ;
        	valueEdit.setText(value.toString());
        }
	}

}
