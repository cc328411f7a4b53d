/*
 * Extracts the stream address and its validity flags from an ONVIF GetStreamUri reply into a
 * MediaUri. For every MediaUri element found in the media-service namespace, the Uri,
 * InvalidAfterConnect and InvalidAfterReboot children are copied as text. A parse failure prints
 * the stack trace and returns the MediaUri still empty, so callers cannot tell bad XML from a
 * reply lacking the element.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.MediaUri;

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

public class MediaUriXmlHandle {
    public static MediaUri getStreamInfo(String xml) {
        MediaUri mediaUri=new MediaUri();
        Document doc;
        try {
            SAXReader reader = new SAXReader();
            // External entities resolve to nothing
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            doc = reader.read(new StringReader(xml));
            Map<String, String> namespaceURIs = new HashMap<String, String>();
            // The prefix is named xmlns but acts here as an ordinary XPath prefix bound to the
            // media namespace.
            namespaceURIs.put("xmlns", "http://www.onvif.org/ver10/media/wsdl");
            XPath xpath = doc.createXPath("//xmlns:MediaUri");
            xpath.setNamespaceURIs(namespaceURIs);
            List nl = xpath.selectNodes(doc);
            for (Iterator iter = nl.iterator(); iter.hasNext(); ) {
                Element aResult = (Element) iter.next();
                Iterator iterator = aResult.elementIterator();
                while (iterator.hasNext()) {
                    aResult = (Element) iterator.next();
                    if ("Uri".equals(aResult.getName())) {
                        mediaUri.setUri(aResult.getStringValue());
                    }

                    if ("InvalidAfterConnect".equals(aResult.getName())) {
                        // Both validity flags are kept as raw text; no boolean conversion happens
                        // here.
                        mediaUri.setInvalidAfterConnect(aResult.getStringValue());
                    }
                    if ("InvalidAfterReboot".equals(aResult.getName())) {
                        mediaUri.setInvalidAfterReboot(aResult.getStringValue());
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return mediaUri;
    }
}
