/*
 * Tests the driver and the main screen against KeyModule on the test MAC: password handling, lock
 * state, answers split over two notifications, reply routing, timeouts, PKE, shake and the start
 * frame.
 */
package com.mivenex.yskc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivenex.Cmd.CmdRequest;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsField;
import com.mivenex.ble.BleJBS01;
import com.mivenex.ble.BluetoothControl;
import com.mivenex.yskc.wxapi.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class KeyTest extends Base {
  private final List<Message> answers = new ArrayList<>();
  /**
   * Stores a copy of each message, because the original is recycled after dispatch.
   */
  private final Handler handler = new Handler(Looper.getMainLooper(), m -> answers.add(Message.obtain(m)));

  private CmdRequest request(String trcd) {
    CmdRequest req = new CmdRequest();
    req._trcd = trcd;
    // One handler serves as both _h and _slot, so firmware answers and setting answers land in the
    // same list.
    req._h = req._slot = handler;
    BluetoothControl._cmd.sendCmd(req);
    idle(4);
    return req;
  }

  @Test
  public void wrongPasswordIsRetriedWithTheDefaultAndReplaced() {
    MainActivity activity = open("\"btkey\":\"11223344556677889900AABBCCDDEEFF\"");
    assertEquals("钥匙已认证", text(activity, R.id.btst));
    // The stored key is replaced: the module's password becomes A306 followed by the first 28 hex
    // digits of the stored btkey.
    assertEquals("A30611223344556677889900AABBCCDD", module.password);
  }

  @Test
  public void fiveWrongPasswordsToast() {
    module.password = "A306FFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    MainActivity activity = open("\"btkey\":\"\"");
    // The password is never accepted, so the screen stays at connected instead of reaching
    // authenticated.
    assertEquals("钥匙已连接", text(activity, R.id.btst));
    assertEquals("密码输入错误超5次,请断电后再上电重试", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void lockAndUnlockShowInTheStatus() {
    // Starts unlocked so the lock tap has a visible effect on module.locked.
    module.locked = false;
    MainActivity activity = open("\"lloc\":{}");
    activity.findViewById(R.id.lock).performClick();
    idle(11);
    assertTrue(module.locked);
    assertEquals("锁车：1　点火：0　电压：124", text(activity, R.id.status));
    activity.findViewById(R.id.unlock).performClick();
    idle(11);
    assertEquals("锁车：0　点火：0　电压：124", text(activity, R.id.status));
  }

  @Test
  public void answersSplitOverTwoNotificationsAreRead() {
    module.split = true;
    MainActivity activity = open("\"lloc\":{}");
    assertEquals("钥匙已认证", text(activity, R.id.btst));
  }

  @Test
  public void firmwareAnswersTheCaller() {
    open("\"lloc\":{}");
    CmdRequest req = request("303402");
    // The firmware answer carries the request itself as obj, with the reply JSON in _rsp.
    assertEquals(req, answers.get(0).obj);
    assertEquals("JBS01-V2.3", new TreeNode(req._rsp).get("body.firmware"));
  }

  @Test
  public void settingIsAnsweredOrTimesOut() {
    open("\"lloc\":{}");
    request("303168");
    // With the module silent, the second setting gets the timeout code instead of success.
    module.silent = true;
    request("303424");
    assertEquals("000000", ((TreeNode) answers.get(0).obj).get("retcode"));
    assertEquals("EC0177", ((TreeNode) answers.get(1).obj).get("retcode"));
  }

  @Test
  public void requestWhileNotValidGoesToHb() {
    CmdRequest req = new CmdRequest();
    req._trcd = "303110";
    req._hb = handler;
    BluetoothControl._cmd.sendCmd(req);
    idle(1);
    assertEquals(1, answers.size());
  }

  @Test
  public void pkeUnlocksOnAStrongSignalOnlyWhenOn() {
    open("\"blepke\":\"0\"");
    idle(4);
    assertTrue(module.locked);
    // Edits the cached device tree directly; DataHelper returns the same TreeNode, so isBlePke
    // reads "1" without a save.
    UtilsField.curdev().set("blepke", "1");
    // -90 is below the -70 threshold in BluetoothControl, so the car stays locked; -60 is above it
    // and unlocks.
    shadowOf(module.gatt).setRssi(-90);
    idle(4);
    assertTrue(module.locked);
    shadowOf(module.gatt).setRssi(-60);
    idle(4);
    assertFalse(module.locked);
  }

  @Test
  public void shakeTogglesTheLock() {
    module.locked = false;
    open("\"shake\":\"1\",\"lloc\":{\"lockst\":\"0\"}");
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // The magnitude sqrt(30² + 5² + 9.8²) ≈ 31.95 exceeds 25, and 5,000,000,000 ns is 5000 ms,
    // past the initial interval.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
        .setValues(new float[] {30, 5, 9.8f}).setTimestamp(5_000_000_000L).build());
    idle(1);
    assertTrue(module.locked);
    assertEquals("1", UtilsField.curdev().get("lloc.lockst"));
  }

  @Test
  public void startFrameComesFromTheRequestOrTheStoredConfig() {
    open("\"config\":{\"devcfg\":{\"303413\":\"48\",\"303410\":\"0\"}}");
    BleJBS01 driver = (BleJBS01) BluetoothControl._cmd;
    // Without 303413 in the request, the frame uses devcfg's 48, which is hex 30; the request's
    // 32, hex 20, takes precedence.
    assertEquals(driver.getCmd("12", "013008", true), driver.cmdStart(new TreeNode(), "01"));
    TreeNode req = new TreeNode();
    req.set("303413", "32");
    assertEquals(driver.getCmd("12", "012008", true), driver.cmdStart(req, "01"));
  }
}
