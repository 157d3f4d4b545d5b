/*
 * Maps an index to the text of minValue + index, with maxValue - minValue + 1 items and black text
 * until setTextColor is called. For example, min 10 and max 20 give 11 items, and index 3 reads
 * "13". The Context argument is not stored.
 */
package info.androidhive.slidingmenu.widget.adapters;

import android.content.Context;
import android.graphics.Color;

/**
 * Items of a WheelView: the numbers from minValue to maxValue.
 */
public class NumericWheelAdapter {

    private int minValue;
    private int maxValue;
    private int textColor = Color.BLACK;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
