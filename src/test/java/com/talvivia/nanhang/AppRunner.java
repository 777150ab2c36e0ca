package com.talvivia.nanhang;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import stub.campus.CampusServer;
import stub.im.ImServer;

/**
 * Starts the stand-in servers once per JVM on free ports and points the app at them, before Robolectric creates the
 * Application (whose classes read the addresses as they load). Properties given on the command line win.
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServers();
	}

	static synchronized void startServers() {
		if (System.getProperty("WebServiceRequest.URL") != null) return;
		try {
			CampusServer campus = CampusServer.start("127.0.0.1", 0);
			ImServer im = ImServer.start("127.0.0.1", 0, 0, 0);
			System.setProperty("WebServiceRequest.URL", campus.url());
			System.setProperty("ImAppConfig.TRIGER_SERVER", "127.0.0.1");
			System.setProperty("ImAppConfig.TRIGER_UDP_PORT", "" + im.udpPort());
			System.setProperty("ImAppConfig.TRIGER_HTTP_PORT", "" + im.httpPort());
			String upload = "http://127.0.0.1:" + im.uploadPort() + "/FileServer/servlet/Upload";
			System.setProperty("ImAppConfig.FILE_UPLOAD_URL", upload);
			System.setProperty("Config.SERVER_UPLOAD", upload);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
