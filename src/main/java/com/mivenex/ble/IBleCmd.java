/*
 * Driver contract for the key module. In these files BluetoothControl calls setConnect, onRecvice
 * with received hex, checkThread every second and sendBleUnlock on a strong signal. BLESend uses
 * isValid and sendCmd, and Shake calls bleShake.
 */
package com.mivenex.ble;

import com.mivenex.Cmd.CmdRequest;
import com.mivenex.Utils.TreeNode;

/* 蓝牙钥匙模块的驱动 */
public abstract class IBleCmd {
    public abstract void sendCmd(CmdRequest request);
    public abstract void sendValid();
    public abstract void setConnect(boolean bConn);
    public abstract boolean onRecvice(String cfg);
    public abstract boolean getResponse(BtMsg msg);
    public abstract void clear();
    public abstract void checkThread();
    public abstract boolean isValid();
    public abstract String getValid();
    public abstract String getCmd(String trcd, TreeNode req);
    public abstract int sendBleUnlock();
    public abstract int bleShake();
    public abstract int bleLock();
    public abstract int bleUnLock();
    public abstract void sendFirmInfo(String version);
    public abstract void sendFirmUpdate(String count);
    public abstract void sendFirm(String cfg);
    public abstract void sendFirmCheck(String cfg);
    public abstract void initFrimUpdate(OnBleMsg msg, int type);
    public abstract void setScreen(boolean bOn);
}
