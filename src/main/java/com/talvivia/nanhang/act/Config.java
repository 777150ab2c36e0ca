package com.talvivia.nanhang.act;

public class Config {
	// 在此定义 公用的 例如 服务器的 地址等
	public static final String SERVER_UPLOAD = System.getProperty("Config.SERVER_UPLOAD", "http://upload.example:9097/FileServer/servlet/Upload");
	public static final int ADV_SEP_TIME = 5000;
}
