/*
 * Handles vehicle status read over Bluetooth: replaces the current device's lloc with it, persists
 * the device, queues a status report with tid and lloc, then repaints listening screens; nothing
 * happens without a current device.
 */
package com.mivenex.Cmd;

import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.DataHelper;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;

public class SendTcpStatus {
  // 蓝牙读到的车辆状态：保存到当前设备，上报平台，刷新界面
  static public void onStatusBt(TreeNode lloc) {
    TreeNode dev = UtilsField.curdev();
    if (dev == null)
      return;
    dev.node("lloc").copy(lloc);
    DataHelper.save();
    CmdRequest req = new CmdRequest();
    req._trcd = "status";
    req._keys.set("tid", dev.get("tid"));
    req._keys.node("lloc").copy(lloc);
    ConnTcp.putRequest(req);
    ControllerHelper.sendUpdate(0, null);
  }
}
