/*
 * Turns a WS-Notification Notify message from an ONVIF device into a Notify object. dom4j parses
 * the text, and an XPath bound to the OASIS b-2 namespace finds every Notify element. Nested loops
 * then descend from NotificationMessage to Topic and Message, then to the inner Message, then to
 * Source and Data, then to SimpleItem. They build one schema object per level and attach it to its
 * parent once its children are read. Elements are matched by local name only. Any Exception during
 * parsing or conversion is printed and swallowed, so the method returns the Notify it created,
 * filled as far as parsing got.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessage;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageB2Message;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageVer10Message;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageVer10MessageData;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageVer10MessageSource;
import LogicLayer.ThirdProtocol.onvif.schema.Notify;
import LogicLayer.ThirdProtocol.onvif.schema.SimpleItem;
import LogicLayer.ThirdProtocol.onvif.schema.Topic;
import LogicLayer.Util.CommonUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class NotificationMessageXmlHandle {

    /**
     * Stateless: each call builds its own reader, namespace map and result.
     */
    public static Notify getNotificationMessage(String xml) {
        Notify notify = new Notify();
        Document doc;
        Element aresult;
        try {
            SAXReader reader = new SAXReader();
            // External entities resolve to nothing
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            doc = reader.read(new StringReader(xml));
            Element root = doc.getRootElement();
            Map<String, String> namespaceURIs = new HashMap<String, String>();
            namespaceURIs.put("wsnt", "http://docs.oasis-open.org/wsn/b-2");
            // The leading // finds Notify at any depth, so it is located inside a SOAP Body
            // without naming the envelope.
            XPath xpath = root.createXPath("//wsnt:Notify");
            xpath.setNamespaceURIs(namespaceURIs);
            List nl = xpath.selectNodes(doc);
            // When no Notify element matches, the returned object is left exactly as constructed.
            if (nl.size() > 0) {
                Iterator iter = nl.iterator();
                while (iter.hasNext()) {
                    aresult = (Element) iter.next();
                    Iterator it = aresult.elementIterator();
                    while (it.hasNext()) {
                        aresult = (Element) it.next();
                        if ("NotificationMessage".equals(aresult.getName())) {
                            NotificationMessage notificationMessage = new NotificationMessage();
                            Iterator messageIterator = aresult.elementIterator();
                            while (messageIterator.hasNext()) {
                                aresult = (Element) messageIterator.next();
                                if ("Topic".equals(aresult.getName())) {
                                    Topic topic = new Topic();
                                    // Dialect comes from an attribute and is null when absent. The
                                    // topic value is the element's full string value, which joins
                                    // the text of all its descendants.
                                    topic.setDialect(aresult.attributeValue("Dialect"));
                                    topic.setValue(aresult.getStringValue());
                                    notificationMessage.setTopic(topic);

                                }
                                if ("Message".equals(aresult.getName())) {
                                    NotificationMessageB2Message notificationMessageB2Message = new NotificationMessageB2Message();
                                    Iterator b2MessageIterator = aresult.elementIterator();
                                    while (b2MessageIterator.hasNext()) {
                                        aresult = (Element) b2MessageIterator.next();
                                        // The outer Message is the WS-Notification wrapper. The
                                        // inner element with the same local name carries the ONVIF
                                        // payload, its UtcTime and PropertyOperation attributes,
                                        // and the Source and Data children.
                                        if ("Message".equals(aresult.getName())) {
                                            NotificationMessageVer10Message notificationMessageVer10Message = new NotificationMessageVer10Message();
                                            // The pattern follows the timestamp's suffix: a value
                                            // ending in Z is read with the quoted-'Z' pattern, and
                                            // any other value with the bare pattern. If UtcTime is
                                            // absent, attributeValue returns null and endsWith
                                            // throws NullPointerException. The catch below
                                            // swallows it, leaving this and all later messages
                                            // unread.
                                            String Format = aresult.attributeValue("UtcTime").endsWith("Z") ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd'T'HH:mm:ss";
                                            notificationMessageVer10Message.setUtcTime(CommonUtil.utc2Local(aresult.attributeValue("UtcTime"), Format));
                                            // PropertyOperation is copied as-is and is null when
                                            // the attribute is missing.
                                            notificationMessageVer10Message.setPropertyOperation(aresult.attributeValue("PropertyOperation"));
                                            Iterator ver10MessageIterator = aresult.elementIterator();
                                            while (ver10MessageIterator.hasNext()) {
                                                aresult = (Element) ver10MessageIterator.next();
                                                if ("Source".equals(aresult.getName())) {
                                                    NotificationMessageVer10MessageSource notificationMessageVer10MessageSource = new NotificationMessageVer10MessageSource();
                                                    Iterator sourceIterator = aresult.elementIterator();
                                                    while (sourceIterator.hasNext()) {
                                                        aresult = (Element) sourceIterator.next();
                                                        if ("SimpleItem".equals(aresult.getName())) {
                                                            SimpleItem simpleItem = new SimpleItem();
                                                            simpleItem.setName(aresult.attributeValue("Name"));
                                                            simpleItem.setValue(aresult.attributeValue("Value"));
                                                            // Called once per SimpleItem under Source, so a
                                                            // source with several items makes several calls on
                                                            // the same holder, in document order.
                                                            notificationMessageVer10MessageSource.setSimpleItem(simpleItem);
                                                        }
                                                    }
                                                    // The Source holder is attached even if it received
                                                    // no SimpleItem.
                                                    notificationMessageVer10Message.setNotificationMessageVer10MessageSource(notificationMessageVer10MessageSource);
                                                }
                                                if ("Data".equals(aresult.getName())) {
                                                    NotificationMessageVer10MessageData notificationMessageVer10MessageData = new NotificationMessageVer10MessageData();
                                                    Iterator dataIterator = aresult.elementIterator();
                                                    while (dataIterator.hasNext()) {
                                                        aresult = (Element) dataIterator.next();
                                                        if ("SimpleItem".equals(aresult.getName())) {
                                                            SimpleItem simpleItem = new SimpleItem();
                                                            simpleItem.setName(aresult.attributeValue("Name"));
                                                            simpleItem.setValue(aresult.attributeValue("Value"));
                                                            // Data items are read exactly like Source items:
                                                            // Name and Value come from attributes, not child
                                                            // text, and each item makes its own setter call.
                                                            notificationMessageVer10MessageData.setSimpleItem(simpleItem);
                                                        }
                                                    }
                                                    notificationMessageVer10Message.setNotificationMessageVer10MessageData(notificationMessageVer10MessageData);
                                                }
                                            }
                                            notificationMessageB2Message.setMessageVer10Message(notificationMessageVer10Message);
                                        }
                                    }
                                    notificationMessage.setNotificationMessageB2Message(notificationMessageB2Message);
                                }
                            }
                            // Called once for each NotificationMessage child of each Notify
                            // element, in document order.
                            notify.setNotificationMessage(notificationMessage);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catching Exception covers parse errors, the NullPointerException from a missing
            // UtcTime and any Exception thrown by utc2Local. Failure is visible only in the
            // printed trace.
            e.printStackTrace();
        }
        return notify;
    }
}
