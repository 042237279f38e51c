/*
 * Manages one BLE link to the key and feeds the driver in _cmd. connect opens GATT to the stored
 * MAC. After the link comes up, services are discovered and notifications are enabled, and only
 * then is _char set, which is what isConnected reports. Notifications reach the driver as hex,
 * outgoing hex becomes characteristic writes, and while the link is ready a one-second tick runs
 * the driver's periodic check.
 */
package com.mivenex.ble;

import android.bluetooth.*;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivenex.Utils.Hex;
import com.mivenex.Utils.MyApplication;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/* 蓝牙钥匙的BLE连接：服务ffe0，特征ffe1 */
public class BluetoothControl extends BluetoothGattCallback {
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch notifications on.
     */
    static final UUID NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int PKE_RSSI = -70;    // PKE解锁需要的最小信号强度
    static public final IBleCmd _cmd = new BleJBS01();
    /**
     * Link state is static and shared by all instances, while each instance keeps its own
     * main-thread handler for the tick.
     */
    static private BluetoothGatt _gatt;
    static private BluetoothGattCharacteristic _char;
    static private int _state = BluetoothProfile.STATE_DISCONNECTED;
    private Handler _handler;

    // 连接后每秒执行一次驱动的周期任务
    private void tick() {
        // The loop ends by itself once a disconnection clears _char.
        if (!isConnected()) return;
        _cmd.checkThread();
        _handler.postDelayed(this::tick, 1000);
    }

    static private BluetoothAdapter adapter() {
        return ((BluetoothManager) MyApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    // 连接蓝牙钥匙，mac为设备号
    public void connect(Context ctx, String mac) {
        BluetoothAdapter adapter = adapter();
        // Ignored while the link is already ready, when Bluetooth is absent or off, or when mac is
        // not a valid address, such as an empty tid.
        if (isConnected() || adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) return;
        if (_gatt != null) _gatt.close();
        _handler = new Handler(Looper.getMainLooper());
        _gatt = adapter.getRemoteDevice(mac).connectGatt(ctx, false, this);
    }

    static public boolean isConnected() {
        return _char != null;
    }

    static public int connState() {
        return _state;
    }

    static public void sendCfg(String hex) {
        BluetoothGattCharacteristic ch = _char;
        if (ch == null) return;
        // Each pair of hex digits becomes one char, and ISO-8859-1 maps that char to one byte, so
        // "0A1B" writes bytes 0x0A and 0x1B.
        ch.setValue(new String(Hex.hex2char(hex)).getBytes(StandardCharsets.ISO_8859_1));
        _gatt.writeCharacteristic(ch);
    }

    static public void onReadRemoteRssi() {
        if (_gatt != null) _gatt.readRemoteRssi();
    }

    public boolean isBound(String tid) {
        return adapter().getRemoteDevice(tid).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public boolean createBond() {
        return _gatt.getDevice().createBond();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        _state = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else if (_char != null) {
            _char = null;
            _cmd.setConnect(false);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(SERVICE);
        BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(CHARACTERISTIC);
        if (ch == null || !gatt.setCharacteristicNotification(ch, true)) return;
        BluetoothGattDescriptor desc = ch.getDescriptor(NOTIFY);
        if (desc != null) {
            desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(desc);
        }
        _gatt = gatt;
        _char = ch;
        _cmd.setConnect(true);
        // Pending ticks are dropped so that a repeated discovery does not start a second tick
        // loop.
        _handler.removeCallbacksAndMessages(null);
        _handler.postDelayed(this::tick, 1000);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        _cmd.onRecvice(Hex.bytes2hex(ch.getValue()));
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // Callback for the read started by the static onReadRemoteRssi: rssi must be at least -70,
        // so -60 triggers sendBleUnlock and -90 does not.
        if (status == BluetoothGatt.GATT_SUCCESS && rssi >= PKE_RSSI) _cmd.sendBleUnlock();
    }
}
