/*
 * Robolectric tests of the multitouch library: two fingers clicking two views at once, fragment
 * registration that follows resume and hide state, the handler's hit test for each pointer,
 * removal of a view group, and a grid item clicked by a second finger.
 */
package com.obmebex.babyutil.multitouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultitouchTest {

  /**
   * Names from the recorder listeners and the grid's item clicks, in arrival order.
   */
  private final List<String> mReceived = new ArrayList<String>();

  @Test
  public void twoFingersOnTheExamplesPicturesClickBoth() {
    Activity example = Robolectric.buildActivity(MultitouchExampleActivity.class).setup().get();
    // The fragment's LinearLayout, the source whose touches are shared out.
    View source = ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);

    // The pictures are 150 px wide side by side, so x 75 falls on the left one and x 225 on the
    // right.
    source.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 75, 75));
    source.dispatchTouchEvent(event(second(MotionEvent.ACTION_POINTER_DOWN), 75, 75, 225, 75));
    // Lifting the second finger clicks only the picture under it; the first finger's later up
    // clicks the left one.
    source.dispatchTouchEvent(event(second(MotionEvent.ACTION_POINTER_UP), 75, 75, 225, 75));
    assertEquals("right", ShadowToast.getTextOfLatestToast());
    source.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 75, 75));
    assertEquals("left", ShadowToast.getTextOfLatestToast());
    assertEquals(2, ShadowToast.shownToastCount());
  }

  @Test
  public void fragmentRegistersItsViewsOnlyWhileResumedAndShown() {
    ActivityController<MultitouchExampleActivity> controller =
        Robolectric.buildActivity(MultitouchExampleActivity.class).setup();
    MultitouchHandler handler = controller.get().getMultitouchHandler();
    FragmentManager fragments = controller.get().getSupportFragmentManager();
    Fragment fragment = fragments.findFragmentById(android.R.id.content);
    // Screen position of the left picture, whose centre lies 75 px in from it.
    int[] left = new int[2];
    ((ViewGroup) fragment.getView()).getChildAt(0).getLocationOnScreen(left);
    assertEquals(1, handler.getViewsByLocation(left[0] + 75, left[1] + 75).size());

    // Hiding the fragment unregisters its views and showing it registers them again; pause and
    // resume below do the same.
    fragments.beginTransaction().hide(fragment).commit();
    fragments.executePendingTransactions();
    assertEquals(0, handler.getViewsByLocation(left[0] + 75, left[1] + 75).size());
    fragments.beginTransaction().show(fragment).commit();
    fragments.executePendingTransactions();
    assertEquals(1, handler.getViewsByLocation(left[0] + 75, left[1] + 75).size());

    controller.pause();
    assertEquals(0, handler.getViewsByLocation(left[0] + 75, left[1] + 75).size());
    controller.resume();
    assertEquals(1, handler.getViewsByLocation(left[0] + 75, left[1] + 75).size());
  }

  @Test
  public void handlerSendsATouchToTheViewsUnderEachPointerAndDropsAGroup() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout source = new FrameLayout(activity);
    activity.setContentView(source);
    // Three 100 px pictures at x 0, 100 and 200, the third invisible, plus a 10x10 pager at the
    // origin.
    MultitouchImageView left = picture(source, 0, "left");
    final MultitouchImageView right = picture(source, 100, "right");
    picture(source, 200, "hidden").setVisibility(View.INVISIBLE);
    MultitouchViewPager pager = new MultitouchViewPager(activity);
    pager.setOnMultitouchListener(recorder("pager"));
    source.addView(pager, new FrameLayout.LayoutParams(10, 10));
    MultitouchHandler handler = new MultitouchHandler();
    for (int i = 0; i < source.getChildCount(); i++) {
      handler.addMultiTouchView((MultitouchView) source.getChildAt(i));
    }
    // Lets queued work run so the added views are laid out before touches are tested.
    shadowOf(Looper.getMainLooper()).idle();

    // Edges count on both sides; the global pager takes every touch; a hidden view none.
    handler.onTouch(source, event(MotionEvent.ACTION_DOWN, 100, 50));
    assertEquals(Arrays.asList("left", "right", "pager"), mReceived);
    mReceived.clear();
    // Pointer 0 at x 20 hits left, pointer 1 at x 250 lies on the invisible picture and reaches
    // nothing, and the pager is recorded once for both pointers.
    handler.onTouch(source, event(MotionEvent.ACTION_MOVE, 20, 50, 250, 50));
    assertEquals(Arrays.asList("left", "pager"), mReceived);

    // Group 7 holds the right picture, which is already registered on its own.
    MultitouchViewGroup group = new MultitouchViewGroup() {
      public int getGroupId() {
        return 7;
      }

      public List<MultitouchView> getMultitouchViews() {
        return Collections.<MultitouchView> singletonList(right);
      }

      public List<View> getTouchSources() {
        return Collections.emptyList();
      }
    };
    handler.addMultiTouchViewGroup(group);
    // Removing the group also takes the right picture out, so the same touch at x 100 now reaches
    // only left and the pager.
    handler.removeMultiTouchViewGroup(group);
    mReceived.clear();
    handler.onTouch(source, event(MotionEvent.ACTION_DOWN, 100, 50));
    assertEquals(Arrays.asList("left", "pager"), mReceived);
  }

  @Test
  public void gridClicksAnItemOnASecondFingersUp() {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MultitouchGridView grid = new MultitouchGridView(activity);
    // Two columns of 100x100 items put a and b on the first row and c and d on the second, so
    // position 3 is the fourth item.
    grid.setNumColumns(2);
    grid.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] { "a", "b", "c", "d" }) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View item = new MultitouchImageView(activity);
        item.setLayoutParams(new AbsListView.LayoutParams(100, 100));
        return item;
      }
    });
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mReceived.add("item " + position);
      }
    });
    activity.setContentView(grid);
    shadowOf(Looper.getMainLooper()).idle();
    MultitouchHandler handler = new MultitouchHandler();
    handler.addMultiTouchViewGroup(grid);
    View first = grid.getChildAt(0);
    View fourth = grid.getChildAt(3);
    int x = fourth.getLeft() + 50;
    int y = fourth.getTop() + 50;

    // Finger one stays on the first item while finger two goes down and up on the fourth.
    handler.onTouch(grid, event(MotionEvent.ACTION_DOWN, first.getLeft() + 50, 50));
    handler.onTouch(grid, event(second(MotionEvent.ACTION_POINTER_DOWN), first.getLeft() + 50, 50, x, y));
    handler.onTouch(grid, event(second(MotionEvent.ACTION_POINTER_UP), first.getLeft() + 50, 50, x, y));
    handler.onTouch(grid, event(MotionEvent.ACTION_UP, first.getLeft() + 50, 50));
    // Only the second finger's up gives a click; the first finger's up over item 0 adds none.
    assertEquals(Arrays.asList("item 3"), mReceived);
  }

  private MultitouchImageView picture(FrameLayout parent, int left, String name) {
    MultitouchImageView picture = new MultitouchImageView(parent.getContext());
    picture.setOnMultitouchListener(recorder(name));
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
    params.leftMargin = left;
    parent.addView(picture, params);
    return picture;
  }

  private View.OnTouchListener recorder(final String name) {
    return new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        // ArrayList.add returns true, so each recorder reports the touch as consumed.
        return mReceived.add(name);
      }
    };
  }

  /** A touch event of one pointer per coordinate pair, in the source view's coordinates. */
  static MotionEvent event(int action, int... xy) {
    // Pointer ids run from 0 in argument order; an odd trailing coordinate is dropped by the
    // integer division.
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    // Down and event times are 0, precisions 1, and meta state, buttons, device, edge flags,
    // source and flags all 0.
    return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  static int second(int action) {
    // Puts pointer index 1 into the action, so ACTION_POINTER_DOWN, 5, becomes 5 | 1 << 8 = 261.
    return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
  }
}
