/*
 * Builds an EventPropertiesResponse from a GetEventProperties reply: the topic namespace location
 * and the fixed-topic flag are copied as text, and the TopicSet tree is mirrored as objects.
 * getEventPropertiesResponse parses through parseXml and selects GetEventPropertiesResponse by
 * XPath in the events WSDL namespace. It then descends with one nested loop per level: TopicSet to
 * VideoSource and RuleEngine, and RuleEngine to the cell motion, line, field and tamper detectors.
 * Leaf topics such as MotionAlarm or Tamper become empty marker objects whose presence alone
 * records that the device offers that topic. Any exception is printed, and the partly filled
 * object is returned rather than null.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.CellMotionDetector;
import LogicLayer.ThirdProtocol.onvif.schema.Crossed;
import LogicLayer.ThirdProtocol.onvif.schema.EventPropertiesResponse;
import LogicLayer.ThirdProtocol.onvif.schema.FieldDetector;
import LogicLayer.ThirdProtocol.onvif.schema.LineDetector;
import LogicLayer.ThirdProtocol.onvif.schema.Motion;
import LogicLayer.ThirdProtocol.onvif.schema.MotionAlarm;
import LogicLayer.ThirdProtocol.onvif.schema.ObjectsInside;
import LogicLayer.ThirdProtocol.onvif.schema.RuleEngine;
import LogicLayer.ThirdProtocol.onvif.schema.Tamper;
import LogicLayer.ThirdProtocol.onvif.schema.TamperDetector;
import LogicLayer.ThirdProtocol.onvif.schema.TopicSet;
import LogicLayer.ThirdProtocol.onvif.schema.VideoSource;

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

public class EventPropertiesResponseXmlHandle {
    public static EventPropertiesResponse getEventPropertiesResponse(String xml) {
        EventPropertiesResponse eventPropertiesResponse = new EventPropertiesResponse();
        try {
            Document document = parseXml(xml);
            Element element;
            Map map = new HashMap();
            map.put("xmlns", "http://www.onvif.org/ver10/events/wsdl");
            // Run on the document, so the response element is found at any depth inside the SOAP
            // envelope.
            XPath xpath = document.createXPath("//xmlns:GetEventPropertiesResponse");
            xpath.setNamespaceURIs(map);
            List<Element> list = xpath.selectNodes(document);
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                element = (Element) iter.next();
                for (Iterator iter1 = element.elementIterator(); iter1.hasNext(); ) {
                    // One variable, element, is reassigned at every level. After an inner loop
                    // finishes, it holds the last child that loop visited, and the name checks
                    // that follow at the outer level test that child. Keep this in mind when
                    // adding or reordering checks.
                    element = (Element) iter1.next();
                    if ("TopicNamespaceLocation".equals(element.getName())) {
                        // getStringValue joins all descendant text, so a location element with
                        // nested content gives the concatenated text.
                        eventPropertiesResponse.setTopicNamespaceLocation(element.getStringValue());
                    }
                    if ("FixedTopicSet".equals(element.getName())) {
                        // Stored as its raw text, for example true or false; nothing here parses
                        // it.
                        eventPropertiesResponse.setFixedTopicSet(element.getStringValue());
                    }
                    if ("TopicSet".equals(element.getName())) {
                        // A fresh TopicSet is built for each TopicSet element, so a later one
                        // replaces an earlier one on the response.
                        TopicSet topicSet = new TopicSet();
                        for (Iterator iter2 = element.elementIterator(); iter2.hasNext(); ) {
                            element = (Element) iter2.next();
                            if ("VideoSource".equals(element.getName())) {
                                VideoSource videoSource = new VideoSource();
                                for (Iterator iter3 = element.elementIterator(); iter3.hasNext(); ) {
                                    element = (Element) iter3.next();
                                    if ("MotionAlarm".equals(element.getName())) {
                                        // MotionAlarm carries no data here. Only its presence is
                                        // recorded, and any message description beneath it is not
                                        // read.
                                        MotionAlarm motionAlarm = new MotionAlarm();
                                        videoSource.setMotionAlarm(motionAlarm);
                                    }
                                }
                                // The VideoSource is attached even when no MotionAlarm child was
                                // found. A non-null VideoSource with a null alarm means the branch
                                // exists without that topic.
                                topicSet.setVideoSource(videoSource);
                            }
                            if ("RuleEngine".equals(element.getName())) {
                                // The same pattern repeats for each detector below: create the
                                // detector, set its single marker if the matching child appears,
                                // then attach the detector regardless.
                                RuleEngine ruleEngine = new RuleEngine();
                                for (Iterator iter4 = element.elementIterator(); iter4.hasNext(); ) {
                                    element = (Element) iter4.next();
                                    if ("CellMotionDetector".equals(element.getName())) {
                                        CellMotionDetector cellMotionDetector = new CellMotionDetector();
                                        for (Iterator iter5 = element.elementIterator(); iter5.hasNext(); ) {
                                            element = (Element) iter5.next();
                                            if ("Motion".equals(element.getName())) {
                                                Motion motion = new Motion();
                                                cellMotionDetector.setMotion(motion);
                                            }
                                        }
                                        // Attached even without a Motion child, so a null motion
                                        // on a non-null detector means the detector branch exists
                                        // without that event.
                                        ruleEngine.setCellMotionDetector(cellMotionDetector);
                                    }
                                    if ("LineDetector".equals(element.getName())) {
                                        LineDetector lineDetector = new LineDetector();
                                        for (Iterator iter6 = element.elementIterator(); iter6.hasNext(); ) {
                                            element = (Element) iter6.next();
                                            if ("Crossed".equals(element.getName())) {
                                                Crossed crossed = new Crossed();
                                                lineDetector.setCrossed(crossed);
                                            }
                                        }
                                        // Crossed is the only LineDetector child recognised; other
                                        // line events are ignored.
                                        ruleEngine.setLineDetector(lineDetector);
                                    }
                                    if ("FieldDetector".equals(element.getName())) {
                                        FieldDetector fieldDetector = new FieldDetector();
                                        for (Iterator iter7 = element.elementIterator(); iter7.hasNext(); ) {
                                            element = (Element) iter7.next();
                                            if ("ObjectsInside".equals(element.getName())) {
                                                ObjectsInside objectsInside = new ObjectsInside();
                                                fieldDetector.setObjectsInside(objectsInside);
                                            }
                                        }
                                        // Only ObjectsInside is recognised under FieldDetector.
                                        ruleEngine.setFieldDetector(fieldDetector);
                                    }
                                    if ("TamperDetector".equals(element.getName())) {
                                        // Only the Tamper marker is set here; the detector's topic
                                        // string stays unset.
                                        TamperDetector tamperDetector = new TamperDetector();
                                        for (Iterator iter8 = element.elementIterator(); iter8.hasNext(); ) {
                                            element = (Element) iter8.next();
                                            if ("Tamper".equals(element.getName())) {
                                                Tamper tamper = new Tamper();
                                                tamperDetector.setTamper(tamper);
                                            }
                                        }
                                        ruleEngine.setTamperDetector(tamperDetector);
                                    }
                                }
                                // The RuleEngine is attached whether or not any detector was
                                // recognised beneath it.
                                topicSet.setRuleEngine(ruleEngine);
                            }
                        }
                        // Set inside the TopicSet branch, so a reply without TopicSet leaves the
                        // response's topic set unset.
                        eventPropertiesResponse.setTopicSet(topicSet);
                    }
                }
            }
        } catch (Exception e) {
            // Covers parse failures from parseXml and any runtime error during the walk. The stack
            // trace goes to standard error, and the caller gets the object as filled so far.
            e.printStackTrace();
        }
        return eventPropertiesResponse;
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
        // A DocumentException from read is caught by the caller's catch-all block, which returns
        // an empty response.
        return reader.read(new StringReader(xml));
    }
}
