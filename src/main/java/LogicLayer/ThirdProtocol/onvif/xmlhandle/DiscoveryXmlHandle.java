/*
 * Parses a WS-Discovery ProbeMatches reply into a DiscovercyResponse holding the device uuid, its
 * hardware, name and location scopes, and its service URLs. getDiscovercyDeviceInfo first rejects
 * text without the ONVIF scope marker, then parses the rest with parseXml and walks each
 * ProbeMatch. EndpointReference/Address gives the uuid, Scopes is split by getListString and
 * matched against three prefixes, and XAddrs becomes URLs through getListUrl. The result is null
 * unless a uuid was found, so a reply without an Address is dropped even if other fields were
 * read.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.response.DiscovercyResponse;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.XPathException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class DiscoveryXmlHandle {
    public static DiscovercyResponse getDiscovercyDeviceInfo(String xml) {
        String nvt_hardware = "onvif://www.onvif.org/hardware/";
        String nvt_name = "onvif://www.onvif.org/name/";
        String nvt_location = "onvif://www.onvif.org/location/city/";
        String nvt_uuid;
        DiscovercyResponse discovercyResponse = new DiscovercyResponse();
        int onvifIsFind = xml.indexOf("onvif://www.onvif.org");
        if (onvifIsFind == -1) {
            return null;
        }

        String xmlString = xml;
        Document document;
        try {
            document = parseXml(xmlString);
        } catch (DocumentException e) {
            return null;
        }
        Element rootElt = document.getRootElement();
        Map map = new HashMap();
        // Binds the prefix to the WS-Discovery namespace shown. A reply using a different
        // discovery namespace yields no ProbeMatches and ends with null.
        map.put("xmlns", "http://schemas.xmlsoap.org/ws/2005/04/discovery");
        try {
            XPath xpath = rootElt.createXPath("//xmlns:ProbeMatches");
            xpath.setNamespaceURIs(map);
            List<Element> elementList = xpath.selectNodes(document);
            Element element1;
            if (elementList.size() > 0) {
                Iterator<Element> iter = elementList.iterator();
                while (iter.hasNext()) {
                    Element element = iter.next();
                    Iterator<Element> iter1 = element.elementIterator();
                    while (iter1.hasNext()) {
                        element1 = iter1.next();
                        if ("ProbeMatch".equals(element1.getName())) {
                            Iterator<Element> iter2 = element1.elementIterator();
                            while (iter2.hasNext()) {
                                element1 = iter2.next();
                                if ("EndpointReference".equals(element1.getName())) {
                                    Iterator<Element> iter3 = element1.elementIterator();
                                    while (iter3.hasNext()) {
                                        element1 = iter3.next();
                                        if ("Address".equals(element1.getName())) {
                                            nvt_uuid = element1.getStringValue();
                                            String nvt_uuids[] = null;
                                            // An empty Address ends the call with null at once,
                                            // discarding anything read from earlier matches.
                                            if (nvt_uuid != null && !"".equals(nvt_uuid)) {
                                                nvt_uuids = StringUtils.split(nvt_uuid, ":");
                                            } else {
                                                return null;
                                            }
                                            // The uuid is the part after the last colon:
                                            // urn:uuid:abc-123 splits into urn, uuid and abc-123,
                                            // and abc-123 is kept.
                                            discovercyResponse.setUuid(nvt_uuids[nvt_uuids.length - 1]);
                                        }
                                    }
                                }
                                // element1 is reassigned inside the EndpointReference branch
                                // above. When that branch ran, this check sees that element's last
                                // child rather than the ProbeMatch child.
                                if ("Scopes".equals(element1.getName())) {
                                    List<String> temp = getListString(element1.getTextTrim());
                                    for (String j : temp) {
                                        // A scope containing a prefix has that prefix removed, so
                                        // a name scope ending in name/Cam1 yields Cam1. When
                                        // several scopes share a prefix, the last one wins. The
                                        // location prefix includes city/, so other location scopes
                                        // are not matched.
                                        if (j.indexOf(nvt_hardware) != -1) {
                                            discovercyResponse.setHardware(j.replace(nvt_hardware, ""));
                                        }
                                        if (j.indexOf(nvt_name) != -1) {
                                            discovercyResponse.setName(j.replace(nvt_name, ""));
                                        }
                                        if (j.indexOf(nvt_location) != -1) {
                                            discovercyResponse.setLocation(j.replace(nvt_location, ""));
                                        }
                                    }
                                }
                                // With several ProbeMatch elements, each overwrites the fields of
                                // the one before, so the result describes the last one read.
                                if ("XAddrs".equals(element1.getName())) {
                                    discovercyResponse.setUrls(getListUrl(element1.getTextTrim()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (XPathException e) {

        }
        if (discovercyResponse.getUuid() == null) {
            discovercyResponse = null;
        }
        return discovercyResponse;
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
        // read throws DocumentException for malformed text, and the caller returns null for it.
        return reader.read(new StringReader(xml));
    }

    private static List<URL> getListUrl(String urls) {
        String info[] = StringUtils.split(urls, " ");
        List<URL> urlList = new ArrayList<>();
        URL url;
        for (String s : info) {
            try {
                url = new URL(s);
                if (url.getHost().matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
                    urlList.add(url);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return urlList;
    }

    /**
     * Splits on runs of spaces and drops empty tokens. Arrays.asList gives a fixed-size list, so
     * callers cannot add to or remove from it.
     */
    private static List<String> getListString(String scopes) {
        return Arrays.asList(StringUtils.split(scopes, " "));
    }
}
