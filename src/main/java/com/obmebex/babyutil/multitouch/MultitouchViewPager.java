/*
 * ViewPager registered as a global multitouch target, so MultitouchHandler passes it every event
 * from a source regardless of where the pointers are. It keeps no press state. Each event goes
 * straight to its multitouch listener, with the source view rather than itself, and the listener's
 * result is returned.
 */
package com.obmebex.babyutil.multitouch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MultitouchViewPager extends ViewPager implements MultitouchView {
  private OnTouchListener mMultitouchListener;

  public MultitouchViewPager(Context context) {
    super(context);
  }

  public MultitouchViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onMultitouchEvent(View view, MotionEvent motionevent) {
    if (mMultitouchListener != null) {
      return mMultitouchListener.onTouch(view, motionevent);
    }
    return false;
  }

  @Override
  public void setOnMultitouchListener(OnTouchListener onTouchListener) {
    mMultitouchListener = onTouchListener;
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
    return true;
  }

}
