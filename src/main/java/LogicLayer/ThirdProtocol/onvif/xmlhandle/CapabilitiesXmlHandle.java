/*
 * Turns a GetCapabilities SOAP reply into a GetServicesResponse holding one Service per Device,
 * Media, PTZ or Events capability. getCapabilities parses the text through parseXml and finds the
 * single Capabilities element by XPath. For each child that findElement accepts, it reads the
 * XAddr and pairs it with the WSDL namespace from wsdlString. Both helpers key on the same four
 * tag names, so a new service type must be added to both; a tag known only to findElement gets an
 * empty namespace. The result is null when the text is not XML or the Capabilities element is
 * missing or repeated.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.onvif.schema.GetServicesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.Service;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class CapabilitiesXmlHandle {
    public static GetServicesResponse getCapabilities(String xml) {
        Document document;
        try {
            document = parseXml(xml);
        } catch (DocumentException e) {
            // Text that is not XML is logged with the raw reply and ends the call with null rather
            // than an exception.
            Logger.i("|IPC| ", "getCapabilities init地址返回不是xml" + xml);
            return null;
        }
        GetServicesResponse getServicesResponse = new GetServicesResponse();
        List<Service> serviceList = new ArrayList<>();
        Service service;
        Element element;

        Map map = new HashMap();
        // The prefix xmlns is only a name bound to the device WSDL namespace. The XPath therefore
        // matches Capabilities in that namespace whatever prefix the reply itself uses.
        map.put("xmlns", "http://www.onvif.org/ver10/device/wsdl");

        XPath xpath = document.createXPath("//xmlns:Capabilities");
        xpath.setNamespaceURIs(map);
        List<Element> elementList = xpath.selectNodes(document);

        // Exactly one match is required; zero or several matches are logged and give null.
        if (elementList.size() == 1) {
            Element root = elementList.get(0);
            for (Iterator iter = root.elementIterator(); iter.hasNext(); ) {
                element = (Element) iter.next();
                // Other capability children, such as Analytics or Imaging, are skipped.
                if (findElement(element.getName())) {
                    service = new Service();
                    Element e = null;
                    for (Iterator iter1 = element.elementIterator(); iter1.hasNext(); ) {
                        e = (Element) iter1.next();
                        String namespace = "";
                        namespace = wsdlString(element.getName());
                        // For example, a Media element containing an XAddr child with text X gives
                        // a Service with address X and the media WSDL namespace. Only a child
                        // named XAddr sets the fields.
                        if ("XAddr".equals(e.getName())) {
                            service.setxAddr(e.getStringValue());
                            service.setNameSpace(namespace);
                        }
                    }
                    // A capability with no XAddr child is still added, with neither address nor
                    // namespace set.
                    serviceList.add(service);
                }
            }
            getServicesResponse.setServiceList(serviceList);
        } else {
            Logger.i("|IPC| ", "getCapabilities 解析失败" + xml);
            getServicesResponse = null;
        }
        return getServicesResponse;
    }

    // Parses the response with external entities turned off where the parser allows it
    private static Document parseXml(String xml) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // the parser does not know these features
        }
        // read throws DocumentException for text that is not well-formed XML, and getCapabilities
        // turns that into a logged null.
        return reader.read(new StringReader(xml));
    }

    private static String wsdlString(String tagName) {
        String namespace = "";
        switch (tagName) {
            case "Device":
                namespace = "http://www.onvif.org/ver10/device/wsdl";
                break;
            case "Media":
                namespace = "http://www.onvif.org/ver10/media/wsdl";
                break;
            case "PTZ":
                namespace = "http://www.onvif.org/ver20/ptz/wsdl";
                break;
            case "Events":
                namespace = "http://www.onvif.org/ver10/events/wsdl";
                break;
        }
        // Any tag not in the switch returns the empty string.
        return namespace;
    }

    private static boolean findElement(String tagName) {
        boolean is = false;
        if ("Device".equals(tagName)) {
            is = true;
        } else if ("Media".equals(tagName)) {
            is = true;
        } else if ("PTZ".equals(tagName)) {
            is = true;
        } else if ("Events".equals(tagName)) {
            is = true;
        }
        return is;
    }
}
