/*
 * A touch and attach listener that lets a drag starting on a source view carry on into a dropdown
 * popup. While not forwarding, handleSourceTouch arms two timed runnables on ACTION_DOWN and
 * watches for the pointer leaving the view. A move past the slop turns forwarding on if
 * onForwardingStarted agrees; startForwarding, run by the long-press timer, can also turn it on.
 * While forwarding, each event is translated from source to dropdown coordinates and passed on
 * until the dropdown stops handling events or the gesture ends, and then the popup is dismissed.
 * Subclasses supply the popup and can veto each start through onForwardingStarted.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public abstract class ForwardingListener implements View.OnTouchListener, View.OnAttachStateChangeListener {

  public final View source;

  public final float touchSlop;

  public final int tapTimeout;

  public final int longPressTimeout;

  /**
   * Scratch buffer shared by both coordinate conversions. Each call overwrites it, so it holds
   * only the last view's position.
   */
  public final int[] locationOnScreen = new int[2];

  public Runnable disallowIntercept;

  public Runnable longPressAction;


  /**
   * Pointer id captured on ACTION_DOWN. Moves are tracked only for this pointer, and it is set to
   * -1 on detach.
   */
  public int activePointerId;

  /**
   * True while the current gesture is being forwarded; onTouch reads and rewrites it on every
   * event.
   */
  public boolean forwarding;

  public ForwardingListener(View source) {
    this.source = source;

    source.setLongClickable(true);
    source.addOnAttachStateChangeListener(this);

    touchSlop = ViewConfiguration.get(source.getContext()).getScaledTouchSlop();
    // Together with the long-press timeout this sets the delay below. For example, 100 ms and 500
    // ms give (100 + 500) / 2 = 300 ms.
    tapTimeout = ViewConfiguration.getTapTimeout();

    // Use a medium-press timeout. Half long-press, half tap.
    longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
  }

  /**
   * @return the popup that touch events are forwarded to
   */
  public abstract DropdownPopup getPopup();

  /**
   * Called when forwarding of the current gesture is about to start.
   *
   * @return true if forwarding should proceed, false to prevent forwarding
   * the current gesture
   */
  public abstract boolean onForwardingStarted();

  /**
   * Bounds test in the view's local coordinates, widened by slop on every side. With width 100 and
   * slop 8, x passes from -8 inclusive up to 108 exclusive.
   */
  public static boolean isPointInView(View view, float localX, float localY, float slop) {
    return localX >= -slop && localY >= -slop
        && localX < ((view.getRight() - view.getLeft()) + slop)
        && localY < ((view.getBottom() - view.getTop()) + slop);
  }

  /**
   * Removes only callbacks that exist; both fields stay null until the first ACTION_DOWN.
   */
  public final void cancelPendingRunnables() {
    if (longPressAction != null) {
      this.source.removeCallbacks(longPressAction);
    }
    if (disallowIntercept != null) {
      this.source.removeCallbacks(disallowIntercept);
    }
  }

  /**
   * Always returns true, and onTouch relies on this: !dismissPopup() is false, so dismissing never
   * keeps forwarding alive.
   */
  public boolean dismissPopup() {
    final DropdownPopup popup = getPopup();
    if (popup != null && popup.isShowing()) {
      popup.dismiss();
    }
    return true;
  }

  /**
   * Forwarding starts only if the source is enabled, not long-clickable, and onForwardingStarted
   * agrees. Then the parent is told not to intercept and the source's own gesture is cancelled.
   */
  public void startForwarding() {
    cancelPendingRunnables();

    final View src = source;
    if (src.isEnabled() && !src.isLongClickable()) {
      if (onForwardingStarted()) {
        src.getParent().requestDisallowInterceptTouchEvent(true);

        // Cancel the gesture the source view is handling itself.
        final long now = SystemClock.uptimeMillis();
        final MotionEvent e = MotionEvent.obtain(now, now,
            MotionEvent.ACTION_CANCEL, 0, 0, 0);
        src.onTouchEvent(e);
        e.recycle();

        forwarding = true;
      }
    }
  }

  /**
   * Returns whether forwarding should continue. It is false when the popup or its list is absent
   * or hidden, or when the list does not handle the event. It is also false on ACTION_UP or
   * ACTION_CANCEL even if the event was handled.
   */
  public final boolean forwardEventToPopup(MotionEvent srcEvent) {
    final View src = source;
    final DropdownPopup popup = getPopup();
    if (popup == null || !popup.isShowing()) {
      return false;
    }

    final DropdownPopupView dr = (DropdownPopupView) popup.getListView();
    if (dr == null || !dr.isShown()) {
      return false;
    }

    // Convert a copy of the event from source coordinates to the dropdown's
    // local coordinates.
    final MotionEvent dropdownEvent = MotionEvent.obtainNoHistory(srcEvent);
    // Translates in two steps through screen space. For example, with the source at screen (10,
    // 200) and the list at (0, 300), an event at (5, 5) becomes screen (15, 205) and then local
    // (15, -95).
    toScreenCoordinates(src, dropdownEvent);
    toLocalCoordinates(dr, dropdownEvent);

    // Passes the pointer id from ACTION_DOWN so the list follows the same finger.
    final boolean handled = dr.onForwardedEvent(dropdownEvent, activePointerId);
    dropdownEvent.recycle();

    // Keep forwarding while the dropdown handles the event and the gesture
    // has not ended.
    final int action = srcEvent.getActionMasked();
    return handled && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
  }

  /**
   * Returns true only when the active pointer moves beyond the slop. DOWN, UP, CANCEL and moves
   * inside the bounds all return false.
   */
  public final boolean handleSourceTouch(MotionEvent srcEvent) {
    final View src = source;
    if (!src.isEnabled()) {
      return false;
    }

    switch (srcEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = srcEvent.getPointerId(0);

        if (disallowIntercept == null) {
          disallowIntercept = new DisallowInterceptRunnable();
        }
        // After a tap timeout the parent is asked to stop intercepting, so a scrolling parent
        // cannot take over a held press.
        src.postDelayed(disallowIntercept, tapTimeout);

        if (longPressAction == null) {
          longPressAction = new LongPressRunnable();
        }
        src.postDelayed(longPressAction, longPressTimeout);
        break;
      case MotionEvent.ACTION_MOVE:
        final int activePointerIndex = srcEvent.findPointerIndex(activePointerId);
        // A negative index means the active pointer is not in this event, so the move is ignored.
        if (activePointerIndex >= 0) {
          final float x = srcEvent.getX(activePointerIndex);
          final float y = srcEvent.getY(activePointerIndex);
          if (!isPointInView(src, x, y, touchSlop)) {
            cancelPendingRunnables();
            src.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        cancelPendingRunnables();
        break;
    }

    return false;
  }

  public final boolean toScreenCoordinates(View view, MotionEvent event) {
    final int[] coords = locationOnScreen;
    view.getLocationOnScreen(coords);
    event.offsetLocation(coords[0], coords[1]);
    return true;
  }

  public final boolean toLocalCoordinates(View view, MotionEvent event) {
    final int[] coords = locationOnScreen;
    view.getLocationOnScreen(coords);
    event.offsetLocation(-coords[0], -coords[1]);
    return true;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Keeps the previous state so the event that ends forwarding still counts as consumed.
    boolean forwarding = this.forwarding;
    final boolean forwardEvent;
    if (forwarding) {
      // If the dropdown stops handling events, dismissPopup closes the popup and forwarding ends.
      forwardEvent = forwardEventToPopup(event) || !dismissPopup();
    } else {
      // onForwardingStarted is consulted only after handleSourceTouch reports that the pointer
      // left the view.
      forwardEvent = handleSourceTouch(event) && onForwardingStarted();
      if (forwardEvent) {
        // Make sure event dispatch stream is normalized. We may already
        // have a sequence in progress, so we send ACTION_CANCEL to
        // ensure the current sequence is terminated before we begin
        // forwarding.
        final long now = SystemClock.uptimeMillis();
        final MotionEvent e = MotionEvent.obtain(now, now,
            MotionEvent.ACTION_CANCEL, 0, 0, 0);
        source.onTouchEvent(e);
        e.recycle();
      }
    }
    this.forwarding = forwardEvent;
    // Consumes the event while forwarding continues, or if forwarding was on before this event.
    return forwardEvent || forwarding;
  }

  @Override
  public void onViewAttachedToWindow(View v) {
    // Do nothing.
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // Detaching ends any forwarding, forgets the pointer and drops a pending intercept request.
    forwarding = false;
    activePointerId = -1;

    if (disallowIntercept != null) {
      source.removeCallbacks(disallowIntercept);
    }
  }

  public class DisallowInterceptRunnable implements Runnable {

    @Override
    public void run() {
      // The parent is null-checked because the view may have been detached by the time this
      // delayed runnable runs.
      final ViewParent parent = source.getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(true);
      }
    }
  }

  public class LongPressRunnable implements Runnable {

    @Override
    public void run() {
      startForwarding();
    }
  }
}
