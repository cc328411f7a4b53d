/*
 * Loads a CSV asset of code-library rows when init() runs. Each row becomes a CodeLibInfo keyed by
 * its model ID, plus a protocol object from CodeLibProtocolFactory stored under the same key.
 * getBrands and getModelInfo read the info map to list brands per device type and models per
 * brand. matchSignal tries each stored protocol on raw signal bytes and pairs the first hit with
 * its CodeLibInfo. Both maps are filled only by readAccessData, so any query made before init()
 * gets empty or null results.
 */
package LogicLayer.SignalManager.CodeLib;

import Communication.log.Logger;

import LogicLayer.SignalManager.IrDB.Brand;
import LogicLayer.SignalManager.IrDB.ModelInfo;
import LogicLayer.SignalManager.MatchSignalInfo;
import LogicLayer.SignalManager.SignalMatchModelInfo;
import LogicLayer.Util.DeviceProcessUtil;

import com.android.turingcatlogic.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeLibManager
{
	/**
	 * Created eagerly at class load; every caller of instance() shares this object and its two
	 * maps.
	 */
	private static CodeLibManager singleton       = new CodeLibManager();
	private static final String   FILE_CODELIBDICT = "CodeLibDict.csv";
	
	Map<String, CodeLibInfo>  codeLibInfoMap = new HashMap<String, CodeLibInfo>();
	/**
	 * Holds a null value for any model ID the factory has no protocol for; matchSignal skips those
	 * entries.
	 */
	Map<String, ICodeProtocol>  protocols = new HashMap<String, ICodeProtocol>();
	
	public static CodeLibManager instance()
	{
		return singleton;
	}

	public void init()
	{
		readAccessData();
	}

	/**
	 * Every row builds its own Brand, so a brand listed in several rows is returned several times.
	 * The order follows HashMap iteration, not the order of the file.
	 */
	public List<Brand> getBrands(int devType)
	{
		List<Brand> brands = new ArrayList<Brand>();
		for (Map.Entry<String, CodeLibInfo> codeLibInfoEntry : codeLibInfoMap.entrySet())
		{
			if(codeLibInfoEntry.getValue().devType == devType)
			{
				brands.add(codeLibInfoEntry.getValue().brand);
			}
		}
		
		return brands;
	}

	/**
	 * Codes with no loaded row are skipped. A Brand built by readAccessData carries exactly one
	 * code, so for those brands the list holds at most one entry.
	 */
	public List<ModelInfo> getModelInfo(Brand brand)
	{
		List<ModelInfo> modelInfos = new ArrayList<ModelInfo>();
		for (String formatID : brand.modelCodes)
		{
			CodeLibInfo codeLibInfo = codeLibInfoMap.get(formatID);
			if (codeLibInfo != null)
			{
				ModelInfo modelInfo = new ModelInfo();
				modelInfo.formateId = codeLibInfo.modelID;
				modelInfo.searchString = codeLibInfo.modelName;
				modelInfos.add(modelInfo);
			}
		}

		return modelInfos;
	}

	public CodeLibInfo findCodeLibInfo(String formatID)
	{
		return codeLibInfoMap.get(formatID);
	}
	
	/**
	 * Any exception, such as a missing asset, a non-numeric field or a short row, is logged and
	 * ends the load. Rows read before the failure stay in both maps.
	 */
	private void readAccessData()
	{
		try
		{
			int index = 0;

			InputStreamReader inputReader = new InputStreamReader( App.context.getAssets().open(FILE_CODELIBDICT));         
			BufferedReader bufReader = new BufferedReader(inputReader);
			try
			{
				String line = null;
				while ((line = bufReader.readLine()) != null)
				{
					if (index == 0)
					{
						// 丢弃表头
						index = 1;
					}
					else
					{
						// The -1 limit keeps trailing empty fields, so the "0" fill below reaches
						// them too. A row needs all six columns, or indexing elements[5] throws
						// and ends the load.
						String[] elements = line.split(",", -1);
						for(int i=0;i<elements.length;i++)
						{
							// A blank column becomes "0" so that the numeric parses below succeed;
							// for example, "300001,,..." gives devType 0.
							if ("".equals(elements[i]))
							{
								elements[i] = String.valueOf(0);
							}
						}
						
						CodeLibInfo codeLibInfo = new CodeLibInfo();
						Brand       brand       = new Brand();
						codeLibInfo.modelID = elements[0];
						// Parsed as a short, so a device type outside -32768..32767 throws and
						// stops the load.
						codeLibInfo.devType = Short.valueOf(elements[1]);
						codeLibInfo.signalType = Short.valueOf(elements[2]);
						codeLibInfo.modelName = elements[3];
						
						brand.deviceId = DeviceProcessUtil.getSupportDeviceId(codeLibInfo.devType);
						brand.brandName = elements[4];
						brand.eBrandName = elements[5];
						brand.modelCodes = new String[] { codeLibInfo.modelID };
						codeLibInfo.brand = brand;
						
						// If a model ID appears twice, the later row replaces the earlier one in
						// both maps.
						codeLibInfoMap.put(codeLibInfo.modelID, codeLibInfo);
						// The model ID must parse as an int. Device ID -1 with needCache false
						// gives the protocol its own FreshAirInfo, not a per-device cached one.
						// Only ID 300001 yields a non-null protocol.
						protocols.put(codeLibInfo.modelID, CodeLibProtocolFactory.getCodeProtocol(-1,Integer.valueOf(codeLibInfo.modelID),false));
					}
				}
			}
			finally
			{
				// Runs even when a row throws, so the asset stream is released before the outer
				// catch logs the error.
				bufReader.close();
			}
		}
		catch (Exception e)
		{
			Logger.e(e);
		}
	}

	/**
	 * The HashMap gives no order, so if two protocols accepted the same bytes, which one wins is
	 * not defined. Returns null when nothing matches.
	 */
	public SignalMatchModelInfo matchSignal(byte[] signalData)
	{
		SignalMatchModelInfo info = null;
		for (Map.Entry<String, ICodeProtocol> protocolEntry : protocols.entrySet())
		{
			ICodeProtocol protocol = protocolEntry.getValue();
			MatchSignalInfo matchSignalInfo = protocol == null ? null : protocol.matchSignal(signalData);
			if(matchSignalInfo != null)
			{
				info = new SignalMatchModelInfo();
				info.matchSignalInfo = matchSignalInfo;
				info.codeLibInfo = codeLibInfoMap.get(protocolEntry.getKey());
				
				return info;
			}
		}
		
		return null;
	}
}
