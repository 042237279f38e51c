/*
 * Looks up display text from lang.json, loaded on first use; unknown keys give empty text.
 */
package com.mivenex.Utils;

public class Lang {
  static private TreeNode _lang;

  // 语言文字(assets/lang.json)
  static public synchronized String get(String key) {
    if (_lang == null)
      _lang = UtilsApp.load("lang.json");
    return _lang.get(key);
  }
}
