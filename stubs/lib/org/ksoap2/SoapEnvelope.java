// Stand-in for the ksoap2 SOAP client library: SOAP 1.1 envelope (Envelope/Body writing, Fault parsing).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"")
				.append(XSI).append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		writeBody(sb);
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	/**
	 * Writes nothing, so a plain SoapEnvelope sends an empty Body; ksoap2 writes bodyOut here.
	 */
	protected void writeBody(StringBuilder sb) {
	}

	/** Reads Envelope/Body; a Fault becomes a SoapFault in bodyIn, any other element goes to parseBody. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// The Header is skipped; ksoap2 keeps its children in headerIn.
		while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName()))
			skip(p);
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (p.nextTag() != XmlPullParser.START_TAG)
			return;
		if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
			SoapFault fault = new SoapFault();
			fault.parse(p);
			bodyIn = fault;
		} else {
			bodyIn = parseBody(p);
		}
	}

	/**
	 * Gives null; ksoap2 parses the element into a kdom Node instead.
	 */
	protected Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		skip(p);
		return null;
	}

	public static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0; ) {
			int e = p.next();
			if (e == XmlPullParser.START_TAG) depth++;
			else if (e == XmlPullParser.END_TAG) depth--;
			else if (e == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end of document");
		}
	}

	public static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
