/*
 * Wraps a JSONObject. node returns a view that shares the same JSONObject, so writes through it
 * change this tree. copy replaces every top-level key with a reparsed copy of the source and
 * leaves the node empty if the text is not valid JSON.
 */
package com.mivenex.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/* 以JSON保存的树，路径以'.'分隔 */
public class TreeNode {
  private final JSONObject _obj;

  public TreeNode() {
    _obj = new JSONObject();
  }

  public TreeNode(String json) {
    this();
    copy(json);
  }

  private TreeNode(JSONObject obj) {
    _obj = obj;
  }

  // 取子节点，不存在时创建
  public TreeNode node(String path) {
    JSONObject obj = _obj;
    for (String key : path.isEmpty() ? new String[0] : path.split("\\.")) {
      JSONObject child = obj.optJSONObject(key);
      if (child == null) {
        child = new JSONObject();
        put(obj, key, child);
      }
      obj = child;
    }
    return new TreeNode(obj);
  }

  /**
   * Walks all but the last key as objects, and any missing step gives an empty string; non-string
   * values come back as text, so a stored number 124 reads as "124".
   */
  public String get(String path) {
    String[] keys = path.split("\\.");
    JSONObject obj = _obj;
    for (int i = 0; obj != null && i < keys.length - 1; i++)
      obj = obj.optJSONObject(keys[i]);
    return obj == null ? "" : obj.optString(keys[keys.length - 1], "");
  }

  public int getInt(String path) {
    try {
      return Integer.parseInt(get(path));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * With no dot, lastIndexOf gives -1, so the parent is the root and the key is the whole path;
   * "lloc.lockst" creates lloc first if needed.
   */
  public void set(String path, String value) {
    int i = path.lastIndexOf('.');
    put(node(i < 0 ? "" : path.substring(0, i))._obj, path.substring(i + 1), value);
  }

  public void copy(TreeNode other) {
    copy(other.toJson());
  }

  private void copy(String json) {
    clear();
    try {
      JSONObject src = new JSONObject(json);
      for (Iterator<String> it = src.keys(); it.hasNext(); ) {
        String key = it.next();
        put(_obj, key, src.get(key));
      }
    } catch (JSONException e) {
    }
  }

  public void clear() {
    for (Iterator<String> it = _obj.keys(); it.hasNext(); ) {
      it.next();
      it.remove();
    }
  }

  public String toJson() {
    return _obj.toString();
  }

  static private void put(JSONObject obj, String key, Object value) {
    try {
      obj.put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(key, e);
    }
  }
}
