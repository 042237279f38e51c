/*
 * Reads named fields of the current device as strings, which are empty when there is no device.
 * Flags such as blepke and shake count as on only for exactly "1". btkey returns the stored key
 * for null or the current tid and empty text for any other tid, and updateBtSt repaints screens.
 */
package com.mivenex.Utils;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.DataHelper;

public class UtilsField {
  // 当前设备
  static public TreeNode curdev() {
    return DataHelper.curdev();
  }

  // 设备号(蓝牙MAC)
  static public String tid() {
    return DataHelper.getcfg("tid");
  }

  static public String roleid() {
    return DataHelper.getcfg("roleid");
  }

  // 蓝牙密码
  static public String btkey() {
    return btkey(null);
  }

  // 设备tid的蓝牙密码，tid为null时取当前设备
  static public String btkey(String tid) {
    return tid == null || tid.equals(tid()) ? DataHelper.getcfg("btkey") : "";
  }

  static public boolean isBlePke() {
    return DataHelper.getcfg("blepke").equals("1");
  }

  static public boolean isShake() {
    return DataHelper.getcfg("shake").equals("1");
  }

  static public void setRetCode(TreeNode rsp, String code) {
    rsp.set("retcode", code);
  }

  // 蓝牙状态改变，刷新界面
  static public void updateBtSt() {
    ControllerHelper.sendUpdate(0, null);
  }
}
