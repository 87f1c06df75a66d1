/*
 * Sends usage statistics through the TBS library under a fixed page name. init sets up TBS with
 * the context, app key and secret, and channel, starts it and forces a send. It then commits a
 * boot event carrying the OS type, device serial and SDK version. enter, leave, newUser and
 * onLoginEvent each make one TBS call followed by forceSend, and main only prints whether
 * SubMarker is assignable to Marker.
 */
package com.yunos.mc.utils;

import android.content.Context;
import android.os.Build;

import com.de.aligame.tv.utils.AppInfo;
import com.taobao.statistic.TBS;
import com.yunos.mc.MagicCenter;

import java.util.Properties;

public class TBSUtils {
	/**
	 * Shared by enter and leave so that pageStart and pageEnd name the same page.
	 */
	static String PAGE_NAME = "TV_Game_Page";

	public static void commitBootEvent() {
		Properties properties = new Properties();
		properties.put("ext-os", "TVBox");
        properties.put("ext-sn", Build.SERIAL);
        properties.put("ext-sdkver", MagicCenter.getSdkVersion());
		TBS.Ext.sendExtProperties("game-ext", properties);
	}

	public static void enter() {
		TBS.pageStart(PAGE_NAME);
		TBS.Adv.forceSend();
	}

	public static void init(Context ctx, String appKey, String appSecret) {
		TBS.init(ctx);
		com.taobao.statistic.TBS.setKey(appKey, appSecret);
		com.taobao.statistic.TBS.setChannel(AppInfo.getChannel());
		com.taobao.statistic.TBS.initAsync();
		com.taobao.statistic.TBS.forceSend();

		commitBootEvent();

	}

	public static void leave() {
		TBS.pageEnd(PAGE_NAME);
		TBS.Adv.forceSend();
	}

	public static void main(String[] args) {
        System.out.println("hello world");
        // SubMarker extends Marker, so this prints "isass=true".
        boolean assignable = Marker.class.isAssignableFrom(SubMarker.class);
            System.out.println("isass=" + assignable);

	}

	public static void newUser(String content) {
		TBS.userRegister(content);
		TBS.Adv.forceSend();
	}

	public static void onLoginEvent(String userId) {
		// The same id is passed as both arguments.
		TBS.setUserAccount(userId, userId);
		TBS.Adv.forceSend();
	}

    interface Marker {

    }

    public interface SubMarker extends Marker {

    }



}
