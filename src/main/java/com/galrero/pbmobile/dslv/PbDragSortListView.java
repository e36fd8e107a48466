/*
 * Rows are moved by touch alone, in two steps. onInterceptTouchEvent claims a gesture only when
 * its press lands on a row's handle and records that row in dragFrom. onTouchEvent then waits for
 * the release to decide between drop and remove. dragFrom is the only state the two share;
 * INVALID_POSITION means no drag is under way. setDragEnabled(true) must be called first, or no
 * press is claimed.
 */
package com.galrero.pbmobile.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;

/**
 * A ListView whose rows are moved by their drag handle (R.id.drag_handle): pressing a handle picks
 * the row up, releasing over another row drops it there and reports drop(from, to); releasing it
 * beside the list (left or right of it) removes it and reports remove(which).
 */
public class PbDragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled;
    private int dragFrom = INVALID_POSITION;

    public PbDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the press can start a drag; later events of a gesture that was not claimed go to
        // the ListView as usual.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dragEnabled) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // getChildAt counts only visible children, so the adapter position is shifted by the
            // first visible one: for example, position 12 with row 10 on top is child 2.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View handle = row == null ? null : row.findViewById(R.id.drag_handle);
            if (handle != null) {
                Rect rect = new Rect();
                handle.getDrawingRect(rect);
                // The drawing rect is in the handle's own coordinates, so it is moved into the
                // list's coordinates to compare it with the event's x and y.
                offsetDescendantRectToMyCoords(handle, rect);
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    dragFrom = position;
                    // Returning true takes the gesture from the rows, so its remaining events
                    // arrive in onTouchEvent.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to == INVALID_POSITION) {
                // A release outside every row counts as above the first row when y is negative,
                // otherwise as the last row, including a release below the last row inside the
                // list.
                to = ev.getY() < 0 ? 0 : getCount() - 1;
            }
            int from = dragFrom;
            // The drag is cleared before the listeners run, so the next gesture starts without a
            // drag even if a listener fails.
            dragFrom = INVALID_POSITION;
            // Releasing left or right of the list removes the row, whatever its y; the target
            // computed above is then unused.
            if (ev.getX() < 0 || ev.getX() > getWidth()) {
                if (removeListener != null) {
                    removeListener.remove(from);
                }
            } else if (dropListener != null) {
                dropListener.drop(from, to);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragFrom = INVALID_POSITION;
        }
        // Every event of a drag is consumed, including moves, which change nothing.
        return true;
    }
}
