package com.obmebex.babyutil.multitouch;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

/**
 * Example of the multitouch library for callers: two pictures that each take their own finger,
 * so both can be tapped at once. The activity holds the handler; the fragment names its views and
 * the view whose touches are shared out, and registers them while it is resumed and shown.
 */
public class MultitouchExampleActivity extends MultitouchFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the FragmentManager restores the fragment itself, so adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, new TwoPicturesFragment()).commit();
    }
  }

  public static class TwoPicturesFragment extends MultitouchFragment {

    private LinearLayout mLayout;
    private MultitouchImageView mLeft;
    private MultitouchImageView mRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      mLayout = new LinearLayout(getActivity());
      // mLayout must exist before addPicture(), which adds each picture to it.
      mLeft = addPicture(Color.RED, "left");
      mRight = addPicture(Color.BLUE, "right");
      return mLayout;
    }

    private MultitouchImageView addPicture(int color, final String name) {
      MultitouchImageView picture = new MultitouchImageView(getActivity());
      picture.setBackgroundColor(color);
      picture.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Toast.makeText(getActivity(), name, Toast.LENGTH_SHORT).show();
        }
      });
      // These are 150x150 pixels side by side: left covers x 0 to 149 and right 150 to 299, which
      // MultitouchTest taps at 75 and 225.
      mLayout.addView(picture, new LinearLayout.LayoutParams(150, 150));
      return picture;
    }

    @Override
    public List<MultitouchView> getMultitouchViews() {
      // Both fields are set in onCreateView(), so they are null until the view exists.
      return Arrays.<MultitouchView> asList(mLeft, mRight);
    }

    @Override
    public List<View> getTouchSources() {
      // The layout gets the raw touches, and the handler passes each pointer to the picture under
      // it.
      return Arrays.<View> asList(mLayout);
    }
  }
}
