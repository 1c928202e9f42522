package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for the drag-sort ListView (no served artifact): a ListView whose rows can be dragged
 * to a new place while drag is enabled; on release the DropListener gets the from and to
 * positions.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Makes the view that follows the finger while a row is dragged.
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;
    private int dragFrom = INVALID_POSITION;
    private View floatView;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Starts dragging the row at position, as a long press on it does.
     */
    public boolean startDrag(int position) {
        if (!dragEnabled || position == INVALID_POSITION) {
            return false;
        }
        dragFrom = position;
        if (floatViewManager != null) {
            // In this stub the float view is only kept so that onDestroyFloatView can be given it;
            // it is never added, drawn or moved with the finger, unlike the drag-sort-listview
            // library, which draws it under the finger while a row is dragged.
            floatView = floatViewManager.onCreateFloatView(position);
        }
        return true;
    }

    /**
     * Drops the dragged row at position.
     */
    public void stopDrag(int position) {
        if (dragFrom == INVALID_POSITION) {
            return;
        }
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        if (floatViewManager != null && floatView != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        if (dropListener != null && position != INVALID_POSITION) {
            dropListener.drop(from, position);
        }
    }

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(pressPosition);
        }
    };
    private int pressPosition = INVALID_POSITION;

    /**
     * A press held for the long-press time picks the row up; lifting the finger drops it on the
     * row under it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dragEnabled) {
            pressPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPress);
        }
        if (dragFrom != INVALID_POSITION) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                stopDrag(pointToPosition((int) ev.getX(), (int) ev.getY()));
            } else if (action == MotionEvent.ACTION_CANCEL) {
                stopDrag(INVALID_POSITION);
            }
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPress);
        }
        return super.onTouchEvent(ev);
    }
}
