/*
 * Holds the app configuration from app.json, cached after the first read, and the single shared
 * BluetoothControl. load reads a whole asset as one token through the \A delimiter; any failure,
 * including a missing or empty file, yields an empty tree.
 */
package com.mivenex.Utils;

import com.mivenex.ble.BluetoothControl;

import java.io.InputStream;
import java.util.Scanner;

public class UtilsApp {
  static private TreeNode _cfg;
  static private final BluetoothControl _btctrl = new BluetoothControl();

  // 程序配置(assets/app.json)
  static public synchronized TreeNode gsAppCfg() {
    if (_cfg == null)
      _cfg = load("app.json");
    return _cfg;
  }

  static public BluetoothControl gsBtCtrl() {
    return _btctrl;
  }

  static TreeNode load(String asset) {
    try (InputStream in = MyApplication.getInstance().getAssets().open(asset)) {
      return new TreeNode(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    } catch (Exception e) {
      return new TreeNode();
    }
  }
}
