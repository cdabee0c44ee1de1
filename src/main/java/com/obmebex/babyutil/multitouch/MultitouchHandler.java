/*
 * Routes one touch stream to every registered multitouch view under any of its pointers, so
 * separate views can react to simultaneous fingers even though the events arrive at one source
 * view's listener. Registering a group tags each of its views with the group id and stores the
 * view in views_info. Removing a group rebuilds the list without the views carrying that id.
 * onTouch shifts pointer coordinates from the source view into screen coordinates, finds matching
 * views with getViewsByLocation, and hands each a copy of the event through onMultitouchEvent.
 */
package com.obmebex.babyutil.multitouch;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obmebex.babyutil.R;

import java.util.ArrayList;
import java.util.List;

public class MultitouchHandler implements View.OnTouchListener {
  private final String TAG = "MultitouchHandler";

  /**
   * Entries are cast back to MultitouchView, so getView() must return the MultitouchView object
   * itself, as every implementation here does.
   */
  private ArrayList<View> views_info;
  /**
   * Lazily created shared handler; it is distinct from handlers built with the constructor, such
   * as the one MultitouchFragmentActivity creates.
   */
  private static MultitouchHandler sInstance = null;

  public MultitouchHandler() {
    views_info = new ArrayList<View>();
  }

  public static MultitouchHandler getInstance() {
    if (sInstance == null) {
      sInstance = new MultitouchHandler();
    }
    return sInstance;
  }

  @Override
  public boolean onTouch(final View source_view, final MotionEvent event) {
    final List<View> dest_views = getMultitouchResult(source_view, event);
    Log.v(TAG,
        "action " + actionToString(event.getAction()) + ", number of views "
            + views_info.size() + ", number of receiving views "
            + dest_views.size() + ", source " + source_view.getId());

    for (View view : dest_views) {
      // Each receiver gets its own copy from MotionEvent.obtain, so no receiver works on the
      // source's event object.
      MotionEvent multitouchEvent = MotionEvent.obtain(event);
      ((MultitouchView) view).onMultitouchEvent(source_view, multitouchEvent);
    }

    // Returning false for clickable sources lets the source's own touch handling, such as its
    // click, still run.
    return !source_view.isClickable();
  }

