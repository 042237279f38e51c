/*
 * Mutable holder for one instruction: code, key fields, reply handlers and Bluetooth parameters,
 * with _expire set 30 seconds after the object is created.
 */
package com.mivenex.Cmd;

import android.os.Handler;

import com.mivenex.Utils.TreeNode;

/* 一条指令请求 */
public class CmdRequest {
  public String _seq = "";
  public String _trcd = "";
  public TreeNode _keys = new TreeNode();
  public Handler _h;     // 固件信息应答
  public Handler _hb;    // 未连接或超时
  public Handler _hbs;   // 执行成功
  public Handler _slot;  // 应答
  public int _mode;
  public String _bleparm = "";
  public String _rsp = "";
  public long _expire = System.currentTimeMillis() + 30000;
}
