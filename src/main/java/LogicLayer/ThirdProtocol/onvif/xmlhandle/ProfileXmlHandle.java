/*
 * Turns an XML response string into a Profiles object with one Profile for each Profiles element
 * in the ONVIF media namespace. The single static method parses the text with dom4j and selects
 * those elements with a namespaced XPath query. It then walks each element's children by name and
 * fills schema objects for the video and audio sources, the video and audio encoders, video
 * analytics and PTZ configuration. Nested parts such as resolution, rate control, multicast,
 * analytics modules and rules are read by nested iterator loops, and most are attached to their
 * parent when their own loop ends. Only DocumentException is caught; number-format and null errors
 * propagate to the caller.
 */
package LogicLayer.ThirdProtocol.onvif.xmlhandle;

import LogicLayer.ThirdProtocol.onvif.schema.Address;
import LogicLayer.ThirdProtocol.onvif.schema.AnalyticsEngineConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.AnalyticsModule;
import LogicLayer.ThirdProtocol.onvif.schema.AudioEncoderConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.AudioSourceConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.Bounds;
import LogicLayer.ThirdProtocol.onvif.schema.CellLayout;
import LogicLayer.ThirdProtocol.onvif.schema.ElementItem;
import LogicLayer.ThirdProtocol.onvif.schema.H264;
import LogicLayer.ThirdProtocol.onvif.schema.Multicast;
import LogicLayer.ThirdProtocol.onvif.schema.PTZConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.Parameters;
import LogicLayer.ThirdProtocol.onvif.schema.Point;
import LogicLayer.ThirdProtocol.onvif.schema.Polygon;
import LogicLayer.ThirdProtocol.onvif.schema.PolygonConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.Polyline;
import LogicLayer.ThirdProtocol.onvif.schema.Profile;
import LogicLayer.ThirdProtocol.onvif.schema.Profiles;
import LogicLayer.ThirdProtocol.onvif.schema.RateControl;
import LogicLayer.ThirdProtocol.onvif.schema.Resolution;
import LogicLayer.ThirdProtocol.onvif.schema.Rule;
import LogicLayer.ThirdProtocol.onvif.schema.RuleEngineConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.Scale;
import LogicLayer.ThirdProtocol.onvif.schema.SimpleItem;
import LogicLayer.ThirdProtocol.onvif.schema.Transformation;
import LogicLayer.ThirdProtocol.onvif.schema.Translate;
import LogicLayer.ThirdProtocol.onvif.schema.VideoAnalyticsConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.VideoEncoderConfiguration;
import LogicLayer.ThirdProtocol.onvif.schema.VideoSourceConfiguration;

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

//资 源解析
public class ProfileXmlHandle {

