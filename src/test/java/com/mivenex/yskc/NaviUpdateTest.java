package com.mivenex.yskc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivenex.yskc.wxapi.MainActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class NaviUpdateTest extends Base {
  // the options menu as a user taps it: 0 navi, 1 updchk
  private void tap(MainActivity activity, int item) {
    activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().getItem(item));
  }

  @Test
  public void naviStartsGaodeToTheCar() {
    tap(open("\"lloc\":{\"lat\":\"22.543\",\"lng\":\"114.057\"}"), 0);
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals("com.autonavi.minimap", intent.getPackage());
    assertEquals("22.543", intent.getData().getQueryParameter("lat"));
    assertEquals("114.057", intent.getData().getQueryParameter("lon"));
  }

  @Test
  public void naviWithoutLocationStartsNothing() {
    tap(open("\"lloc\":{}"), 0);
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void updchkAsksBuglyAndToastsTheLanguageText() {
    UpgradeStateListener listener = Beta.upgradeStateListener;
    List<String> asked = new ArrayList<>();
    Beta.upgradeStateListener = (UpgradeStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {UpgradeStateListener.class}, (proxy, method, args) -> asked.add(method.getName() + args[0]));
    tap(open("\"lloc\":{}"), 1);
    idle(1);
    assertEquals("[onUpgradingtrue]", asked.toString());
    listener.onUpgradeSuccess(true);
    assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
    listener.onDownloadCompleted(true);
    assertEquals("新版本下载完成", ShadowToast.getTextOfLatestToast());
  }
}
