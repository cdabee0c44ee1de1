/*
 * ImageView that MultitouchHandler feeds through onMultitouchEvent instead of normal touch
 * dispatch. It tracks its own pressed state to show press feedback and to fire a simulated click.
 * An optional listener set through setOnMultitouchListener sees every event first, as the grid's
 * item listener does.
 */
package com.obmebex.babyutil.multitouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MultitouchImageView extends ImageView implements MultitouchView {

  private OnTouchListener mTouchListener;
  private OnClickListener mClickListener;

  /**
   * Own press flag: a click fires only on an up that follows a down received here, so a finger
   * that went down elsewhere and lifts here does not click.
   */
  private boolean isPressed;

  public MultitouchImageView(Context context) {
    super(context);
  }

  public MultitouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MultitouchImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean onMultitouchEvent(View view, MotionEvent motionevent) {
    if (mTouchListener != null) {
      mTouchListener.onTouch(this, motionevent);
    }
    // The first finger arrives as ACTION_DOWN and later fingers as ACTION_POINTER_DOWN, so both
    // are checked.
    if (motionevent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
        || motionevent.getAction() == MotionEvent.ACTION_DOWN) {
      isPressed = true;

      setPressed(isPressed);

      invalidate();
    } else if (motionevent.getActionMasked() == MotionEvent.ACTION_POINTER_UP
        || motionevent.getAction() == MotionEvent.ACTION_UP) {

      if (isPressed) {
        isPressed = false;

        setPressed(isPressed);

        invalidate();

        if (mClickListener != null) {
          mClickListener.onClick(this);
        }
      }
    } else if (motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
      // A cancelled gesture clears the press without clicking.
      isPressed = false;

      setPressed(isPressed);

      invalidate();
    }
    // The result is ignored by MultitouchHandler.onTouch.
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
    // Kept here instead of being passed to super, so clicks come only from onMultitouchEvent.
    mClickListener = onClickListener;
  }
}
