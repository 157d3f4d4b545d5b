package info.androidhive.slidingmenu.widget;

/**
 * Called when the wheel is tapped without being moved.
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
