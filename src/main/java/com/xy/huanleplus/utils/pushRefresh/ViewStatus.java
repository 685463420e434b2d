/*
 * Int constants for which of four states a view container is in: content, loading, empty or error.
 */
package com.xy.huanleplus.utils.pushRefresh;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewStatus {

  /**
   * 定义视图容器状态常量
   */
  public static final int CONTENT_STATUS = 0;
  public static final int LOADING_STATUS = 1;
  public static final int EMPTY_STATUS = 2;
  public static final int ERROR_STATUS = 3;

  /**
   * An int marked VIEW_STATUS may only be 0 to 3 under lint; source retention means no runtime
   * check.
   */
  @IntDef({CONTENT_STATUS, LOADING_STATUS, EMPTY_STATUS, ERROR_STATUS})
  @Retention(RetentionPolicy.SOURCE)
  public @interface VIEW_STATUS {
  }
}
