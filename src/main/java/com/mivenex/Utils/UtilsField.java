package com.mivenex.Utils;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.DataHelper;

public class UtilsField {
  // 当前设备
  static public TreeNode curdev() {
    return DataHelper.curdev();
  }

  static private String dev(String path) {
    TreeNode node = curdev();
    return node == null ? "" : node.get(path);
  }

  // 设备号(蓝牙MAC)
  static public String tid() {
    return dev("tid");
  }

  static public String roleid() {
    return dev("roleid");
  }

  // 蓝牙密码
  static public String btkey() {
    return btkey(null);
  }

  // 设备tid的蓝牙密码，tid为null时取当前设备
  static public String btkey(String tid) {
    return tid == null || tid.equals(tid()) ? dev("btkey") : "";
  }

  static public boolean isBlePke() {
    return dev("blepke").equals("1");
  }

  static public boolean isShake() {
    return dev("shake").equals("1");
  }

  static public void setRetCode(TreeNode rsp, String code) {
    rsp.set("retcode", code);
  }

  // 蓝牙状态改变，刷新界面
  static public void updateBtSt() {
    ControllerHelper.sendUpdate(0, null);
  }
}
