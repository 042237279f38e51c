/*
 * Sends the requester a response tree holding only retcode, with mode as the message what.
 */
package com.mivenex.Utils;

import android.os.Handler;

import com.mivenex.Cmd.CmdHelper;

public class UtilsMsg {
  // 向请求方返回错误码
  static public void response(Handler slot, int mode, String code) {
    TreeNode rsp = new TreeNode();
    UtilsField.setRetCode(rsp, code);
    CmdHelper.sendMessage(slot, mode, rsp);
  }
}
