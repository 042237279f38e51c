/*
 * Base Application that fills the shared registries at startup. onCreate stores the instance
 * first, because helpers such as DataHelper and Lang reach the context through getInstance. It
 * then lets the subclass register controllers into ControllerHelper.creators and actions into
 * CmdHelper.actions, calls initBugly, and starts shake detection.
 */
package com.mivenex.Utils;

import android.app.Application;

import com.mivenex.Cmd.CmdHelper;
import com.mivenex.Controller.ControllerHelper;

import java.util.Map;
import java.util.TreeMap;

public abstract class MyApplication extends Application {
  static public MyApplication mInstance;
  public boolean initbugly = false;

  static public MyApplication getInstance() {
    return mInstance;
  }

  // 分发渠道、包名、微信APPID
  public abstract String distribute();
  public abstract String packName();
  public abstract String wxappid();
  public abstract void initViewCreateor(Map<String, Class> maps);
  public abstract void initController(TreeMap<String, ControllerHelper.CfgCreator> maps);
  public abstract void initAction(TreeMap<String, Class> maps);
  public abstract void initBugly();

  @Override
  public void onCreate() {
    super.onCreate();
    mInstance = this;
    initViewCreateor(new TreeMap<String, Class>());
    initController(ControllerHelper.creators);
    initAction(CmdHelper.actions);
    initBugly();
    Shake.start(this);
  }
}
