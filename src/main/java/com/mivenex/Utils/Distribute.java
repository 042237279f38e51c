/*
 * Returns the distribution channel name supplied by the concrete MyApplication subclass.
 */
package com.mivenex.Utils;

public class Distribute {
  // 分发渠道
  static public String getDistribute() {
    return MyApplication.getInstance().distribute();
  }
}
