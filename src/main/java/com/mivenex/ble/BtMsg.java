/*
 * Plain holder for the parts of one received Bluetooth frame.
 */
package com.mivenex.ble;

/* 收到的一帧蓝牙数据 */
public class BtMsg {
    public String msg;
    public String trcd;
    public String type;
    public String trsq;
    public String pack;
}
