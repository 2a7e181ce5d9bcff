// STAND-IN, NOT THE REAL SPINNER-WHEEL LIBRARY: A SMALL WORKING VERTICAL WHEEL USABLE IN A
// LAYOUT. IT SHOWS visibleItems ROWS OF THE ADAPTER WITH THE CURRENT ITEM IN THE MIDDLE ROW.
// A DRAG MOVES IT ROW BY ROW (DOWN = EARLIER ITEMS), A FLING GOES ON A FEW ROWS MORE, A TAP ON
// ANOTHER ROW BRINGS THAT ROW TO THE MIDDLE. WHILE IT MOVES, THE SCROLL LISTENERS HEAR
// STARTED ... FINISHED AND THE CHANGING LISTENERS HEAR EACH (oldValue, newValue) IN BETWEEN.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class AbstractWheel extends LinearLayout {

    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    //TOUCH STATE
    private float downY, anchorY;
    private boolean scrolling;
    private VelocityTracker velocityTracker;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
        bindRows();
    }

    //MOVES TO index (KEPT WITHIN THE ITEMS) AND TELLS THE CHANGING LISTENERS
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        bindRows();
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    //ROW i SHOWS ITEM currentItem - visibleItems/2 + i; THE MIDDLE ROW IS FULLY OPAQUE
    private void bindRows() {
        if (adapter == null) {
            return;
        }
        int first = currentItem - visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getItem(first + i, old, this);
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
            row.setAlpha(first + i == currentItem ? 1f : 0.45f);
        }
    }

    private float rowHeight() {
        View row = getChildCount() > 0 ? getChildAt(0) : null;
        if (row != null && row.getHeight() > 0) {
            return row.getHeight();
        }
        if (getHeight() > 0) {
            return getHeight() / (float) visibleItems;
        }
        return 40 * getResources().getDisplayMetrics().density;
    }

    private void startScrolling() {
        scrolling = true;
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    private void finishScrolling() {
        scrolling = false;
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //THE WHEEL, NOT ITS ROWS, HANDLES EVERY TOUCH
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float rowH = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = anchorY = event.getY();
                scrolling = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    startScrolling();
                }
                if (scrolling) {
                    int rows = (int) ((event.getY() - anchorY) / rowH);
                    if (rows != 0) {
                        anchorY += rows * rowH;
                        setCurrentItem(currentItem - rows);
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (scrolling) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float v = velocityTracker.getYVelocity();
                    //A FLING GOES ON ABOUT A ROW FOR EACH 8 ROWS A SECOND
                    if (Math.abs(v) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                        setCurrentItem(currentItem - Math.round(v / (rowH * 8)));
                    }
                    finishScrolling();
                } else {
                    int delta = (int) (event.getY() / rowH) - visibleItems / 2;
                    if (delta != 0) {
                        startScrolling();
                        setCurrentItem(currentItem + delta);
                        finishScrolling();
                    }
                }
                recycleTracker();
                return true;

            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    finishScrolling();
                }
                recycleTracker();
                return true;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
