/*
 * Contract for handler targets: getView is what gets hit-tested, isGlobal skips the position test,
 * and onMultitouchEvent receives the events.
 */
package com.obmebex.babyutil.multitouch;

import android.view.MotionEvent;
import android.view.View;

public interface MultitouchView {
  public void setOnMultitouchListener(View.OnTouchListener onTouchListener);
  
  public boolean onMultitouchEvent(View view, MotionEvent motionevent);
  
  public View getView();
  
  public boolean isGlobal();
  
}
