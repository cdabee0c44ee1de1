/*
 * Base fragment that registers its views with the host activity's MultitouchHandler only while it
 * is both resumed and shown. onAttach stores the activity as a MultitouchContext. onResume and
 * onHiddenChanged(false) make the handler the touch listener of each non-null touch source and add
 * this group. onPause and onHiddenChanged(true) remove the group. Subclasses supply
 * getTouchSources and getMultitouchViews.
 */
package com.obmebex.babyutil.multitouch;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

public abstract class MultitouchFragment extends Fragment implements
    MultitouchViewGroup {

  private MultitouchContext mMultitouchContext;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host that is not a MultitouchContext fails here, at attach time.
      mMultitouchContext = (MultitouchContext) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement MultitouchContext");
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (hidden) {
      removeMultitouch();
    } else if (isResumed()) {
      addTouchSources();
      addMultitouch();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (!isHidden()) {
      addTouchSources();
      addMultitouch();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (!isHidden()) {
      removeMultitouch();
    }
  }

  @Override
  public int getGroupId() {
    return getId();
  }

  /**
   * Call after the fragment's views change: the handler drops the views tagged with this
   * fragment's id, then registers the current ones.
   */
  public void updateMultitouch() {
    removeMultitouch();
    addTouchSources();
    addMultitouch();
  }

  private void addTouchSources() {
    List<View> touchSources = getTouchSources();
    for (View view : touchSources) {
      if (view != null) {
        view.setOnTouchListener(mMultitouchContext.getMultitouchHandler());
      }
    }
  }

  private void addMultitouch() {
    mMultitouchContext.getMultitouchHandler().addMultiTouchViewGroup(this);
  }

  private void removeMultitouch() {
    mMultitouchContext.getMultitouchHandler().removeMultiTouchViewGroup(this);
  }
}
