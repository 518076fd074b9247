package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Check if our window bounds don't contain the current touch point when touches are done outside of
 * the dialog window bounds. If they don't, pass the touch event to the dialog so it can dismiss
 * itself properly.
 */
public class DialogTouchListener implements View.OnTouchListener {
    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;

    public final Dialog dialog;

    public DialogTouchListener(Dialog dialog, Rect popupRect) {
        this.dialog = dialog;
        insetLeft = popupRect.left;
        insetTop = popupRect.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View contentView = view.findViewById(android.R.id.content);
        // The inset is added to the content bounds so the rectangle is in the same coordinates as
        // the event.
        float l = insetLeft + contentView.getLeft();
        float r = l + contentView.getWidth();
        float t = insetTop + contentView.getTop();
        float b = t + contentView.getHeight();
        RectF rect = new RectF(l, t, r, b);

        // Touches inside the content are left to the view and not passed on to the dialog.
        if (rect.contains(event.getX(), event.getY())) {
            return false;
        }

        // A copy is changed so the original event stays as it arrived.
        MotionEvent copy = MotionEvent.obtain(event);
        // Lifting the finger outside becomes an outside event for the dialog.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before Android P, the copy becomes a down event one pixel beyond the touch slop, up and
        // to the left, so the dialog sees it as outside its window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        view.performClick();

        return dialog.onTouchEvent(copy);
    }
}
