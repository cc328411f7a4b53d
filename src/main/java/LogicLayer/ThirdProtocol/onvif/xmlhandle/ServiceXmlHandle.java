/*
 * Parses a GetServices reply into a GetServicesResponse that holds one Service for each matched
 * Service element, with its namespace and address. getServicesInfo does not parse; it returns
 * whatever CapabilitiesXmlHandle.getCapabilities builds from the same text.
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ServiceXmlHandle {

	
	 public static  GetServicesResponse getServicesInfo(String  response){
		 return CapabilitiesXmlHandle.getCapabilities(response);
	    }
	
	public static  GetServicesResponse parseServiceXml(String  response){
		
		
		GetServicesResponse getServicesResponse = new GetServicesResponse();
		List<Service> serviceList = new ArrayList<Service>();
		Document document = null;
		try {
			SAXReader reader = new SAXReader();
			// 外部实体一律解析为空内容
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// Text that is not well-formed XML is logged in full and yields null instead of a
			// response.
			document = reader.read(new StringReader(response));
		} catch (DocumentException e) {
			Logger.i("|IPC| ", "service init地址返回不是xml"+response);
			
			return null;
		}

		// The alias is bound to the device WSDL namespace, so Service elements in that namespace
		// match at any depth, whatever prefix the reply uses. No match gives an empty list, not
		// null.
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("xmlns", "http://www.onvif.org/ver10/device/wsdl");
		XPath xpath = document.createXPath("//xmlns:Service");
		xpath.setNamespaceURIs(map1);

		List<Element> list = xpath.selectNodes(document);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Service service = new Service();
			Element e = (Element) iter.next();
			// Children match by local name only. A Service that lacks Namespace or XAddr is still
			// added with that field unset, and a repeated child keeps its last value.
			Iterator iterator = e.elementIterator();
			while (iterator.hasNext()) {
				e = (Element) iterator.next();
				if ("Namespace".equals(e.getName())) {
					service.setNameSpace(e.getStringValue());
				}
				if ("XAddr".equals(e.getName())) {
					String xAddr= e.getStringValue();
					service.setxAddr(xAddr);
				}
			}
			serviceList.add(service);
		}
		getServicesResponse.setServiceList(serviceList);
		return getServicesResponse;
	}
}
