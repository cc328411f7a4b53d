/*
 * Copies a GetDeviceInformation reply into a DeviceInformation: manufacturer, model, firmware
 * version, serial number and hardware id. getDeviceInforation parses with parseXml and returns
 * null only when the text is not XML. If the GetDeviceInformationResponse element is absent, it
 * returns an object with no fields set. Children are matched by local name alone, so their
 * namespace prefixes do not affect matching, and unlisted children are ignored.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.onvif.schema.DeviceInformation;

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
import org.xml.sax.SAXException;

public class DeviceInforationXmlHandle {
    public static DeviceInformation getDeviceInforation(String xml) {
        DeviceInformation deviceInformation = new DeviceInformation();
        Document document;
        try {
            document = parseXml(xml);
        } catch (DocumentException e) {
            // Logs the raw reply so a device answering with HTML or plain text can be spotted.
            Logger.i("|IPC| ", "device info地址返回不是xml" + xml);
            return null;
        }
        Element rootElt = document.getRootElement();
        Map map = new HashMap();
        map.put("xmlns", "http://www.onvif.org/ver10/device/wsdl");
        XPath xpath = rootElt.createXPath("//xmlns:GetDeviceInformationResponse");
        xpath.setNamespaceURIs(map);
        // Every matching element is visited; if several appear, values from later ones overwrite
        // earlier ones.
        List<Element> elementList = xpath.selectNodes(document);
        if (elementList.size() > 0) {
            Iterator<Element> iter = elementList.iterator();
            while (iter.hasNext()) {
                Element element = iter.next();
                Iterator<Element> iter1 = element.elementIterator();
                while (iter1.hasNext()) {
                    Element element1 = iter1.next();
                    if ("Manufacturer".equals(element1.getName())) {
                        // getStringValue joins the text of the element and all its descendants,
                        // and leading or trailing whitespace is kept.
                        deviceInformation.setManufacturer(element1.getStringValue());
                    }
                    if ("Model".equals(element1.getName())) {
                        deviceInformation.setModel(element1.getStringValue());
                    }
                    if ("FirmwareVersion".equals(element1.getName())) {
                        deviceInformation.setFirmwareVersion(element1.getStringValue());
                    }
                    if ("SerialNumber".equals(element1.getName())) {
                        deviceInformation.setSerialNumber(element1.getStringValue());
                    }
                    if ("HardwareId".equals(element1.getName())) {
                        deviceInformation.setHardwareId(element1.getStringValue());
                    }
                }
            }
        }
        return deviceInformation;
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
        // A DocumentException from read is turned into a logged null by the caller.
        return reader.read(new StringReader(xml));
    }
}
