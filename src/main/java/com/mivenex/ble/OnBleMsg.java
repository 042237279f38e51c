/*
 * Empty interface, used as a parameter type of IBleCmd.initFrimUpdate.
 */
package com.mivenex.ble;

public interface OnBleMsg {
}
