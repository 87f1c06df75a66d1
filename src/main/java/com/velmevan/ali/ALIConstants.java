/*
 * Holds the SDK environment used by init and the status-event type names sent to AIR, grouped by
 * stage. The other classes pass literal strings with the same values instead of these constants,
 * so a renamed value here must be matched there by hand.
 */
package com.velmevan.ali;

import com.de.aligame.topsdk.service.TopEvnConfig;

public class ALIConstants {
	/**
	 * Passed to MagicCenter.init in ALIInitFunction; it selects the online environment.
	 */
	public static final TopEvnConfig TOP_ENV_CONFIG = TopEvnConfig.TOP_ENV_CONFIG_ONLINE;
	//init
	public static final String EVENT_INIT_SUCCEED = "EVENT_INIT_SUCCEED";
	public static final String EVENT_INIT_ERROR = "EVENT_INIT_ERROR";
	//auth
	public static final String EVENT_AUTH_SUCCEED = "EVENT_AUTH_SUCCEED";
	public static final String EVENT_AUTH_ERROR = "EVENT_AUTH_ERROR";
	//user info
	public static final String EVENT_USER_INFO_SUCCEED = "EVENT_USER_INFO_SUCCEED";
	public static final String EVENT_USER_INFO_ERROR = "EVENT_USER_INFO_ERROR";
	//buy
	public static final String EVENT_CONSUME_TOKEN_SUCCEED = "EVENT_CONSUME_TOKEN_SUCCEED";
	public static final String EVENT_CONSUME_TOKEN_ERROR = "EVENT_CONSUME_TOKEN_ERROR";
	public static final String EVENT_BUY_SUCCEED = "EVENT_BUY_SUCCEED";
	public static final String EVENT_BUY_ERROR = "EVENT_BUY_ERROR";
}
