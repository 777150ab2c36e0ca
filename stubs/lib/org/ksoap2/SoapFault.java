// Stand-in for the ksoap2 SOAP client library: a SOAP 1.1 Fault returned by the server.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;

	/**
	 * faultactor and detail are skipped; ksoap2 keeps them in fields.
	 */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			if ("faultcode".equals(name)) faultcode = p.nextText();
			else if ("faultstring".equals(name)) faultstring = p.nextText();
			else SoapEnvelope.skip(p);
		}
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
