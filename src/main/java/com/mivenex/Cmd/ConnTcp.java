/*
 * putRequest keeps only the trcd and keys of each request and queues their JSON text; one daemon
 * thread, started by the first call, takes the lines in queue order and writes them. Host and port
 * come from application.server in the app config and are read again on every connection attempt,
 * with a one-second pause after a failure; an interrupt ends the thread.
 */
package com.mivenex.Cmd;

import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsApp;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/* 平台TCP连接：每个请求发送一行JSON，断开后重连 */
public class ConnTcp {
  static private final LinkedBlockingQueue<String> _queue = new LinkedBlockingQueue<>();
  static private Thread _thread;

  static public synchronized void putRequest(CmdRequest req) {
    TreeNode line = new TreeNode();
    line.set("_trcd", req._trcd);
    line.node("_keys").copy(req._keys);
    _queue.add(line.toJson());
    if (_thread == null) {
      _thread = new Thread(ConnTcp::run, "ConnTcp");
      _thread.setDaemon(true);
      _thread.start();
    }
  }

  static private void run() {
    // The line survives a failed write, so after reconnecting the same line is sent again before
    // the next one is taken from the queue.
    String line = null;
    while (true) {
      TreeNode cfg = UtilsApp.gsAppCfg();
      try (Socket socket = new Socket(cfg.get("application.server.host"), cfg.getInt("application.server.port"))) {
        OutputStream out = socket.getOutputStream();
        while (true) {
          if (line == null)
            line = _queue.take();
          out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
          out.flush();
          line = null;
        }
      } catch (InterruptedException e) {
        return;
      } catch (Exception e) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ie) {
          return;
        }
      }
    }
  }
}
