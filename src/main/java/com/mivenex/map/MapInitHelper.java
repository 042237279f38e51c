/*
 * Registers the "map" controller, which creates the map named by application.map, or null if that
 * name is not registered.
 */
package com.mivenex.map;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Utils.UtilsApp;

import java.util.TreeMap;

public class MapInitHelper {
  // 注册地图控制器：按程序配置application.map创建地图
  static public void initController(TreeMap<String, ControllerHelper.CfgCreator> maps) {
    maps.put("map", () -> MapUtils.newMap(UtilsApp.gsAppCfg().get("application.map")));
  }
}
