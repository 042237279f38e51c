/*
 * Main screen: shows the key's Bluetooth state and the stored vehicle status, sends lock and
 * unlock through the key driver, and lists every registered action in the options menu. onCreate
 * adds a main-thread Handler to ControllerHelper.listeners, so any ControllerHelper.sendUpdate
 * repaints through show(), and onDestroy removes it. When a device id is stored, onCreate also
 * starts the BLE connection to that MAC.
 */
package com.mivenex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenex.Cmd.CmdHelper;
import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.DataHelper;
import com.mivenex.Utils.Lang;
import com.mivenex.Utils.UtilsApp;
import com.mivenex.Utils.UtilsField;
import com.mivenex.ble.BLESend;
import com.mivenex.ble.BluetoothControl;
import com.mivenex.export.UtilsDialog;
import com.mivenex.yskc.R;

import java.util.ArrayList;
import java.util.List;

/* 主界面：钥匙状态、车辆状态、锁车/开锁，菜单执行已注册的动作 */
public abstract class MainActivity extends Activity {
  /**
   * Every message repaints, whatever its what; running on the main looper lets show() touch views
   * even when the update was sent from another thread.
   */
  private final Handler _update = new Handler(Looper.getMainLooper(), msg -> {
    show();
    return true;
  });
  /**
   * Action names are copied in TreeMap key order when the activity is constructed, so
   * MyApplication.onCreate must register them first; a menu item's id is its index in this list.
   */
  private final List<String> _actions = new ArrayList<>(CmdHelper.actions.keySet());

  public abstract Class getMainClass();

  public abstract int getIcon();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    ((ImageView) findViewById(R.id.icon)).setImageResource(getIcon());
    findViewById(R.id.lock).setOnClickListener(v -> send(true));
    findViewById(R.id.unlock).setOnClickListener(v -> send(false));
    ControllerHelper.listeners.add(_update);
    show();
    if (!UtilsField.tid().isEmpty())
      UtilsApp.gsBtCtrl().connect(this, UtilsField.tid());
  }

  @Override
  protected void onDestroy() {
    ControllerHelper.listeners.remove(_update);
    super.onDestroy();
  }

  private void send(boolean lock) {
    // Taps are ignored until the driver reports the key as valid.
    if (!BLESend.isValid())
      return;
    UtilsDialog.showWaiting(this, getString(R.string.waiting));
    if (lock)
      BLESend.Lock();
    else
      BLESend.Unlock();
  }

  // 显示钥匙的蓝牙状态和车辆状态
  private void show() {
    ((TextView) findViewById(R.id.btst)).setText(BLESend.isValid() ? R.string.bt_valid
        : BluetoothControl.isConnected() ? R.string.bt_on : R.string.bt_off);
    ((TextView) findViewById(R.id.status)).setText(getString(R.string.status, DataHelper.getcfg("lloc.lockst"),
        DataHelper.getcfg("lloc.eng"), DataHelper.getcfg("lloc.volt")));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    for (int i = 0; i < _actions.size(); i++)
      menu.add(0, i, i, Lang.get("lang.action." + _actions.get(i)));
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    CmdHelper.run(_actions.get(item.getItemId()));
    return true;
  }
}
