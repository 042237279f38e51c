/*
 * Registry of map creators by name; newMap builds a new map on each call and returns null for an
 * unknown name.
 */
package com.mivenex.map;

import java.util.TreeMap;

public class MapUtils {
  public interface mapCreator {
    IMap newObject();
  }

  static private final TreeMap<String, mapCreator> _maps = new TreeMap<>();

  static public void regMap(String name, mapCreator creator) {
    _maps.put(name, creator);
  }

  static public IMap newMap(String name) {
    mapCreator creator = _maps.get(name);
    return creator == null ? null : creator.newObject();
  }
}
