/*
 * Holds named controller creators, filled by MyApplication.initController, where create builds a
 * new object or returns null for an unknown name, and the screen Handlers that sendUpdate
 * messages; the copy-on-write set lets screens join or leave while an update is being sent.
 */
package com.mivenex.Controller;

import android.os.Handler;

import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ControllerHelper {
  public interface CfgCreator {
    Object newObject();
  }

  static public final TreeMap<String, CfgCreator> creators = new TreeMap<>();
  static public final Set<Handler> listeners = new CopyOnWriteArraySet<>();

  static public Object create(String name) {
    CfgCreator creator = creators.get(name);
    return creator == null ? null : creator.newObject();
  }

  // 通知界面刷新
  static public void sendUpdate(int what, Object obj) {
    for (Handler h : listeners)
      h.obtainMessage(what, obj).sendToTarget();
  }
}
