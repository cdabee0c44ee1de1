/*
 * GridView that acts as a multitouch group and is its own touch source. getMultitouchViews
 * collects the MultitouchView items among the visible children: either the child itself or that
 * child's direct children. Each collected view gets a listener that marks it pressed on a
 * secondary pointer down. On the matching pointer up, the listener fires the grid's
 * performItemClick for that position, so several items can be tapped at once.
 * SelfAdjustingImageView is a square image cell for such grids.
 */
package com.obmebex.babyutil.multitouch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class MultitouchGridView extends GridView implements MultitouchViewGroup {

  private static final String TAG = "MultitouchGridView";

  public MultitouchGridView(Context context) {
    super(context);
  }

  public MultitouchGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MultitouchGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public List<MultitouchView> getMultitouchViews() {
    List<MultitouchView> views = new ArrayList<MultitouchView>();

    for (int visiblePosition = getFirstVisiblePosition(); visiblePosition <= getLastVisiblePosition(); visiblePosition++) {
      try {
        final int position = visiblePosition;
        // Only visible positions have child views, and the child index is the position minus the
        // first visible position; for example, position 12 with first visible 10 is child 2.
        final int index = position - getFirstVisiblePosition();
        final View view = getChildAt(index);

        final View.OnTouchListener listener = new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Only secondary-pointer down and up are acted on here. The pressed flag set on down
            // is what gates the click on up, so an up without a prior down on this view does
            // nothing.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
              Log.d(TAG, "select gridview item position " + position);
              v.setPressed(true);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                && v.isPressed()) {
              v.setPressed(false);
              // The click is reported with the grid child, which may be the group holding v rather
              // than v itself.
              performItemClick(view, position, getItemIdAtPosition(position));
            }
            return true;
          }
        };

        if (view instanceof MultitouchView) {
          MultitouchView mtView = (MultitouchView) view;
          mtView.setOnMultitouchListener(listener);
          views.add(mtView);
        } else if (view instanceof ViewGroup) {
          ViewGroup group = (ViewGroup) view;
          for (int n = 0; n < group.getChildCount(); n++) {
            if (group.getChildAt(n) instanceof MultitouchView) {
              MultitouchView mtView = (MultitouchView) group.getChildAt(n);
              mtView.setOnMultitouchListener(listener);
              views.add(mtView);
            }
          }
        }
      } catch (ClassCastException e) {
        throw new ClassCastException(
            "Item of MultitouchGridView must implement MultitouchView");
      }
    }

    return views;
  }

  @Override
  public List<View> getTouchSources() {
    List<View> touchSources = new ArrayList<View>();
    // The grid itself is the only touch source, so the handler receives every touch on it and
    // hit-tests the items by screen position.
    touchSources.add(this);
    return touchSources;
  }

  @Override
  public int getGroupId() {
    return getId();
  }

  public static class SelfAdjustingImageView extends MultitouchImageView {

    public SelfAdjustingImageView(Context context) {
      super(context);
    }

    public SelfAdjustingImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Forces the height to equal the measured width so cells are square; for example, a width of
      // 120 gives a 120x120 cell.
      setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
  }
}
