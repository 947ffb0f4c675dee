// Stand-in for the support library's DrawerLayout, written for this app: a FrameLayout whose
// drawer child (one with a left/right/start/end layout_gravity, or else any child after the
// first) stays hidden until openDrawer, then shows over the dimmed content at its own width.
// A touch outside an open drawer closes it. No sliding animation or edge swipe.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    private static final int SCRIM_COLOR = 0x99000000;

    /** True while a gesture that started outside an open drawer is being swallowed. */
    private boolean closingGesture;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isDrawerOpen(View drawer) {
        return drawerChild(drawer).getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawer) {
        drawerChild(drawer).setVisibility(VISIBLE);
        invalidate();
    }

    public void closeDrawer(View drawer) {
        drawerChild(drawer).setVisibility(GONE);
        invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (hasSideGravity(child)) {
            child.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                child.setVisibility(GONE);
            }
        }
    }

    /** The direct child that is, or holds, the given view; it must be a drawer. */
    private View drawerChild(View view) {
        // Unlike the library, whose drawer methods want the drawer view itself, this stub also
        // takes any view inside a drawer and acts on the direct child holding it.
        View child = view;
        ViewParent parent = child.getParent();
        while (parent != this) {
            if (!(parent instanceof View)) {
                throw new IllegalArgumentException("View " + view + " is not inside this DrawerLayout");
            }
            child = (View) parent;
            parent = child.getParent();
        }
        if (!isDrawer(child)) {
            throw new IllegalArgumentException("View " + view + " is not a sliding drawer");
        }
        return child;
    }

    private boolean isDrawer(View child) {
        if (hasSideGravity(child)) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (hasSideGravity(getChildAt(i))) {
                return false;
            }
        }
        // The library counts as drawers only the children with a side layout_gravity; this stub,
        // when no child has one, also takes every child after the first.
        return indexOfChild(child) > 0;
    }

    private boolean hasSideGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }

    private View findOpenDrawer() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && isDrawer(child)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View open = findOpenDrawer();
            // Drawers close here on the down touch itself, while the library's DrawerLayout closes
            // them when a tap outside is lifted.
            if (open != null && (event.getX() < open.getLeft() || event.getX() >= open.getRight()
                    || event.getY() < open.getTop() || event.getY() >= open.getBottom())) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (isDrawer(getChildAt(i))) {
                        getChildAt(i).setVisibility(GONE);
                    }
                }
                invalidate();
                closingGesture = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closingGesture) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                closingGesture = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child) && findOpenDrawer() != null) {
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor(SCRIM_COLOR);
            canvas.restore();
        }
        return more;
    }
}
