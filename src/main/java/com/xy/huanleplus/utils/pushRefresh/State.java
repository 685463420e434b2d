/*
 * Int constants for the two refresh kinds, plus an IntDef annotation limiting values to them.
 */
package com.xy.huanleplus.utils.pushRefresh;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class State {

  /**
   * 定义刷新状态常量
   */
  public static final int REFRESH = 10;
  public static final int LOADMORE = 11;

  /**
   * Source retention means only lint checks REFRESH_STATE uses; nothing remains at runtime.
   */
  @IntDef({REFRESH, LOADMORE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface REFRESH_STATE {
  }
}
