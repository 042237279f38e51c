/*
 * Queues a platform report that instruction trcd succeeded over Bluetooth, tagged with the current
 * tid and with whether a status or a device answer confirmed it.
 */
package com.mivenex.Cmd;

import com.mivenex.Utils.UtilsField;

/* 把蓝牙执行成功的指令上报平台 */
public class ActionBleSync {
  // 由车辆状态确认
  static public void addStatus(String trcd) {
    report(trcd, "status");
  }

  // 由设备应答确认
  static public void addResponse(String trcd) {
    report(trcd, "response");
  }

  static private void report(String trcd, String by) {
    CmdRequest req = new CmdRequest();
    req._trcd = trcd;
    req._keys.set("tid", UtilsField.tid());
    req._keys.set("by", by);
    ConnTcp.putRequest(req);
  }
}
