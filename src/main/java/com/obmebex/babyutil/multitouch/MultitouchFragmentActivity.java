/*
 * Host activity that builds one MultitouchHandler per instance and hands it out through
 * MultitouchContext, so all its fragments share it.
 */
package com.obmebex.babyutil.multitouch;

import android.support.v4.app.FragmentActivity;

public class MultitouchFragmentActivity extends FragmentActivity implements
    MultitouchContext {

  private MultitouchHandler mMultitouchHandler;

  public MultitouchFragmentActivity() {
    mMultitouchHandler = new MultitouchHandler();
  }

  public MultitouchHandler getMultitouchHandler() {
    return mMultitouchHandler;
  }

}
