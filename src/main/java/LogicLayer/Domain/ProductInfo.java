/*
 * Plain holder of product identity fields, with no behaviour; both strings start empty rather than
 * null.
 */
package LogicLayer.Domain;

public class ProductInfo 
{
	public String seriaCode = "";
	public char hardwareVer;
	public char hardwareFixVer;
	public short devType;
	public short productor;
	public long date;
	public short pcbVersion;
	public String oldHardwareVer = "";
}
