/*
 * Reads the new termination time and the device's current time from a WS-Notification
 * RenewResponse into a RenewResponse. For every RenewResponse element found through an XPath bound
 * to the OASIS b-2 namespace, the TerminationTime and CurrentTime children go through
 * CommonUtil.utc2Local with the quoted-'Z' pattern. Only DocumentException is caught: on bad XML
 * the stack trace is printed and the still-empty object is returned, while other exceptions reach
 * the caller.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.RenewResponse;
import LogicLayer.Util.CommonUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class ReNewXmlHandle {
    public static RenewResponse getRenewResponse(String xml) {
        Document doc;
        RenewResponse renewResponse = new RenewResponse();
        Element aresult;
        try {
            SAXReader reader = new SAXReader();
            // External entities resolve to nothing
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            doc = reader.read(new StringReader(xml));
            Element root = doc.getRootElement();
            Map<String, String> namespaceURIs = new HashMap<String, String>();
            namespaceURIs.put("wsnt", "http://docs.oasis-open.org/wsn/b-2");
            XPath xpath = root.createXPath("//wsnt:RenewResponse");
            xpath.setNamespaceURIs(namespaceURIs);
            List nl = xpath.selectNodes(doc);
            // With no matching element, neither time is set on the returned object.
            if (nl.size() > 0) {
                Iterator iter = nl.iterator();
                while (iter.hasNext()) {
                    aresult = (Element) iter.next();
                    Iterator it = aresult.elementIterator();
                    while (it.hasNext()) {
                        aresult = (Element) it.next();
                        if ("TerminationTime".equals(aresult.getName())) {
                            // Children are matched by local name in document order, so a repeated
                            // TerminationTime or CurrentTime child makes another setter call.
                            renewResponse.setTerminationTime(CommonUtil.utc2Local(aresult.getStringValue(),"yyyy-MM-dd'T'HH:mm:ss'Z'"));
                        }
                        if ("CurrentTime".equals(aresult.getName())) {
                            renewResponse.setCurrentTime(CommonUtil.utc2Local(aresult.getStringValue(),"yyyy-MM-dd'T'HH:mm:ss'Z'"));
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return renewResponse;
    }
}
