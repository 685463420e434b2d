/*
 * Empty response type for LoadService.aliPaySecond; it declares no fields.
 */
package com.xy.huanleplus.order.thirdRoad;

public class AlipaySecondModel {
}