  public List<View> getMultitouchResult(View source_view, MotionEvent event) {
    int original_location[] = new int[2];
    // Event coordinates are relative to the source view, so adding its screen position puts them
    // in the same space as the targets' getLocationOnScreen; for example, x=30 on a source at
    // screen x=100 becomes 130.
    source_view.getLocationOnScreen(original_location);

    int motion_x, motion_y;
    int motion_pointer;
    List<View> dest_views;

    // A move event carries every pointer, so each pointer is hit-tested and the results are merged
    // without duplicates.
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      int pointerCount = event.getPointerCount();
      dest_views = new ArrayList<View>();
      for (int n = 0; n < pointerCount; ++n) {
        motion_x = (int) event.getX(n) + original_location[0];
        motion_y = (int) event.getY(n) + original_location[1];
        List<View> views = getViewsByLocation(motion_x, motion_y);
        for (View view : views) {
          if (!dest_views.contains(view)) {
            dest_views.add(view);
          }
        }
      }
    } else {
      // only the pointer that triggered the action is located
      motion_pointer = event.getActionIndex();
      // getActionIndex picks the pointer of a POINTER_DOWN or POINTER_UP; for ACTION_DOWN,
      // ACTION_UP and ACTION_CANCEL it is 0.
      motion_x = (int) event.getX(motion_pointer) + original_location[0];
      motion_y = (int) event.getY(motion_pointer) + original_location[1];
      dest_views = getViewsByLocation(motion_x, motion_y);

    }
    return dest_views;
  }

  public void addMultiTouchViewGroup(MultitouchViewGroup views) {
    for (MultitouchView view : views.getMultitouchViews()) {
      if (view != null && view.getView() != null) {
        // This tag is what removeMultiTouchViewGroup matches later; a view added by two groups
        // keeps only the last group's id.
        view.getView().setTag(R.id.MULTITOUCH_GROUP_KEY, views.getGroupId());
        addMultiTouchView(view);
      }
    }
  }

  public void removeMultiTouchViewGroup(MultitouchViewGroup views) {
    ArrayList<View> results = new ArrayList<View>();
    // Builds a new list instead of removing during iteration; entries that are null or untagged
    // are kept.
    for (View view : views_info) {
      if (view != null && view.getTag(R.id.MULTITOUCH_GROUP_KEY) != null
          && view.getTag(R.id.MULTITOUCH_GROUP_KEY).equals(views.getGroupId())) {
        continue;
      }
      results.add(view);
    }
    views_info = results;
  }

  public void addMultiTouchView(MultitouchView view) {
    if (view != null && view.getView() != null
        && !views_info.contains(view.getView())) {
      views_info.add(view.getView());
    }
  }

  public void removeMultiTouchView(View v) {
    views_info.remove(v);
  }

  public void removeAll() {
    views_info.clear();
  }

  // put views whose hot spots match the coordinates into result table
  public List<View> getViewsByLocation(int motion_x, int motion_y) {
    List<View> views = new ArrayList<View>();

    // Views that are not VISIBLE never receive events, and global views receive every event
    // regardless of position. Other views need the point inside their on-screen rectangle, edges
    // included; for example, a 100x50 view at (10,20) accepts x from 10 to 110 and y from 20 to
    // 70.
    for (int key = 0; key != views_info.size(); key++) {
      View v = views_info.get(key);
      if (v.getVisibility() != View.VISIBLE) {
        continue;
      }
      if (((MultitouchView) v).isGlobal()) {
        views.add(v);
      } else {
        int v_location[] = new int[2];
        v.getLocationOnScreen(v_location);
        Point origin_point = new Point(v_location[0], v_location[1]);
        Point width_point = new Point(origin_point.x + v.getWidth(),
            origin_point.y + v.getHeight());

        if (motion_x >= origin_point.x && motion_x <= width_point.x
            && motion_y >= origin_point.y && motion_y <= width_point.y) {
          views.add(v);
        }
      }
    }

    return views;
  }

  public class MultitouchButtonHandlerResult {
    public List<View> view;
  }

  public static String actionToString(int action) {
    String s;
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      s = "ACTION_DOWN";
      break;
    case MotionEvent.ACTION_UP:
      s = "ACTION_UP";
      break;
    case MotionEvent.ACTION_CANCEL:
      s = "ACTION_CANCEL";
      break;
    case MotionEvent.ACTION_OUTSIDE:
      s = "ACTION_OUTSIDE";
      break;
    case MotionEvent.ACTION_MOVE:
      s = "ACTION_MOVE";
      break;
    case MotionEvent.ACTION_HOVER_MOVE:
      s = "ACTION_HOVER_MOVE";
      break;
    case MotionEvent.ACTION_SCROLL:
      s = "ACTION_SCROLL";
      break;
    case MotionEvent.ACTION_HOVER_ENTER:
      s = "ACTION_HOVER_ENTER";
      break;
    case MotionEvent.ACTION_HOVER_EXIT:
      s = "ACTION_HOVER_EXIT";
      break;
    default:
      // Pointer actions carry the pointer index in their high bits and so fall through to this
      // branch; for example, a second finger down (index 1) prints as ACTION_POINTER_DOWN(1). Any
      // other code prints as its number.
      final int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_POINTER_DOWN:
        s = "ACTION_POINTER_DOWN(" + index + ")";
        break;
      case MotionEvent.ACTION_POINTER_UP:
        s = "ACTION_POINTER_UP(" + index + ")";
        break;
      default:
        s = Integer.toString(action);
        break;
      }
    }
    return s;
  }
}
