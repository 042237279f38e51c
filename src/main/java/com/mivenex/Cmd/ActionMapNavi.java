package com.mivenex.Cmd;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Utils.MyApplication;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;
import com.mivenex.map.IMap;

/* 导航到当前车辆的位置 */
public class ActionMapNavi implements Runnable {
  @Override
  public void run() {
    TreeNode dev = UtilsField.curdev();
    if (dev == null || dev.get("lloc.lat").isEmpty() || dev.get("lloc.lng").isEmpty())
      return;
    IMap map = (IMap) ControllerHelper.create("map");
    if (map != null)
      map.navi(MyApplication.getInstance(), dev.get("lloc.lat"), dev.get("lloc.lng"));
  }
}
