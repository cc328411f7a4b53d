/*
 * Parses an ONVIF GetNetworkInterfaces SOAP reply into a GetNetworkInterfacesResponse. dom4j reads
 * the text. An XPath bound to the device-service namespace then finds the response element at any
 * depth. Nested loops walk from NetworkInterfaces down to Info and IPv4, then to Config, then to
 * Manual or FromDHCP, and copy each value into a matching schema object. A parent object is
 * attached only after its children have been read. Child elements are matched by local name only,
 * so the prefixes the device uses do not matter. Unparseable input yields null, while parseable
 * input without the response element yields a response whose interface list was never set.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import Communication.log.Logger;

import LogicLayer.ThirdProtocol.onvif.schema.GetNetworkInterfacesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.NetworkConfigManual;
import LogicLayer.ThirdProtocol.onvif.schema.NetworkIP4Config;
import LogicLayer.ThirdProtocol.onvif.schema.NetworkIPv4;
import LogicLayer.ThirdProtocol.onvif.schema.NetworkInterfaceInfo;
import LogicLayer.ThirdProtocol.onvif.schema.NetworkInterfaces;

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
import org.xml.sax.InputSource;

/**
 * Stateless: every call builds its own reader, namespace map and result objects, so separate calls
 * share nothing but the static Logger.
 */
public class GetNetworkInterfacesXmlHandle {


