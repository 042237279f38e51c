/*
 * Builds the navigation URI from the coordinates and the app's channel name and starts the map app
 * by its package. NEW_TASK is set because callers may pass the application context, as
 * ActionMapNavi does.
 */
package com.mivenex.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivenex.Utils.MyApplication;

/* 高德地图：通过高德App的导航URI启动导航 */
public class GaodeMapImp implements IMap {
  @Override
  public void navi(Context ctx, String lat, String lng) {
    Uri uri = Uri.parse("androidamap://navi?sourceApplication=" + MyApplication.getInstance().distribute()
        + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.setPackage("com.autonavi.minimap");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ctx.startActivity(intent);
  }
}
