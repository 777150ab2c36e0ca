package stub;

import java.util.Map;

import stub.campus.CampusServer;
import stub.im.ImServer;

/** Starts the stand-in campus web service, messaging server and upload server on 127.0.0.1 and prints the settings. */
public class StartServers {
	public static void main(String[] a) throws Exception {
		CampusServer campus = CampusServer.start("127.0.0.1", 8090);
		ImServer im = ImServer.start("127.0.0.1", 9099, 9098, 9097);
		System.out.println("-DWebServiceRequest.URL=" + campus.url());
		for (Map.Entry<String, String> e : im.props().entrySet()) System.out.println("-D" + e.getKey() + "=" + e.getValue());
		Thread.currentThread().join();
	}
}
