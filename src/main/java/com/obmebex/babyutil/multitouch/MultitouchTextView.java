/*
 * TextView multitouch target fed by MultitouchHandler. Every event goes to the optional multitouch
 * listener. Only when a click listener is set does a down followed by an up fire a simulated
 * click. Unlike MultitouchImageView, it sets no pressed state, redraws nothing and has no
 * ACTION_CANCEL branch.
 */
package com.obmebex.babyutil.multitouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MultitouchTextView extends TextView implements MultitouchView {

  private OnTouchListener mTouchListener;
  private OnClickListener mClickListener;
  private boolean isPressed;

  public MultitouchTextView(Context context) {
    super(context);
  }

  public MultitouchTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MultitouchTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean onMultitouchEvent(View view, MotionEvent motionevent) {
    if (mTouchListener != null)
      mTouchListener.onTouch(this, motionevent);
    // Without a click listener the press flag is never updated, so a listener set mid-gesture
    // needs a fresh down before it clicks.
    if (mClickListener != null) {

      if (motionevent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
          || motionevent.getAction() == MotionEvent.ACTION_DOWN) {
        isPressed = true;

      } else if (motionevent.getActionMasked() == MotionEvent.ACTION_POINTER_UP
          || motionevent.getAction() == MotionEvent.ACTION_UP) {
        // The click needs a down received here first; for example, a finger that went down on
        // another view and lifts here gives no click.
        if (isPressed) {
          isPressed = false;
          mClickListener.onClick(this);
        }
      }

    }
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

  /**
   * Set a onClick listener that simulates android's.
   */
  @Override
  public void setOnClickListener(View.OnClickListener onClickListener) {
    // Not passed to super, so TextView's own click handling never sees this listener.
    mClickListener = onClickListener;
  }

}
