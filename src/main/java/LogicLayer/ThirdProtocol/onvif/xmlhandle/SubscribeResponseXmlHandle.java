/*
 * Reads a WS-Notification Subscribe reply into a SubscribeResponse holding the subscription
 * reference address and the current and termination times. The two times pass through
 * CommonUtil.utc2Local. Returns null when the document holds no SubscribeResponse element.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.SubscribeResponse;
import LogicLayer.ThirdProtocol.onvif.schema.SubscriptionReference;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SubscribeResponseXmlHandle {
	
    public static SubscribeResponse getSubscribeResponse(String xml){
    	SubscribeResponse subscribeResponse = new SubscribeResponse();
		try {
			SAXReader reader = new SAXReader();
			// 外部实体一律解析为空内容
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = reader.read(new StringReader(xml));
			Element rootElmt = document.getRootElement();
			
			
			// The alias is bound to the WS-BaseNotification namespace. The XPath is created from
			// the root but evaluated against the whole document, so a SubscribeResponse nested
			// inside a SOAP envelope is still found.
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("xmlns", "http://docs.oasis-open.org/wsn/b-2");
			XPath xpath = rootElmt.createXPath("//xmlns:SubscribeResponse");
			xpath.setNamespaceURIs(map1);
			List<Element> list = xpath.selectNodes(document);
			
			if(list.size() > 0 ){
				Element e;
				Iterator<Element>  iter = list.iterator();
				while (iter.hasNext()) {
					e = iter.next();
					// Only direct children are examined, by local name. Each Address replaces the
					// reference set before it, so the last one wins, and a later matched
					// SubscribeResponse overwrites fields set by an earlier one.
					Iterator<Element> iterator = e.elementIterator();
					while (iterator.hasNext()) {
						e = iterator.next();
						if ("SubscriptionReference".equals(e.getName())) {
							Iterator<Element> iterSubscriptionReference = e.elementIterator();
							while (iterSubscriptionReference.hasNext()) {
								e = iterSubscriptionReference.next();
								if ("Address".equals(e.getName())) {
									SubscriptionReference subscriptionReference = new SubscriptionReference();
									subscriptionReference.setAddress(e.getStringValue());
									subscribeResponse.setSubscriptionReference(subscriptionReference);
								}
							}
						}else if ("CurrentTime".equals(e.getName())) {
							// The pattern describes whole-second timestamps with a literal T and a
							// trailing Z.
							subscribeResponse.setCurrentTime(CommonUtil.utc2Local(e.getStringValue(),"yyyy-MM-dd'T'HH:mm:ss'Z'"));
						}else if ("TerminationTime".equals(e.getName())) {
							subscribeResponse.setTerminationTime(CommonUtil.utc2Local(e.getStringValue(),"yyyy-MM-dd'T'HH:mm:ss'Z'"));
						}
					}
				}
			}else{
				subscribeResponse=null;
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return subscribeResponse;
    	
    }
}
