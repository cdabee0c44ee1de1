/*
 * Gives fragments the MultitouchHandler shared by their host activity.
 */
package com.obmebex.babyutil.multitouch;

public interface MultitouchContext {
  public MultitouchHandler getMultitouchHandler();
}
