/*
 * Menu action that asks Bugly's Beta module for an upgrade check.
 */
package com.mivenex.Cmd;

import com.tencent.bugly.beta.Beta;

/* 手动检查升级 */
public class ActionMngCheckUpdate implements Runnable {
  @Override
  public void run() {
    Beta.checkUpgrade();
  }
}
