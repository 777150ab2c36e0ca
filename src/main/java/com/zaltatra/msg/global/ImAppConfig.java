package com.zaltatra.msg.global;

/**
 * 即时聊天配置
 */
public class ImAppConfig {

	/**
	 * 触发服务器地址
	 */
	public static String TRIGER_SERVER = System.getProperty("ImAppConfig.TRIGER_SERVER", "203.0.113.7");

	/**
	 * 触发服务器UDP端口
	 */
	public static int TRIGER_UDP_PORT = Integer.getInteger("ImAppConfig.TRIGER_UDP_PORT", 9099);

	/**
	 * 触发服务器tcp端口
	 */
	public static int TRIGER_TCP_PORT = Integer.getInteger("ImAppConfig.TRIGER_TCP_PORT", 9099);

	/**
	 * http接口端口
	 */
	public static int TRIGER_HTTP_PORT = Integer.getInteger("ImAppConfig.TRIGER_HTTP_PORT", 9098);

	/**
	 * 终端类型
	 */
	public static final int CLIENT_TYPE = 2;

	/**
	 * 触发服务默认心跳间隔
	 */
	public static long HEART_INTERVAL = 10 * 1000;
	
	/** 是否放出心跳日志信息 */
	public static boolean HEART_LOG_TOGGLE = false;

	// http接口基地址
	public static String HTTP_BASE_URL = "http://" + TRIGER_SERVER + ":" + TRIGER_HTTP_PORT + "/";
	
	// 上传文件地址
	public static String FILE_UPLOAD_URL = System.getProperty("ImAppConfig.FILE_UPLOAD_URL", "http://upload.example:9097/FileServer/servlet/Upload");
	
	// 是否接收推送消息
	public static boolean PUSH_MSG_RECEIVE_TOGGLE = true;
}
