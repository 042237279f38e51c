/*
 * Keeps the current device tree in memory and in the private "data" preferences under "curdev".
 * curdev loads it lazily and reloads whenever the Application instance changes. save writes the
 * in-memory tree back asynchronously, so edits made through the returned TreeNode persist only
 * after save.
 */
package com.mivenex.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivenex.Utils.MyApplication;
import com.mivenex.Utils.TreeNode;

/* 当前设备(tid、btkey、设置、lloc)，以JSON保存在SharedPreferences */
public class DataHelper {
  static private TreeNode _curdev;
  static private MyApplication _app;

  static private SharedPreferences prefs() {
    return MyApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
  }

  static public synchronized TreeNode curdev() {
    if (_app != MyApplication.getInstance()) {
      _app = MyApplication.getInstance();
      String json = prefs().getString("curdev", "");
      _curdev = json.isEmpty() ? null : new TreeNode(json);
    }
    return _curdev;
  }

  static public synchronized void save() {
    if (curdev() != null)
      prefs().edit().putString("curdev", _curdev.toJson()).apply();
  }

  // 当前设备的配置
  static public String getcfg(String path) {
    TreeNode node = curdev();
    return node == null ? "" : node.get(path);
  }
}
