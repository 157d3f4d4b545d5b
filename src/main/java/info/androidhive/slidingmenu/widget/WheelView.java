/*
 * Custom View that draws up to three numbers from a NumericWheelAdapter: the current item in the
 * centre and its neighbours one third of the height above and below. Dragging moves the current
 * item by whole item heights, opposite to the finger, and clamps it to the adapter's range. A
 * touch that is lifted without moving past the touch slop is reported to each registered
 * OnWheelClickedListener as a click on the current item. Nothing is drawn until setViewAdapter has
 * been called.
 */
package info.androidhive.slidingmenu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import info.androidhive.slidingmenu.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Value picker: shows the current item between its neighbours, changed by dragging up or down.
 */
public class WheelView extends View {

    private NumericWheelAdapter viewAdapter;
    private int currentItem = 0;
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY, lastY;
    private boolean moved;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 24sp is converted to pixels for this display's density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Calls with no adapter or with an index out of range are ignored; with items 0..9, index
        // 10 leaves currentItem as it was.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        currentItem = index;
        invalidate();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private float getItemHeight() {
        // Three rows fill the height, so a view 300px tall gives 100px per item.
        return getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        paint.setColor(viewAdapter.getTextColor());
        float x = getWidth() / 2f;
        // Baseline that centres the text vertically: ascent is negative, so subtracting half of
        // descent plus ascent moves the baseline down by half the glyph height.
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        // Draws current-1, current and current+1; indexes outside the adapter are skipped, so the
        // first item has nothing drawn above it.
        for (int i = -1; i <= 1; i++) {
            int item = currentItem + i;
            if (item >= 0 && item < viewAdapter.getItemsCount()) {
                canvas.drawText(viewAdapter.getItemText(item), x, centerY + i * getItemHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // lastY marks how far the drag has already been turned into steps.
                lastY = downY;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger is more than the slop away from the press point, moved stays
                // true until the next ACTION_DOWN.
                if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                // Whole item heights moved since lastY, truncated toward zero: with 100px items a
                // 250px drag down gives 2 and a 90px drag gives 0.
                int passos = (int) ((event.getY() - lastY) / getItemHeight());
                if (passos != 0 && viewAdapter != null) {
                    // Only the distance used up is added to lastY, so the 50px left from a 250px
                    // drag counts toward the next step.
                    lastY += passos * getItemHeight();
                    // Dragging down lowers the index: currentItem 5 with passos 2 gives 3, and a
                    // result below 0 or above count-1 is clamped to the end of the range.
                    currentItem = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem - passos));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag that went past the slop is not a click, even if it ends where it began.
                if (!moved) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(this, currentItem);
                    }
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, get the default View handling.
        return super.onTouchEvent(event);
    }
}
