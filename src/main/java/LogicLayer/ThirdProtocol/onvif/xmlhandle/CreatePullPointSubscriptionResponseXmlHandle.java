/*
 * Reads a CreatePullPointSubscription reply into a CreatePullPointSubscriptionResponse: the
 * subscription's Address, plus CurrentTime and TerminationTime passed through
 * CommonUtil.utc2Local. getCreatePullPointSubscriptionResponse parses with parseXml, locates the
 * response element by XPath in the events WSDL namespace, and walks its direct children by local
 * name. It never returns null. Any exception is printed, and the object is returned with whatever
 * fields were filled before the failure, so callers must check each field on its own.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.CreatePullPointSubscriptionResponse;
import LogicLayer.ThirdProtocol.onvif.schema.SubscriptionReference;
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
import org.xml.sax.SAXException;

public class CreatePullPointSubscriptionResponseXmlHandle {
    public static CreatePullPointSubscriptionResponse getCreatePullPointSubscriptionResponse(String xml) {
        CreatePullPointSubscriptionResponse createPullPointSubscriptionResponse = new CreatePullPointSubscriptionResponse();
        try {
            Document document = parseXml(xml);
            Element rootElt = document.getRootElement();
            Map map = new HashMap();
            map.put("xmlns", "http://www.onvif.org/ver10/events/wsdl");
            // The XPath is made from the root element but run against the whole document. The
            // leading // searches every depth, so the SOAP envelope around the response does not
            // matter.
            XPath xpath = rootElt.createXPath("//xmlns:CreatePullPointSubscriptionResponse");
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
                        // Only direct Address children of SubscriptionReference are read; other
                        // children, such as reference parameters, are ignored.
                        if ("SubscriptionReference".equals(element1.getName())) {
                            Iterator<Element> iter2 = element1.elementIterator();
                            while (iter2.hasNext()) {
                                element1 = iter2.next();
                                if ("Address".equals(element1.getName())) {
                                    // A new SubscriptionReference is made for each Address, so
                                    // when there are several, the last one wins.
                                    SubscriptionReference subscriptionReference = new SubscriptionReference();
                                    subscriptionReference.setAddress(element1.getStringValue());
                                    createPullPointSubscriptionResponse.setSubscriptionReference(subscriptionReference);
                                }
                            }
                        } else if ("CurrentTime".equals(element1.getName())) {
                            // The pattern expects whole seconds and a literal trailing Z, so a
                            // time with fractional seconds or a numeric offset does not fit it.
                            createPullPointSubscriptionResponse.setCurrentTime(CommonUtil.utc2Local(element1.getStringValue(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                        } else if ("TerminationTime".equals(element1.getName())) {
                            createPullPointSubscriptionResponse.setTerminationTime(CommonUtil.utc2Local(element1.getStringValue(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Covers parse failures from parseXml as well as failures in the walk or the time
            // conversion. The stack trace is printed and the partly filled object still returned.
            e.printStackTrace();
        }
        return createPullPointSubscriptionResponse;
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
        // A DocumentException from read propagates to the caller's catch-all block.
        return reader.read(new StringReader(xml));
    }
}