    public static GetNetworkInterfacesResponse getNetworkInterfaces(String xml) {
        // These prefixes exist only for the XPath expression below. Only the URIs must match the
        // document, not the prefixes the device chose.
        Map<String, String> namespaceURIs = new HashMap();
        namespaceURIs.put("tds", "http://www.onvif.org/ver10/device/wsdl");
        namespaceURIs.put("tt", "http://www.onvif.org/ver10/schema");
        Document xmlDoc;
        try {
            SAXReader reader = new SAXReader();
            // External entities resolve to nothing
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xmlDoc = reader.read(new StringReader(xml));
        } catch (DocumentException e) {
            // On a parse failure the whole raw reply is logged and null is returned, so callers
            // must check for null before using the result.
            Logger.i("|IPC| ", "network interface地址返回不是xml" + xml);
            return null;
        }

        Element xmlRoot = xmlDoc.getRootElement();
        // The leading // searches the whole tree, so the element is found inside the SOAP Envelope
        // and Body without naming them.
        XPath xpath = xmlRoot.createXPath("//tds:GetNetworkInterfacesResponse");
        xpath.setNamespaceURIs(namespaceURIs);
        List nl = xpath.selectNodes(xmlDoc);

        List networkInterfaceList = null;
        GetNetworkInterfacesResponse tetNetworkInterfacesResponse = new GetNetworkInterfacesResponse();
        // With no matching element the freshly built response is returned with nothing set on it.
        if (nl.size() > 0) {
            for (Object aNl : nl) {
                Element aResult = (Element) aNl;
                Iterator aResultIterator = aResult.elementIterator();

                networkInterfaceList = new ArrayList();
                while (aResultIterator.hasNext()) {
                    aResult = (Element) aResultIterator.next();
                    // Only children named NetworkInterfaces become entries; any other child of the
                    // response element is skipped.
                    if ("NetworkInterfaces".equals(aResult.getName())) {
                        NetworkInterfaces networkInterfaces = new NetworkInterfaces();
                        Iterator networkInterfacesIterator = aResult.elementIterator();
                        while (networkInterfacesIterator.hasNext()) {
                            aResult = (Element) networkInterfacesIterator.next();
                            if ("Enabled".equals(aResult.getName())) {
                                // Boolean.valueOf yields true only for the text "true" in any
                                // letter case. Text such as "1", "yes" or blank gives false.
                                networkInterfaces.setEnable(Boolean.valueOf(aResult.getStringValue()));
                            }
                            if ("Info".equals(aResult.getName())) {
                                NetworkInterfaceInfo networkInterfaceInfo = new NetworkInterfaceInfo();
                                Iterator networkInterfaceInfoIterator = aResult.elementIterator();
                                while (networkInterfaceInfoIterator.hasNext()) {
                                    aResult = (Element) networkInterfaceInfoIterator.next();
                                    if ("Name".equals(aResult.getName())) {
                                        networkInterfaceInfo.setName(aResult.getStringValue());
                                    }
                                    if ("HwAddress".equals(aResult.getName())) {
                                        networkInterfaceInfo.setHwAddress(aResult.getStringValue());
                                    }
                                    if ("MTU".equals(aResult.getName())) {
                                        // MTU is stored as text without parsing, so a non-numeric
                                        // value passes through unchanged.
                                        networkInterfaceInfo.setMtu(aResult.getStringValue());
                                    }
                                }
                                networkInterfaces.setNetworkInterfaceInfo(networkInterfaceInfo);
                            }
                            if ("IPv4".equals(aResult.getName())) {
                                NetworkIPv4 networkIPv4 = new NetworkIPv4();
                                Iterator networkIPv4Iterator = aResult.elementIterator();
                                while (networkIPv4Iterator.hasNext()) {
                                    aResult = (Element) networkIPv4Iterator.next();
                                    if ("Enabled".equals(aResult.getName())) {
                                        networkIPv4.setEnable(Boolean.valueOf(aResult.getStringValue()));
                                    }
                                    if ("Config".equals(aResult.getName())) {
                                        NetworkIP4Config networkIP4Config = new NetworkIP4Config();
                                        Iterator networkIPv4ConfigIterator = aResult.elementIterator();
                                        while (networkIPv4ConfigIterator.hasNext()) {
                                            aResult = (Element) networkIPv4ConfigIterator.next();
                                            // Static (Manual) and DHCP-assigned (FromDHCP)
                                            // addresses are read into the same kind of holder and
                                            // passed to the same setter. If both are present, the
                                            // setter is called once for each, in document order.
                                            if ("Manual".equals(aResult.getName()) || "FromDHCP".equals(aResult.getName())) {
                                                NetworkConfigManual networkConfigManual = new NetworkConfigManual();
                                                Iterator networkConfigManualIterator = aResult.elementIterator();
                                                while (networkConfigManualIterator.hasNext()) {
                                                    aResult = (Element) networkConfigManualIterator.next();
                                                    if ("Address".equals(aResult.getName())) {
                                                        networkConfigManual.setAddress(aResult.getStringValue());
                                                    }

                                                    if ("PrefixLength".equals(aResult.getName())) {
                                                        // Integer.valueOf turns "24" into 24 but throws
                                                        // NumberFormatException on blank or non-numeric
                                                        // text. Only DocumentException is caught above, so
                                                        // that exception reaches the caller.
                                                        networkConfigManual.setPrefixLength(Integer.valueOf(aResult.getStringValue()));
                                                    }

                                                }
                                                networkIP4Config.setNetworkIP4ConfigManual(networkConfigManual);
                                            }
                                            if ("DHCP".equals(aResult.getName())) {
                                                // The DHCP flag follows the same Boolean.valueOf
                                                // rule as Enabled: anything other than "true" in
                                                // some case becomes false.
                                                networkIP4Config.setDhcp(Boolean.valueOf(aResult.getStringValue()));
                                            }
                                        }
                                        networkIPv4.setNetworkIP4Config(networkIP4Config);
                                    }
                                }
                                networkInterfaces.setNetworkIPv4(networkIPv4);
                            }
                        }
                        // One entry is appended per NetworkInterfaces element, in document order,
                        // even if it had no Enabled, Info or IPv4 child.
                        networkInterfaceList.add(networkInterfaces);
                    }
                }
            }
            // Reached only when at least one response element matched, so the list is set only in
            // that case.
            tetNetworkInterfacesResponse.setNetworkInterfaces(networkInterfaceList);

        }
        return tetNetworkInterfacesResponse;
    }
}
