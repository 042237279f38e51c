package com.mivenex.yskc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.mivenex.yskc.wxapi.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stub.KeyModule;

/* The app as Robolectric starts it from the manifest, with the key module stand-in on MAC. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mivenex.")  // the app's clock is Robolectric's too
public abstract class Base {
  static final String MAC = "C8:FD:19:4A:0B:01";
  protected Application app;
  protected KeyModule module;

  @Before
  public void start() {
    Thread.setDefaultUncaughtExceptionHandler(null);  // Bugly's handler ends the JVM
    app = RuntimeEnvironment.getApplication();
    module = new KeyModule(app, MAC);
  }

  @After
  public void stop() {
    module.disconnect();
    idle(1);
  }

  // stores the current device as the app keeps it, then opens the main screen, which connects the key
  protected MainActivity open(String fields) {
    app.getSharedPreferences("data", 0).edit().putString("curdev", "{\"tid\":\"" + MAC + "\"," + fields + "}").commit();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle(6);
    return activity;
  }

  protected String text(MainActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  protected void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }
}
