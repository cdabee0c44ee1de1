/*
 * Views registered and removed together under one group id, plus the views whose touches feed
 * them.
 */
package com.obmebex.babyutil.multitouch;

import android.view.View;

import java.util.List;

public interface MultitouchViewGroup {
  public int getGroupId();

  public List<MultitouchView> getMultitouchViews();

  public List<View> getTouchSources();
}
