// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.TimePickerView): picks a year, month and day.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener listener;
    private Calendar date = Calendar.getInstance();
    private DatePicker datePicker;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    @Override
    protected View createContentView() {
        // Only year, month and day can be picked here, whereas the library can also show hour,
        // minute and second wheels.
        datePicker = new DatePicker(context);
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return datePicker;
    }

    @Override
    protected void onConfirm(View v) {
        Calendar chosen = Calendar.getInstance();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        listener.onTimeSelect(chosen.getTime(), v);
    }
}
