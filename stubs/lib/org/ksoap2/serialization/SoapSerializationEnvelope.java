// Stand-in for the ksoap2 SOAP client library: envelope that writes a SoapObject request body and reads
// the response body into SoapObject/SoapPrimitive values.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the method element takes the namespace as default xmlns, so its parameters are in it too. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		if (!(bodyOut instanceof SoapObject))
			return;
		SoapObject o = (SoapObject) bodyOut;
		String tag = dotNet ? o.getName() : "n0:" + o.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.getNamespace())).append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++) {
			String n = o.getPropertyName(i);
			Object v = o.getProperty(i);
			if (v == null)
				sb.append('<').append(n).append(" i:nil=\"true\" />");
			else
				sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
		}
		sb.append("</").append(tag).append('>');
	}

	@Override
	protected Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace(), name = p.getName();
		SoapObject so = null;
		StringBuilder text = new StringBuilder();
		int e;
		while ((e = p.next()) != XmlPullParser.END_TAG) {
			if (e == XmlPullParser.START_TAG) {
				if (so == null) so = new SoapObject(ns, name);
				String child = p.getName();
				so.addProperty(child, parseBody(p));
			} else if (e == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (e == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		return so != null ? so : new SoapPrimitive(ns, name, text.toString());
	}

	/** The first property of the response element (the &lt;methodResult&gt;), or null when it has none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0)
			return ((SoapObject) bodyIn).getProperty(0);
		return null;
	}
}
