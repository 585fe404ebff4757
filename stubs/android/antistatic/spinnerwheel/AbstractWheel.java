/*
 * Stand-in for android-spinnerwheel's AbstractWheel (antistatic.spinnerwheel, not served by Maven
 * Central): a wheel of items from a WheelViewAdapter with a current item. It shows the visible
 * items around the current one (empty slots past the ends unless cyclic), as child views; dragging
 * scrolls it an item per item height and a tap selects the tapped item. Changing the current item
 * tells the changing listeners, as the library does: setCurrentItem wraps the index when cyclic,
 * ignores it when out of range otherwise, and does nothing without items.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {

    /**
     * Fixed at three slots here, whereas the library's wheel lets setVisibleItems or its XML
     * attributes choose how many items show.
     */
    private static final int VISIBLE_ITEMS = 3;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final int touchSlop;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private int[] shownIndexes = new int[0];

    private float downY;
    private float lastY;
    private float dragRemainder;
    private boolean scrolling;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * animated is ignored and the item changes at once, whereas the library's wheel scrolls to the
     * new item when animated is true.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (!cyclic) {
                return;
            }
            index = ((index % itemCount) + itemCount) % itemCount;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            shownIndexes = new int[0];
            return;
        }
        int count = viewAdapter.getItemsCount();
        int first = -(VISIBLE_ITEMS / 2);
        shownIndexes = new int[VISIBLE_ITEMS];
        List<View> placeholders = new ArrayList<>();
        View sample = null;
        for (int slot = 0; slot < VISIBLE_ITEMS; slot++) {
            int index = currentItem + first + slot;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this) : null;
            if (item == null) {
                index = -1;
                item = viewAdapter.getEmptyItem(null, this);
                if (item == null) {
                    item = new View(getContext());
                    placeholders.add(item);
                }
            } else if (sample == null) {
                sample = item;
            }
            item.setSelected(index == currentItem);
            shownIndexes[slot] = index;
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Empty slots without an adapter view are as high as an item, so the current item stays
        // in the middle.
        int height = Math.round(40 * getResources().getDisplayMetrics().density);
        if (sample != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            sample.measure(unspecified, unspecified);
            height = sample.getMeasuredHeight();
        }
        for (View placeholder : placeholders) {
            placeholder.setMinimumHeight(height);
        }
    }

    private int itemHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            int height = getChildAt(i).getHeight();
            if (height > 0) {
                return height;
            }
        }
        return Math.max(1, Math.round(40 * getResources().getDisplayMetrics().density));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragRemainder = 0;
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrolling) {
                    // Drags step in whole items, with no fling or settling scroll afterwards,
                    // unlike the library, whose scroller flings and then centers an item.
                    dragRemainder += event.getY() - lastY;
                    int height = itemHeight();
                    int steps = (int) (dragRemainder / height);
                    if (steps != 0) {
                        dragRemainder -= steps * height;
                        setCurrentItem(currentItem - steps);
                    }
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    selectItemAt(event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectItemAt(float y) {
        for (int i = 0; i < getChildCount() && i < shownIndexes.length; i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom() && shownIndexes[i] >= 0) {
                setCurrentItem(shownIndexes[i]);
                return;
            }
        }
    }
}
