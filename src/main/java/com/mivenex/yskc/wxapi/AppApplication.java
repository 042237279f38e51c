/*
 * Adapts the shared application base to this app. The constructor registers a factory under
 * "gaode" in MapUtils, and the overrides supply fixed channel, package and WeChat id strings, map
 * action keys to command classes and hand controller setup to MapInitHelper. initBugly sets up
 * Bugly's upgrade module at most once, from an id read from the app config. It assigns every Beta
 * option and the upgrade listener before it calls Bugly.init.
 */
package com.mivenex.yskc.wxapi;

import android.os.Environment;
import android.widget.Toast;

import com.mivenex.Cmd.ActionMapNavi;
import com.mivenex.Cmd.ActionMngCheckUpdate;
import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.IData;
import com.mivenex.Formatter.IFormatter;
import com.mivenex.Utils.Distribute;
import com.mivenex.Utils.Lang;
import com.mivenex.Utils.MyApplication;
import com.mivenex.Utils.UtilsApp;
import com.mivenex.map.GaodeMapImp;
import com.mivenex.map.IMap;
import com.mivenex.map.MapInitHelper;
import com.mivenex.map.MapUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.util.Map;
import java.util.TreeMap;

public class AppApplication extends MyApplication {

  /**
   * Because this runs in the constructor, the "gaode" creator is registered before any lifecycle
   * callback of this application runs.
   */
  public AppApplication() {
    MapUtils.regMap("gaode", new MapUtils.mapCreator() {
      @Override
      public IMap newObject() {
        // Each call returns a new GaodeMapImp, so map instances are not shared.
        return new GaodeMapImp();
      }
    });
  }

  // 本程序分发渠道名称
  @Override
  public String distribute() {
    return "yskc";
  }
  
  // 程序包名
  @Override
  public String packName() {
    return "com.mivenex.yskc";
  }
  
  // 微信开放平台应用APPID
  @Override
  public String wxappid() {
    return "YOUR_WECHAT_APP_ID";
  }
  
  // 初始化视图对象
  @Override
  public void initViewCreateor( Map<String, Class > maps) {
  }
  
  // 初始化业务控制流程
  @Override
  public void initController( TreeMap<String, ControllerHelper.CfgCreator > maps) {
    // Every controller entry comes from MapInitHelper; this class adds none of its own.
    MapInitHelper.initController(maps);
  }

  // 初始化数据对象
  static public void initData( Map<String, IData > maps){
  }
  
  // 初始化格式化对象
  static public void initFormatter( Map<String, IFormatter > maps){
  }

  @Override
  public void initAction(TreeMap<String, Class > maps) {
    // Callers look up these action classes by these keys; a later put with the same key replaces
    // the earlier class.
    maps.put("navi", ActionMapNavi.class);
    maps.put("updchk", ActionMngCheckUpdate.class);
  }
  
  /**
   * 初始化升级软件功能
   */
  @Override
  public void initBugly() {
    String strid = UtilsApp.gsAppCfg().get("application.third.bugly.android");
    if(initbugly )
      return;

    // The flag is set before the empty-id check, so a blank id still counts as done and later
    // calls return at once.
    initbugly = true;
    if( strid.isEmpty() )
      return;

    /***** Beta高级设置 *****/
    /**
     * true表示app启动自动初始化升级模块；
     * false不好自动初始化
     * 开发者若把该字段设为false，可通过Beta.init()接口初始化
     */
    Beta.autoInit = true;

    /**
     * 设置sd卡的Download为更新资源保存目录;
     * 后续更新资源会保存在此目录；
     */
    Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * 点击过确认的弹窗在APP下次启动自动检查更新时不再显示；
     */
    Beta.showInterruptedStrategy = false;
    
    /**
     * 允许展示更新弹窗的Activity, 未添加的不会展示更新
     */
    Beta.canShowUpgradeActs.add(MainActivity.class);

    /**
     * 全量升级状态回调
     */
    Beta.upgradeStateListener = new UpgradeStateListener() {
      @Override
      public void onUpgradeSuccess(boolean isManual) {
        // The application instance serves as the toast context, so no activity is needed.
        Toast.makeText( mInstance, Lang.get("lang.usr.update.suc"), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onUpgradeFailed(boolean isManual) {}

      @Override
      public void onUpgrading(boolean isManual) {}

      @Override
      public void onDownloadCompleted(boolean b) {
        // Shown whatever the boolean argument is.
        Toast.makeText( mInstance, Lang.get("lang.usr.update.down"), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onUpgradeNoVersion(boolean isManual) {}
    };

    /**
     * 设置开启wifi功能下自动下载
     */
    Beta.autoDownloadOnWifi = true;

    /**
     * true表示版本更新时需弹窗向用户确认升级信息
     */
    Beta.canShowApkInfo = true;

    /**
     * 初始化Bugly
     */
    BuglyStrategy strategy = new BuglyStrategy();
    // Tags Bugly reports with the channel from Distribute.
    strategy.setAppChannel(Distribute.getDistribute());
    try {
      // The third argument turns Bugly's debug mode off. An exception is swallowed, and the flag
      // stays set, so no retry follows.
      Bugly.init( mInstance, strid, false, strategy);
    }catch( Exception e){
      return;
    }
  }
}
