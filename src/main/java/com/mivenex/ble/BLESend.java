/*
 * Entry points for lock and unlock through the key driver: each sends a bare request holding only
 * the instruction code, and Unlock and BleForceUnlock send the same code 303115.
 */
package com.mivenex.ble;

import com.mivenex.Cmd.CmdRequest;

public class BLESend {
    static public long _tmunlock = 0;   // PKE最后一次解锁时间

    static public boolean isValid() {
        return BluetoothControl._cmd.isValid();
    }

    static public void Lock() {
        send("303110");
    }

    static public void Unlock() {
        send("303115");
    }

    // PKE解锁
    static public void BleForceUnlock() {
        send("303115");
    }

    static private void send(String trcd) {
        CmdRequest req = new CmdRequest();
        req._trcd = trcd;
        BluetoothControl._cmd.sendCmd(req);
    }
}
