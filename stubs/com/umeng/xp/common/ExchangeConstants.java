/*
 * Stand-in for the Umeng XP app-wall SDK's settings (com.umeng.xp.common.ExchangeConstants). The
 * app writes them; the stand-in app wall reads none, since it shows no ads.
 */
package com.umeng.xp.common;

public class ExchangeConstants {

	public static String text_color;

	public static boolean CONTAINER_AUTOEXPANDED;

	public static boolean DEBUG_MODE;

	public static boolean ONLY_CHINESE;
}
