/*
 * Starts the app with a stored device and checks the startup wiring: application class, map
 * registry, action names, icon, status text and menu titles.
 */
package com.mivenex.yskc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ImageView;

import com.mivenex.Cmd.CmdHelper;
import com.mivenex.Controller.ControllerHelper;
import com.mivenex.map.GaodeMapImp;
import com.mivenex.map.MapUtils;
import com.mivenex.yskc.wxapi.AppApplication;
import com.mivenex.yskc.wxapi.MainActivity;

import org.junit.Test;

public class AppTest extends Base {
  @Test
  public void startsAndShowsMainScreen() {
    MainActivity activity = open("\"lloc\":{\"lockst\":\"1\",\"eng\":\"0\",\"volt\":\"124\"}");
    assertTrue(app instanceof AppApplication);
    assertTrue(MapUtils.newMap("gaode") instanceof GaodeMapImp);
    assertTrue(ControllerHelper.create("map") instanceof GaodeMapImp);
    // These are TreeMap keys, so they are sorted, and that order also fixes the menu order checked
    // below.
    assertEquals("[navi, updchk]", CmdHelper.actions.keySet().toString());
    ImageView icon = activity.findViewById(R.id.icon);
    assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    // Each value from the stored lloc fills one slot of the status string.
    assertEquals("锁车：1　点火：0　电压：124", text(activity, R.id.status));
    Menu menu = shadowOf(activity).getOptionsMenu();
    assertEquals("导航到车辆", menu.getItem(0).getTitle().toString());
    assertEquals("检查更新", menu.getItem(1).getTitle().toString());
  }
}
