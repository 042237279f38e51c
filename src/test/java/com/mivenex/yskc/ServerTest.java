package com.mivenex.yskc;

import static org.junit.Assert.assertTrue;

import com.mivenex.Utils.UtilsApp;
import com.mivenex.yskc.wxapi.MainActivity;

import org.junit.Test;

import stub.PlatformServer;

public class ServerTest extends Base {
  @Test
  public void lockReachesTheServerAsCommandThenStatus() throws Exception {
    try (PlatformServer server = new PlatformServer()) {
      UtilsApp.gsAppCfg().set("application.server.port", "" + server.port());
      module.locked = false;
      module.volt = 99;
      MainActivity activity = open("\"lloc\":{}");
      activity.findViewById(R.id.lock).performClick();
      idle(11);
      String status = "\"lockst\":\"1\",\"volt\":\"99\"";
      for (int i = 0; i < 50 && !server.lines.toString().contains(status); i++)
        Thread.sleep(100);
      String lines = server.lines.toString();
      assertTrue(lines, lines.matches(".*\\{\"_trcd\":\"303110\",\"_keys\":\\{\"tid\":\"" + MAC + "\".*" + status + ".*"));
    }
  }
}