	//资源解析返回
	public static Profiles getProfileInf0(String xml) {
		// Created before the try so the method always has an object to return; if parsing fails,
		// setProfileList is never called on it.
		Profiles profiles = new Profiles();
		try {

			// A new reader is made on each call, so nothing is shared between calls of this static
			// method.
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity or DTD reference resolves to an empty input, so
					// parsing never reads an external file or URL and such references add no
					// content to the document.
					return new InputSource(new StringReader(""));
				}
			});
			// Malformed XML makes read throw DocumentException, which the catch at the end
			// handles. A null xml makes the StringReader constructor throw NullPointerException,
			// which is not caught here.
			Document doc = reader.read(new StringReader(xml));

			// 命名空间前缀映射
			Map map = new HashMap();
			// Binds the prefix used in the XPath expression to the ONVIF media WSDL namespace. A
			// Profiles element in another namespace, or in no namespace, is not matched, and the
			// prefix in the source XML does not have to be "xmlns".
			map.put("xmlns", "http://www.onvif.org/ver10/media/wsdl");
			// 创建xPath对象
			XPath xPath = doc.createXPath("//xmlns:Profiles");
			// The mapping must be set before selectNodes runs, or the prefix in the expression
			// cannot be resolved.
			xPath.setNamespaceURIs(map);
			//获取所有Profiles节点
			List<Element> profileList=xPath.selectNodes(doc);
			// Filled in document order, one Profile for each selected element; it stays empty when
			// no Profiles element matches.
			List<Profile> ProfileList = new ArrayList<Profile>();
			Iterator<Element> its = profileList.iterator();
			while(its.hasNext())
			{
				Profile profile = new Profile();
				// Each selected element is one profile, and its token and fixed attributes are
				// read before its children.
				Element chileEle=its.next();
				//设置profile标签token
				profile.setToken(chileEle.attributeValue("token"));
				// fixed is set only when the attribute is present and not empty. Boolean.valueOf
				// returns true only for "true" in any letter case, so fixed="1" gives false.
				if(!(chileEle.attributeValue("fixed")==null||"".equals(chileEle.attributeValue("fixed"))))
				{
					profile.setFixed(Boolean.valueOf(chileEle.attributeValue("fixed")));
				}
				// Only direct children are iterated here. Names are compared with getName, which
				// in dom4j is the local name without prefix, so a child written as tt:Name still
				// matches "Name".
				Iterator<Element> iterProfile=chileEle.elementIterator();
				while(iterProfile.hasNext())
				{
					Element profileele = iterProfile.next();
					// getStringValue joins all text in the element and its descendants, so the
					// name is stored as it appears in the document.
					if("Name".equals(profileele.getName()))
					{
						//设置profile标签Name
						profile.setName(profileele.getStringValue());
					}
					// The token comes from the attribute; Name, UseCount, SourceToken and Bounds
					// come from child elements.
					if("VideoSourceConfiguration".equals(profileele.getName())){
						VideoSourceConfiguration videoSourceConfiguration = new VideoSourceConfiguration();
						//设置VideoSourceConfiguration标签token
						videoSourceConfiguration.setToken(profileele.attributeValue("token"));
						Iterator<Element> iterVideoSourceConfiguration=profileele.elementIterator();
						while(iterVideoSourceConfiguration.hasNext())
						{
							profileele = iterVideoSourceConfiguration.next();
							if("Name".equals(profileele.getName()))
							{
								//设置VideoSourceConfiguration标签Name
								videoSourceConfiguration.setName(profileele.getStringValue());
							}
							// UseCount has no empty check. Empty or non-numeric text makes
							// Integer.valueOf throw NumberFormatException, and because only
							// DocumentException is caught, the whole call fails.
							if("UseCount".equals(profileele.getName()))
							{
								//设置VideoSourceConfiguration标签UseCount
								videoSourceConfiguration.setUseCount(Integer.valueOf(profileele.getStringValue()));
							}
							if("SourceToken".equals(profileele.getName()))
							{
								//设置VideoSourceConfiguration标签SourceToken
								videoSourceConfiguration.setSourceToken(profileele.getStringValue());
							}
							// Bounds carries its values as attributes, not child elements.
							if("Bounds".equals(profileele.getName()))
							{
								Bounds bounds = new Bounds();
								// Each of the four attributes is set only when present and not
								// empty. For example, <Bounds x="0" y="0" width="1920"/> sets x, y
								// and width, and height keeps whatever default Bounds has.
								if(!(profileele.attributeValue("x")==null||"".equals(profileele.attributeValue("x"))))
								{
									//设置VideoSourceConfiguration标签Bounds属性x
									bounds.setX(Integer.valueOf(profileele.attributeValue("x")));
								}
								if(!(profileele.attributeValue("y")==null||"".equals(profileele.attributeValue("y"))))
								{
									//设置VideoSourceConfiguration标签Bounds属性y
									bounds.setY(Integer.valueOf(profileele.attributeValue("y")));
								}
								if(!(profileele.attributeValue("width")==null||"".equals(profileele.attributeValue("width"))))
								{
									//设置VideoSourceConfiguration标签Bounds属性width
									bounds.setWidth(Integer.valueOf(profileele.attributeValue("width")));
								}
								if(!(profileele.attributeValue("height")==null||"".equals(profileele.attributeValue("height"))))
								{
									//设置VideoSourceConfiguration标签Bounds属性height
									bounds.setHeight(Integer.valueOf(profileele.attributeValue("height")));
								}
								videoSourceConfiguration.setBounds(bounds);
							}
						}
						// Attached after all children have been read, so a
						// VideoSourceConfiguration element with no children still gives the
						// profile an object holding only the token.
						profile.setVideoSourceConfiguration(videoSourceConfiguration);
					}
					// Same shape as the video source but without Bounds: the token from the
					// attribute, then Name, UseCount and SourceToken from the children.
					if("AudioSourceConfiguration".equals(profileele.getName()))
					{
						Iterator<Element> iterAudioSourceConfiguration=profileele.elementIterator();
						AudioSourceConfiguration audioSourceConfiguration = new AudioSourceConfiguration();
						//设置AudioSourceConfiguration属性token
						audioSourceConfiguration.setToken(profileele.attributeValue("token"));
						while(iterAudioSourceConfiguration.hasNext())
						{
							profileele = iterAudioSourceConfiguration.next();
							if("Name".equals(profileele.getName()))
							{
								//设置AudioSourceConfiguration标签name
								audioSourceConfiguration.setName(profileele.getStringValue());
							}
							if("UseCount".equals(profileele.getName()))
							{
								//设置AudioSourceConfiguration标签UseCount
								audioSourceConfiguration.setUseCount(Integer.valueOf(profileele.getStringValue()));
							}
							if("SourceToken".equals(profileele.getName()))
							{
								//设置AudioSourceConfiguration标签SourceToken
								audioSourceConfiguration.setSourceToken(profileele.getStringValue());
							}
						}
						profile.setAudioSourceConfiguration(audioSourceConfiguration);
					}
					// The encoder object collects the scalar children plus Resolution,
					// RateControl, H264 and Multicast, each built in its own inner loop.
					if("VideoEncoderConfiguration".equals(profileele.getName()))
					{
						VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration();
						//设置VideoEncoderConfiguration属性token
						videoEncoderConfiguration.setToken(profileele.attributeValue("token"));
						Iterator<Element> itervideoEncoderConfiguration=profileele.elementIterator();
						while(itervideoEncoderConfiguration.hasNext())
						{
							profileele = itervideoEncoderConfiguration.next();
							if("Name".equals(profileele.getName()))
							{
								//设置VideoEncoderConfiguration标签name
								videoEncoderConfiguration.setName(profileele.getStringValue());
							}
							if("UseCount".equals(profileele.getName()))
							{
								//设置VideoEncoderConfiguration标签UseCount
								videoEncoderConfiguration.setUseCount(Integer.valueOf(profileele.getStringValue()));
							}
							if("Encoding".equals(profileele.getName()))
							{
								//设置VideoEncoderConfiguration标签Encoding
								videoEncoderConfiguration.setEncoding(profileele.getStringValue());
							}
							// Width and Height are child elements whose text is parsed as integers
							// and skipped when empty. For example,
							// <Width>1280</Width><Height>720</Height> calls setWidth(1280) and
							// setHeigh(720).
							if("Resolution".equals(profileele.getName()))
							{
								Resolution resolution = new Resolution();
								Iterator<Element> iterResolution=profileele.elementIterator();
								while(iterResolution.hasNext())
								{
									profileele = iterResolution.next();
									if("Width".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置VideoEncoderConfiguration标签Resolution标签width
										resolution.setWidth(Integer.valueOf(profileele.getStringValue()));
									}
									if("Height".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置VideoEncoderConfiguration标签Resolution标签Height
										resolution.setHeigh(Integer.valueOf(profileele.getStringValue()));
									}
								}
								videoEncoderConfiguration.setResolution(resolution);
							}
							if("Quality".equals(profileele.getName()))
							{
								//设置VideoEncoderConfiguration标签Quality
								videoEncoderConfiguration.setQuality(profileele.getStringValue());
							}
							// The three limits are parsed as integers, and any that are empty are
							// skipped. A non-numeric value still throws NumberFormatException.
							if("RateControl".equals(profileele.getName()))
							{
								RateControl rateControl = new RateControl();
								Iterator<Element> iterRateControl=profileele.elementIterator();
								while(iterRateControl.hasNext())
								{
									profileele = iterRateControl.next();
									if("FrameRateLimit".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置RateControl标签FrameRateLimit
										rateControl.setFrameRateLimit(Integer.valueOf(profileele.getStringValue()));
									}
									if("EncodingInterval".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置RateControl标签EncodingInterval
										rateControl.setEncodingInterval(Integer.valueOf(profileele.getStringValue()));
									}
									if("BitrateLimit".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置RateControl标签BitrateLimit
										rateControl.setBitratelimit(Integer.valueOf(profileele.getStringValue()));
									}
								}
								videoEncoderConfiguration.setRateControl(rateControl);
							}
							// GovLength is parsed as an integer when not empty. H264Profile is
							// stored as its raw text.
							if("H264".equals(profileele.getName()))
							{
								H264 h264 = new H264();
								Iterator<Element> iterH264=profileele.elementIterator();
								while(iterH264.hasNext())
								{
									profileele = iterH264.next();
									if("GovLength".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置H264标签GovLength
										h264.setGovLength(Integer.valueOf(profileele.getStringValue()));
									}
									if("H264Profile".equals(profileele.getName()))
									{
										//设置H264标签H264Profile
										h264.setH264profile(profileele.getStringValue());
									}
								}
								videoEncoderConfiguration.setH264(h264);
							}
							// Multicast holds a nested Address element with Type and IPv4Address
							// text, plus Port, TTL and AutoStart directly under Multicast.
							if("Multicast".equals(profileele.getName()))
							{
								Multicast multicast = new Multicast();
								Iterator<Element> iterMulticast=profileele.elementIterator();
								while(iterMulticast.hasNext())
								{
									profileele = iterMulticast.next();
									if("Address".equals(profileele.getName()))
									{
										Address address = new Address();
										Iterator<Element> iterAddress=profileele.elementIterator();
										while(iterAddress.hasNext())
										{
											profileele = iterAddress.next();
											// Type and IPv4Address are stored as plain text; the
											// address is not parsed or checked.
											if("Type".equals(profileele.getName()))
											{
												//设置Address标签Type
												address.setType(profileele.getStringValue());
												//多播
											}
											if("IPv4Address".equals(profileele.getName()))
											{
												//设置Multicast标签IPv4Address	
												address.setIpv4Address(profileele.getStringValue());
												//多播
											}
										}
										multicast.setAddress(address);
									}
									// Port and TTL are parsed as integers only when their text is
									// not empty.
									if("Port".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置Multicast标签Port	
										multicast.setPort(Integer.valueOf(profileele.getStringValue()));
										//多播
									}
									if("TTL".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置Multicast标签TTL	
										multicast.setTtl(Integer.valueOf(profileele.getStringValue()));
										//多播
									}
									// Boolean.valueOf gives false for empty text or any value
									// other than "true" in some letter case.
									if("AutoStart".equals(profileele.getName()))
									{
										//设置Multicast标签AutoStart	
										multicast.setAutoStart(Boolean.valueOf(profileele.getStringValue()));
										//多播
									}
								}
								videoEncoderConfiguration.setMulticast(multicast);
							}
							// SessionTimeout is kept as raw text and is not converted to a number
							// or duration.
							if("SessionTimeout".equals(profileele.getName()))
							{
								//设置VideoEncoderConfiguration标签SessionTimeout
								videoEncoderConfiguration.setSessionTimeout(profileele.getStringValue());
							}
							// Inside the child loop, this runs after each child is processed, so
							// the profile gets the encoder object only when the encoder element
							// has at least one child element.
							profile.setVideoEncoderConfiguration(videoEncoderConfiguration);
						}
					}	
					// Mirrors the video encoder: token, Name, UseCount and Encoding, then integer
					// Bitrate and SampleRate, a Multicast block and SessionTimeout.
					if("AudioEncoderConfiguration".equals(profileele.getName()))
					{
						AudioEncoderConfiguration audioEncoderConfiguration = new AudioEncoderConfiguration();
						//设置属性token
						audioEncoderConfiguration.setToken(profileele.attributeValue("token"));
						Iterator<Element> iterAudioEncoderConfiguration=profileele.elementIterator();
						while(iterAudioEncoderConfiguration.hasNext())
						{
							profileele = iterAudioEncoderConfiguration.next();
							if("Name".equals(profileele.getName()))
							{
								//设置标签Name
								audioEncoderConfiguration.setName(profileele.getStringValue());
							}
							if("UseCount".equals(profileele.getName()))
							{
								//设置标签UseCount
								audioEncoderConfiguration.setUseCount(Integer.valueOf(profileele.getStringValue()));
							}
							if("Encoding".equals(profileele.getName()))
							{
								//设置标签Encoding
								audioEncoderConfiguration.setEncoding(profileele.getStringValue());
							}
							// Bitrate and SampleRate are parsed only when their text is not empty;
							// other non-numeric text throws NumberFormatException.
							if("Bitrate".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
							{
								//设置标签Bitrate
								audioEncoderConfiguration.setBitrate(Integer.valueOf(profileele.getStringValue()));
							}
							if("SampleRate".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
							{
								//设置标签SampleRate
								audioEncoderConfiguration.setSampleRate(Integer.valueOf(profileele.getStringValue()));
							}
							// Built exactly like the video encoder's multicast block, reading
							// Address, Port, TTL and AutoStart.
							if("Multicast".equals(profileele.getName()))
							{
								Multicast multicast = new Multicast();
								Iterator<Element> iterMulticast=profileele.elementIterator();
								while(iterMulticast.hasNext())
								{
									profileele = iterMulticast.next();
									if("Address".equals(profileele.getName()))
									{
										Address address = new Address();
										Iterator<Element> iterAddress=profileele.elementIterator();
										while(iterAddress.hasNext())
										{
											profileele = iterAddress.next();
											if("Type".equals(profileele.getName()))
											{
												//设置Address标签Type
												address.setType(profileele.getStringValue());
												//多播
											}
											if("IPv4Address".equals(profileele.getName()))
											{
												//设置Multicast标签IPv4Address	
												address.setIpv4Address(profileele.getStringValue());
												//多播
											}
										}
										multicast.setAddress(address);
									}
									if("Port".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置Multicast标签Port	
										multicast.setPort(Integer.valueOf(profileele.getStringValue()));
										//多播
									}
									if("TTL".equals(profileele.getName())&&!"".equals(profileele.getStringValue()))
									{
										//设置Multicast标签TTL	
										multicast.setTtl(Integer.valueOf(profileele.getStringValue()));
										//多播
									}
									if("AutoStart".equals(profileele.getName()))
									{
										//设置Multicast标签AutoStart	
										multicast.setAutoStart(Boolean.valueOf(profileele.getStringValue()));
										//多播
									}
								}
								audioEncoderConfiguration.setMulticast(multicast);
							}
							// SessionTimeout is stored as raw text here as well.
							if("SessionTimeout".equals(profileele.getName()))
							{
								//设置标签SessionTimeout
								audioEncoderConfiguration.setSessionTimeout(profileele.getStringValue());
							}
							// Like the video encoder, this is set inside the child loop, so an
							// AudioEncoderConfiguration element with no children is never
							// attached.
							profile.setAudioEncoderConfiguration(audioEncoderConfiguration);
						}
					}
					// Reads the analytics configuration as two trees: an engine part holding
					// AnalyticsModule entries and a rule part holding Rule entries, each with
					// Parameters.
					if("VideoAnalyticsConfiguration".equals(profileele.getName()))
					{
						VideoAnalyticsConfiguration videoAnalyticsConfiguration = new VideoAnalyticsConfiguration();
						videoAnalyticsConfiguration.setToken(profileele.attributeValue("token"));
						Iterator<Element> iterVideoAnalyticsConfiguration=profileele.elementIterator();
						while(iterVideoAnalyticsConfiguration.hasNext())
						{
							profileele = iterVideoAnalyticsConfiguration.next();
							if("Name".equals(profileele.getName()))
							{
								//设置标签Name
								videoAnalyticsConfiguration.setName(profileele.getStringValue());
							}
							if("UseCount".equals(profileele.getName()))
							{
								//设置标签UseCount
								videoAnalyticsConfiguration.setUseCount(Integer.valueOf(profileele.getStringValue()));
							}
							if("AnalyticsEngineConfiguration".equals(profileele.getName()))
							{
								AnalyticsEngineConfiguration analyticsEngineConfiguration= new AnalyticsEngineConfiguration();
								// A fresh list for each engine element, filled with one
								// AnalyticsModule for each matching child.
								List<AnalyticsModule> analyticsModuleList = new ArrayList<AnalyticsModule>();
								Iterator<Element> iterAnalyticsEngineConfiguration=profileele.elementIterator();
								while(iterAnalyticsEngineConfiguration.hasNext())
								{
									profileele=iterAnalyticsEngineConfiguration.next();
									// A module's Name and Type are attributes. Its Parameters
									// child is parsed into SimpleItem and ElementItem lists.
									if("AnalyticsModule".equals(profileele.getName()))
									{
										AnalyticsModule analyticsModule = new AnalyticsModule();
										analyticsModule.setName(profileele.attributeValue("Name"));
										analyticsModule.setType(profileele.attributeValue("Type"));
										Iterator<Element> iterAnalyticsModule=profileele.elementIterator();
										while(iterAnalyticsModule.hasNext())
										{
											profileele=iterAnalyticsModule.next();
											if("Parameters".equals(profileele.getName()))
											{

												Parameters parameters = new Parameters();
												Iterator<Element> iterParameters=profileele.elementIterator();
												// Both lists are created empty for each Parameters
												// element and are set even when no item of that kind
												// is found.
												List<SimpleItem>  simpleItemList= new ArrayList<SimpleItem>();
												List<ElementItem> elementItemList= new ArrayList<ElementItem>();
												while(iterParameters.hasNext())
												{
													profileele=iterParameters.next();
													if("SimpleItem".equals(profileele.getName()))
													{
														SimpleItem simpleItem = new SimpleItem();
														// A SimpleItem is a name and value pair taken from
														// attributes, and the value is stored as a string
														// without conversion.
														simpleItem.setName(profileele.attributeValue("Name"));
														simpleItem.setValue(profileele.attributeValue("Value"));
														simpleItemList.add(simpleItem);
													}
													if("ElementItem".equals(profileele.getName()))
													{
														ElementItem elementItem = new ElementItem();
														elementItem.setName(profileele.attributeValue("Name"));
														Iterator<Element> iterElementItem=profileele.elementIterator();
														while(iterElementItem.hasNext())
														{
															profileele=iterElementItem.next();
															// Only the CellLayout child of an ElementItem is
															// read here. Other element items are still added,
															// with just their Name set.
															if("CellLayout".equals(profileele.getName()))
															{
																CellLayout cellLayout = new CellLayout();
																// Only an empty Columns or Rows attribute is
																// skipped; any other value goes straight to
																// Integer.valueOf.
																if(!("".equals(profileele.attributeValue("Columns"))))
																{
																	cellLayout.setColumns(Integer.valueOf(profileele.attributeValue("Columns")));
																}
																if(!("".equals(profileele.attributeValue("Rows"))))
																{
																	cellLayout.setRows(Integer.valueOf(profileele.attributeValue("Rows")));
																}
																Iterator<Element> iterCellLayout=profileele.elementIterator();
																while(iterCellLayout.hasNext())
																{
																	profileele=iterCellLayout.next();
																	if("Transformation".equals(profileele.getName()))
																	{
																		Transformation transformation = new Transformation();
																		Iterator<Element> iterTransformation=profileele.elementIterator();
																		while(iterTransformation.hasNext())
																		{
																			profileele=iterTransformation.next();
																			// Translate x and y are parsed with Float.valueOf
																			// when not empty, so values such as "-0.5" are kept
																			// as floats.
																			if("Translate".equals(profileele.getName()))
																			{
																				Translate translate = new Translate();
																				if(!("".equals(profileele.attributeValue("x"))))
																				{
																					translate.setX(Float.valueOf(profileele.attributeValue("x")));
																				}
																				if(!("".equals(profileele.attributeValue("y"))))
																				{
																					translate.setY(Float.valueOf(profileele.attributeValue("y")));
																				}
																				transformation.setTranslate(translate);
																			}
																			if("Scale".equals(profileele.getName()))
																			{
																				Scale scale = new Scale();
																				// Scale keeps x and y as the raw attribute strings,
																				// unlike Translate, which parses them.
																				scale.setX(profileele.attributeValue("x"));
																				scale.setY(profileele.attributeValue("y"));
																				transformation.setScale(scale);
																			}
																		}
																		cellLayout.setTransformation(transformation);
																	}
																}
																elementItem.setCellLayout(cellLayout);
															}
														}
														// The item is added whether or not a CellLayout was
														// found inside it.
														elementItemList.add(elementItem);
													}
												}
												parameters.setSimpleItem(simpleItemList);
												parameters.setElementItem(elementItemList);
												analyticsModule.setParameters(parameters);
											}
										}
										// Each module is added once its own children have been
										// processed, so list order follows document order.
										analyticsModuleList.add(analyticsModule);
									}
									// Runs on each engine child, passing the same list object each
									// time.
									analyticsEngineConfiguration.setAnalyticsModuleList(analyticsModuleList);
								}
								videoAnalyticsConfiguration.setAnalyticsEngineConfiguration(analyticsEngineConfiguration);
							}
							// Rules are parsed like analytics modules: Name and Type from
							// attributes, then Parameters with SimpleItem and ElementItem
							// children.
							if("RuleEngineConfiguration".equals(profileele.getName()))
							{
								RuleEngineConfiguration ruleEngineConfiguration = new RuleEngineConfiguration();
								List<Rule> ruleList = new ArrayList<Rule>();
								Iterator<Element> iterRuleEngineConfiguration=profileele.elementIterator();
								while(iterRuleEngineConfiguration.hasNext())
								{
									profileele=iterRuleEngineConfiguration.next();
									// Children with other names are skipped and are not added to
									// the rule list.
									if("Rule".equals(profileele.getName()))
									{
										Rule rule = new Rule();
										rule.setName(profileele.attributeValue("Name"));
										rule.setType(profileele.attributeValue("Type"));
										Iterator<Element> iterRule=profileele.elementIterator();
										while(iterRule.hasNext())
										{
											profileele=iterRule.next();
											if("Parameters".equals(profileele.getName()))
											{
												Parameters parameters = new Parameters();
												Iterator<Element> iterParameters=profileele.elementIterator();
												List<SimpleItem> simpleItemList = new ArrayList<SimpleItem>();
												List<ElementItem> elementItemList = new ArrayList<ElementItem>();
												while(iterParameters.hasNext())
												{
													profileele=iterParameters.next();
													if("SimpleItem".equals(profileele.getName()))
													{
														SimpleItem simpleItem = new SimpleItem();
														simpleItem.setName(profileele.attributeValue("Name"));
														simpleItem.setValue(profileele.attributeValue("Value"));
														simpleItemList.add(simpleItem);
													}
													
													if("ElementItem".equals(profileele.getName()))
													{
														ElementItem elementItem = new ElementItem();
														elementItem.setName(profileele.attributeValue("Name"));
														Iterator<Element> iterElementItem=profileele.elementIterator();
														while(iterElementItem.hasNext())
														{
															profileele=iterElementItem.next();
															// A Polyline is a sequence of Point children. Their
															// order in the document is kept in pointList.
															if("Polyline".equals(profileele.getName()))
															{
																Polyline polyline = new Polyline();
																List<Point> pointList = new ArrayList<Point>();
																Iterator<Element> iterPolyline=profileele.elementIterator();
																while(iterPolyline.hasNext())
																{
																	profileele=iterPolyline.next();
																	if("Point".equals(profileele.getName()))
																	{
																		Point point = new Point();
																		// Point coordinates stay as attribute strings; no
																		// numeric parsing happens, so empty or missing
																		// values pass through as they are.
																		point.setX(profileele.attributeValue("x"));
																		point.setY(profileele.attributeValue("y"));
																		pointList.add(point);
																	}
																}
																polyline.setPointList(pointList);
																elementItem.setPolyline(polyline);
															}
															// A Polygon directly under an ElementItem is read
															// the same way as a Polyline, but it is stored with
															// setPoint instead of setPointList.
															if("Polygon".equals(profileele.getName()))
															{
																Polygon polygon = new Polygon();
																List<Point> pointList = new ArrayList<Point>();
																Iterator<Element> iterPolygon=profileele.elementIterator();
																while(iterPolygon.hasNext())
																{
																	profileele=iterPolygon.next();
																	if("Point".equals(profileele.getName()))
																	{
																		Point point = new Point();
																		point.setX(profileele.attributeValue("x"));
																		point.setY(profileele.attributeValue("y"));
																		pointList.add(point);
																	}
																}
																polygon.setPoint(pointList);
																elementItem.setPolygon(polygon);
															}
															// PolygonConfiguration wraps a Polygon whose points
															// are collected the same way, then stored with
															// setPolygon.
															if("PolygonConfiguration".equals(profileele.getName()))
															{
																PolygonConfiguration polygonConfiguration = new PolygonConfiguration();
																Iterator<Element> iterPolygonConfiguration=profileele.elementIterator();
																while(iterPolygonConfiguration.hasNext())
																{
																	profileele=iterPolygonConfiguration.next();
																	if("Polygon".equals(profileele.getName()))
																	{
																		Polygon polygon = new Polygon();
																		List<Point> pointList = new ArrayList<Point>();
																		Iterator<Element> iterPolygon=profileele.elementIterator();
																		while(iterPolygon.hasNext())
																		{
																			profileele=iterPolygon.next();
																			if("Point".equals(profileele.getName()))
																			{
																				Point point = new Point();
																				point.setX(profileele.attributeValue("x"));
																				point.setY(profileele.attributeValue("y"));
																				pointList.add(point);
																			}
																		}
																		polygon.setPoint(pointList);
																		polygonConfiguration.setPolygon(polygon);
																	}

																}
																elementItem.setPolygonConfiguration(polygonConfiguration);

															}
														}
														// Each ElementItem is added after its geometry
														// children have been read, whether it held a
														// polyline, a polygon, a polygon configuration or
														// none of these.
														elementItemList.add(elementItem);
													}
												}
												parameters.setSimpleItem(simpleItemList);
												parameters.setElementItem(elementItemList);
												rule.setParameters(parameters);
											}
										}
										ruleList.add(rule);
									}
								}
								// The rule list may be empty when the element has no Rule
								// children, but it is always set before the configuration is
								// attached.
								ruleEngineConfiguration.setRuleList(ruleList);
								videoAnalyticsConfiguration.setRuleEngineConfiguration(ruleEngineConfiguration);

							}
						}
						profile.setVideoAnalyticsConfiguration(videoAnalyticsConfiguration);
					}
					// Apart from UseCount, every PTZ field is stored as raw text: NodeToken, the
					// two default velocity spaces and DefaultPTZTimeout.
					if("PTZConfiguration".equals(profileele.getName()))
					{
						PTZConfiguration ptzConfiguration = new PTZConfiguration();
						ptzConfiguration.setToken(profileele.attributeValue("token"));
						Iterator<Element> iterPTZConfiguration=profileele.elementIterator();
						while(iterPTZConfiguration.hasNext())
						{
							profileele=iterPTZConfiguration.next();
							if("Name".equals(profileele.getName()))
							{
								//设置标签Name
								ptzConfiguration.setName(profileele.getStringValue());
							}
							if("UseCount".equals(profileele.getName()))
							{
								//设置标签UseCount
								ptzConfiguration.setUseCount(Integer.valueOf(profileele.getStringValue()));
							}
							if("NodeToken".equals(profileele.getName()))
							{
								//设置标签NodeToken
								ptzConfiguration.setNodeToken(profileele.getStringValue());
							}
							if("DefaultContinuousPanTiltVelocitySpace".equals(profileele.getName()))
							{
								//设置标签DefaultContinuousPanTiltVelocitySpace
								ptzConfiguration.setDefaultContinuousPanTiltVelocitySpace(profileele.getStringValue());
							}
							if("DefaultContinuousZoomVelocitySpace".equals(profileele.getName()))
							{
								//设置标签DefaultContinuousZoomVelocitySpace
								ptzConfiguration.setDefaultContinuousZoomVelocitySpace(profileele.getStringValue());
							}
							if("DefaultPTZTimeout".equals(profileele.getName()))
							{
								//设置标签DefaultPTZTimeout
								ptzConfiguration.setDefaultPTZTimeout(profileele.getStringValue());
							}
						}
						profile.setPTZConfiguration(ptzConfiguration);
					}
				}
				// Each profile is added even when none of its children matched a known name, so
				// the list size equals the number of selected Profiles elements.
				ProfileList.add(profile);
			}
			// This is reached only when parsing and every numeric conversion succeed.
			profiles.setProfileList(ProfileList);
		} catch (DocumentException e) {
			// The stack trace is printed and no exception is rethrown, so the caller gets the
			// partly built Profiles and cannot tell a parse failure from an empty response.
			e.printStackTrace();
		}
		// For malformed XML this holds only what the Profiles constructor set; otherwise it holds
		// the full list built above.
		return profiles;
	}
}
