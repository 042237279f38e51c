/*
 * Contract for a map back end that can start navigation.
 */
package com.mivenex.map;

import android.content.Context;

public interface IMap {
  // 导航到指定坐标
  void navi(Context ctx, String lat, String lng);
}
