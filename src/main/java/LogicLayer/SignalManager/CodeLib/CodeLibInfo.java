/*
 * Plain record of one code-library row: model ID, device and signal types, model name and brand.
 */
package LogicLayer.SignalManager.CodeLib;

import LogicLayer.SignalManager.IrDB.Brand;

public class CodeLibInfo
{
	public String modelID = "";
	public int    devType;
	public short  signalType;
	public String modelName = "";
	public Brand  brand;
}
