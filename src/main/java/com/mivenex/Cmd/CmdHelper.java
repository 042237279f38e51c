/*
 * Registry of menu actions by name, filled by MyApplication.initAction; run creates a fresh
 * Runnable through its no-argument constructor on every call and runs it, and sendMessage posts a
 * response unless the handler is null.
 */
package com.mivenex.Cmd;

import android.os.Handler;

import com.mivenex.Utils.TreeNode;

import java.util.TreeMap;

public class CmdHelper {
  static public final TreeMap<String, Class> actions = new TreeMap<>();

  static public void sendMessage(Handler slot, int what, TreeNode rsp) {
    if (slot != null)
      slot.obtainMessage(what, rsp).sendToTarget();
  }

  // 按名称执行动作
  static public void run(String name) {
    try {
      ((Runnable) actions.get(name).getDeclaredConstructor().newInstance()).run();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(name, e);
    }
  }
}
