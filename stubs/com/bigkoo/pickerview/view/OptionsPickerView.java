// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView): one wheel, or two where the
// second lists the options of the first wheel's current choice.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private int option1;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    @Override
    protected View createContentView() {
        LinearLayout content = new LinearLayout(context);
        wheel1 = addWheel(content, options1Items);
        wheel1.setValue(option1);
        if (options2Items != null) {
            wheel2 = addWheel(content, options2Items.get(option1));
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(wheel2, options2Items.get(newVal));
                }
            });
        }
        return content;
    }

    @Override
    protected void onConfirm(View v) {
        // The third index is always 0 because this stub has no third wheel, whereas the library
        // reports the third wheel's choice.
        listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, v);
    }

    private NumberPicker addWheel(LinearLayout content, List<T> items) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        fill(wheel, items);
        content.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fill(NumberPicker wheel, List<T> items) {
        String[] labels = new String[items.size()];
        // Each label is String.valueOf of the item, whereas the library shows getPickerViewText()
        // for items that implement IPickerViewData.
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }
}
