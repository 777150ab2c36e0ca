/*
 * Groups string constants: broadcast action names for login and logout, and the LocalPreference
 * keys shared by the activity, fragment and application base classes.
 */
package com.talvivia.nanhang.act;

public class Const {

	/**
	 * 广播
	 */
	public static final class AppBorcast {
		/**
		 * Senders and receivers must use these exact action strings for the broadcasts to match.
		 */
		public static final String LOGIN = "com.etesun.nanhang.login";
		public static final String LOGINOUT = "com.etesun.nanhang.loginout";
	}

	/**
	 * 存值的键
	 */
	public static final class AppSavesConst {
    	/**首页菜单内容的本地缓存*/
        public static final String MAIN_MENU = "main_menu";
        /**底部菜单的本地缓存*/
        public static final String BOTTOM_MENU = "bottom_menu";
		/**
		 * Holds an int: 0 for teacher, 1 for parent, -1 when unset or logged out.
		 */
		public static final String ISTEACHER = "isteacher";
		public static final String USER = "a_user";
		public static final String DOMAIN = "a_domain";
		public static final String PWD = "a_pwd";
		/**
		 * isLogin checks whether this entry is set, and loginOut sets it to null.
		 */
		public static final String LoginToken = "APPLOGINGTOAKEN";
		public static final String USERINFO = "user_info";
		public static final String HEAD = "TOAKEN_HEAD";
		public static final String TYPE = "type";
		public static final String ACTION_URL = "url";
		public static final String ACTION_CLASS = "class";
		public static final String ACTION_VIEW = "view";
		public static final String TOKEN_TIME = "TOAKEN_TIME";
		public static final String GetTokenSysTime = "GetTokenSysTime";//获取token时的服务器时间
		public static final String LOC_LASTTIME = "loc_lasttime";
		public static final String BANNER_STR = "nh_banner";

	}

}
