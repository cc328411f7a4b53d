/*
 * Converts an ONVIF PullMessages reply from an event pull point into a
 * PullMessagesResponseSuccess. After dom4j parses the text, an XPath bound to the events namespace
 * finds each PullMessagesResponse element. Its CurrentTime and TerminationTime texts go through
 * CommonUtil.utc2Local. Each NotificationMessage child is walked down through Topic, Message,
 * Source, Data and SimpleItem as in the Notify handler, matching elements by local name. Messages
 * are collected in a list attached to the result. Any Exception is printed and swallowed, so the
 * method returns the object it began with, filled as far as parsing got.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessage;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageB2Message;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageVer10Message;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageVer10MessageData;
import LogicLayer.ThirdProtocol.onvif.schema.NotificationMessageVer10MessageSource;
import LogicLayer.ThirdProtocol.onvif.schema.PullMessagesResponseSuccess;
import LogicLayer.ThirdProtocol.onvif.schema.SimpleItem;
import LogicLayer.ThirdProtocol.onvif.schema.Topic;
import LogicLayer.Util.CommonUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class PullMessagesResponseXmlHandle {
    public static PullMessagesResponseSuccess getPullMessagesResponse(String xml) {
        Document doc;
        PullMessagesResponseSuccess pullMessagesResponseSuccess = new PullMessagesResponseSuccess();
        Element aresult;
        try {
            SAXReader reader = new SAXReader();
            // External entities resolve to nothing
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            doc = reader.read(new StringReader(xml));
            Element root = doc.getRootElement();
            Map<String, String> namespaceURIs = new HashMap<String, String>();
            namespaceURIs.put("xmlns", "http://www.onvif.org/ver10/events/wsdl");
            namespaceURIs.put("wsnt", "http://docs.oasis-open.org/wsn/b-2");
            // The leading // matches the response element at any depth inside the SOAP envelope.
            XPath xpath = root.createXPath("//xmlns:PullMessagesResponse");
            xpath.setNamespaceURIs(namespaceURIs);
            List nl = xpath.selectNodes(doc);
            // Without a matching element the result comes back exactly as constructed.
            if (nl.size() > 0) {
                Iterator iter = nl.iterator();
                while (iter.hasNext()) {
                    aresult = (Element) iter.next();
                    Iterator it = aresult.elementIterator();
                    List notificationMessageList;
                    // A new list is started for each matched response element, and messages are
                    // appended to it in document order.
                    notificationMessageList = new ArrayList();
                    while (it.hasNext()) {
                        aresult = (Element) it.next();
                        // The three known child names are tested as an else-if chain; any other
                        // child name is ignored.
                        if ("CurrentTime".equals(aresult.getName())) {
                            // Unlike the Notify handler, times here are always read with the
                            // quoted-'Z' pattern, so the text is expected to end in Z. How other
                            // text is treated is up to utc2Local, and any Exception it throws ends
                            // parsing through the catch below.
                            pullMessagesResponseSuccess.setCurrentTime(CommonUtil.utc2Local(aresult.getStringValue(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                        } else if ("TerminationTime".equals(aresult.getName())) {
                            pullMessagesResponseSuccess.setTerminationTime(CommonUtil.utc2Local(aresult.getStringValue(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                        } else if ("NotificationMessage".equals(aresult.getName())) {
                            NotificationMessage notificationMessage = new NotificationMessage();
                            Iterator messageIterator = aresult.elementIterator();
                            while (messageIterator.hasNext()) {
                                aresult = (Element) messageIterator.next();
                                if ("Topic".equals(aresult.getName())) {
                                    Topic topic = new Topic();
                                    topic.setDialect(aresult.attributeValue("Dialect"));
                                    // getStringValue joins the text of all descendants, so a topic
                                    // with nested markup yields the concatenated text.
                                    topic.setValue(aresult.getStringValue());
                                    notificationMessage.setTopic(topic);
                                }
                                if ("Message".equals(aresult.getName())) {
                                    NotificationMessageB2Message notificationMessageB2Message = new NotificationMessageB2Message();
                                    Iterator b2MessageIterator = aresult.elementIterator();
                                    while (b2MessageIterator.hasNext()) {
                                        aresult = (Element) b2MessageIterator.next();
                                        // The inner element sharing its wrapper's local name holds
                                        // the ONVIF payload attributes and the Source and Data
                                        // children.
                                        if ("Message".equals(aresult.getName())) {
                                            NotificationMessageVer10Message notificationMessageVer10Message = new NotificationMessageVer10Message();
                                            // A missing UtcTime passes null to utc2Local. The
                                            // outcome then depends on that method, and any
                                            // Exception it throws stops parsing of this and every
                                            // later message.
                                            notificationMessageVer10Message.setUtcTime(CommonUtil.utc2Local(aresult.attributeValue("UtcTime"), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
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
                                                            // One setter call per SimpleItem; Name and Value
                                                            // come from attributes and are null when absent.
                                                            notificationMessageVer10MessageSource.setSimpleItem(simpleItem);
                                                        }
                                                    }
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
                                                            notificationMessageVer10MessageData.setSimpleItem(simpleItem);
                                                        }
                                                    }
                                                    // The Data holder is attached even when it received
                                                    // no SimpleItem, just like the Source holder.
                                                    notificationMessageVer10Message.setNotificationMessageVer10MessageData(notificationMessageVer10MessageData);
                                                }
                                            }
                                            notificationMessageB2Message.setMessageVer10Message(notificationMessageVer10Message);
                                        }
                                    }
                                    notificationMessage.setNotificationMessageB2Message(notificationMessageB2Message);
                                }
                            }
                            // The message is added even when it had no Topic or Message child.
                            notificationMessageList.add(notificationMessage);
                            // The same list is set again after every added message, so the result
                            // always holds the list as it currently stands. With no
                            // NotificationMessage children, the setter is never called for that
                            // response element.
                            pullMessagesResponseSuccess.setNotificationMessage(notificationMessageList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // One catch covers parse and conversion errors alike; callers get no signal beyond the
            // printed trace.
            e.printStackTrace();
        }
        return pullMessagesResponseSuccess;
    }
}
