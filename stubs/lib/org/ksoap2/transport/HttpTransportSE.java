// Stand-in for the ksoap2 SOAP client library: SOAP 1.1 call over HttpURLConnection.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	protected String url;
	protected int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** POSTs the envelope and parses the reply into envelope.bodyIn. HTTP errors other than a 500 carrying a fault throw. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] body = envelope.write().getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
			c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setFixedLengthStreamingMode(body.length);
			OutputStream os = c.getOutputStream();
			os.write(body);
			os.close();
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			if ((code != 200 && code != 500) || in == null)
				throw new IOException("HTTP request failed, HTTP status: " + code);
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(in, null);
				envelope.parse(p);
			} finally {
				in.close();
			}
			if (code != 200 && !(envelope.bodyIn instanceof SoapFault))
				throw new IOException("HTTP request failed, HTTP status: " + code);
		} finally {
			c.disconnect();
		}
	}
}
