/*
 * Menu action that starts navigation to the stored vehicle coordinates; it does nothing when
 * either coordinate is empty or no map object is created.
 */
package com.mivenex.Cmd;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.DataHelper;
import com.mivenex.Utils.MyApplication;
import com.mivenex.map.IMap;

/* 导航到当前车辆的位置 */
public class ActionMapNavi implements Runnable {
  @Override
  public void run() {
    String lat = DataHelper.getcfg("lloc.lat"), lng = DataHelper.getcfg("lloc.lng");
    if (lat.isEmpty() || lng.isEmpty())
      return;
    IMap map = (IMap) ControllerHelper.create("map");
    if (map != null)
      map.navi(MyApplication.getInstance(), lat, lng);
  }
}
