/*
 * ViewFlipper multitouch target that behaves like MultitouchTextView. Each event from the handler
 * goes to the optional multitouch listener. When a click listener is set, a down then an up on
 * this view fires it, without pressed-state feedback.
 */
package com.obmebex.babyutil.multitouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

public class MultitouchViewFlipper extends ViewFlipper implements
    MultitouchView {
  private OnTouchListener mTouchListener;
  private boolean isPressed;

  private OnClickListener mClickListener;

  public MultitouchViewFlipper(Context context) {
    super(context);
  }

  public MultitouchViewFlipper(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onMultitouchEvent(View view, MotionEvent motionevent) {
    if (mTouchListener != null)
      mTouchListener.onTouch(this, motionevent);
    if (mClickListener != null) {

      // First and later fingers both count as downs; there is no ACTION_CANCEL branch, so the flag
      // stays set after a cancel.
      if (motionevent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
          || motionevent.getAction() == MotionEvent.ACTION_DOWN) {
        isPressed = true;

      } else if (motionevent.getActionMasked() == MotionEvent.ACTION_POINTER_UP
          || motionevent.getAction() == MotionEvent.ACTION_UP) {
        if (isPressed) {
          isPressed = false;
          mClickListener.onClick(this);
        }
      }

    }
    // Always false; MultitouchHandler ignores the result.
    return false;
  }

  @Override
  public void setOnMultitouchListener(OnTouchListener onTouchListener) {
    mTouchListener = onTouchListener;
  }

  @Override
  public View getView() {
    return this;
  }

  @Deprecated
  @Override
  public void setOnTouchListener(OnTouchListener onTouchListener) {
    super.setOnTouchListener(onTouchListener);
  }

  @Override
  public boolean isGlobal() {
    return false;
  }

  @Override
  public void setOnClickListener(OnClickListener onClickListener) {
    // Stored for onMultitouchEvent only; ViewFlipper's own click handling never receives it.
    mClickListener = onClickListener;
  }

}
