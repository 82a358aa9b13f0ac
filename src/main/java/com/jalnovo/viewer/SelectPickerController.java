/*
 * Lets the user choose a camera channel and a start date and time for playback, defaulting to
 * three minutes before now. onCreate fills the channel spinner from the NumOfChannel extra,
 * preselects Position and shows the default date and time, while listener classes given this
 * activity handle the buttons, spinner and pickers. adjustDayLimit keeps the day picker within the
 * chosen month.
 */
package com.jalnovo.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class SelectPickerController extends Activity implements HeaderProvider {
    Bundle extras;
    Spinner channelSpinner;
    FourNumberPicker yearPicker;
    TowNumberPicker monthPicker;
    TowNumberPicker dayPicker;
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;
    int position;
    Runnable updateRunnable;
    int channelCount = 0;
    /**
     * Days in each month from January, indexed by month - 1; February's leap day is added in
     * adjustDayLimit.
     */
    byte[] daysPerMonth = {
            31, 28, 31, 30, 31, 30, 31, 31, 30, 31,
            30, 31
    };
    public Handler handler = new Handler();
    private View.OnClickListener doneClickListener = new ConfirmPickerListener(this);
    private View.OnClickListener exitClickListener = new CancelPickerListener(this);
    private AdapterView.OnItemSelectedListener spinnerSelectListener = new PositionSelectListener(this);

    // limits the day picker to the length of the selected month
    static void adjustDayLimit(SelectPickerController controller) {
        // The month picker is 1-based. February gets one extra day when the year's low two bits
        // are zero, a multiple of 4, so 28 + 1 = 29; other years and months use the table. A day
        // above the new limit is pulled down in both the text field and the value, e.g. day 31
        // becomes 30 when April (index 3) is picked.
        int monthIndex = controller.monthPicker.value.intValue() - 1;
        byte monthDays = controller.daysPerMonth[monthIndex];
        int lastDay;
        if (monthIndex == 1) {
            lastDay = ((controller.yearPicker.value.intValue() & 3) == 0 ? 1 : 0) + monthDays;
        } else {
            lastDay = monthDays;
        }
        controller.dayPicker.maxValue = lastDay;
        controller.dayPicker.minValue = 1;
        if (controller.dayPicker.value.intValue() > lastDay) {
            controller.dayPicker.valueEdit.setText(String.valueOf(lastDay));
            controller.dayPicker.value = lastDay;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.selecpickertcontroller);
        Calendar calendar = Calendar.getInstance();
        // The default time is three minutes before now; the calendar carries the borrow into the
        // hour and, just after midnight, into the day before.
        calendar.add(Calendar.MINUTE, -3);
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added to show 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        Bundle intentExtras = getIntent().getExtras();
        channelCount = intentExtras.getInt("NumOfChannel");
        position = intentExtras.getInt("Position");
        Log.d("mMinute", String.valueOf(minute));
        extras = intentExtras;
        channelSpinner = (Spinner) findViewById(R.id.spinner1);
        // One label per channel, numbered from 01 and padded with trailing spaces.
        String[] cameraNames = new String[channelCount];
        for (int j = 0; j < channelCount; j++) {
            cameraNames[j] = "Camera " + String.format("%02d", Integer.valueOf(j + 1)) + "     ";
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, R.layout.spinnerstyle, cameraNames);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        channelSpinner.setAdapter(arrayAdapter);
        channelSpinner.setOnItemSelectedListener(spinnerSelectListener);
        channelSpinner.setSelection(position);
        ((Button) findViewById(R.id.PickerExitBtn)).setOnClickListener(exitClickListener);
        ((Button) findViewById(R.id.PickerDoneBtn)).setOnClickListener(doneClickListener);
        Button dateButton = (Button) findViewById(R.id.DatePickerBtn);
        Button timeButton = (Button) findViewById(R.id.TimePickerBtn);
        ((TextView) findViewById(R.id.DatePickertext))
                .setText("  " + String.format("%02d", Integer.valueOf(month)) + "/"
                + String.format("%02d", Integer.valueOf(day)) + "/" + year);
        ((TextView) findViewById(R.id.TimePickertext))
                .setText("  " + String.format("%02d", Integer.valueOf(hour)) + ":"
                + String.format("%02d", Integer.valueOf(minute)) + ":" + String.format("%02d", Integer.valueOf(second)));
        dateButton.setOnClickListener(new DatePickerClickListener(this));
        timeButton.setOnClickListener(new TimePickerClickListener(this));
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving this screen cancels any pending updateRunnable on the handler and then starts
        // IViewer.
        handler.removeCallbacks(updateRunnable);
        Intent intent = new Intent();
        intent.setClass(this, IViewer.class);
        startActivity(intent);
    }
}
