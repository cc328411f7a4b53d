/*
 * Mutable holder for one package's download details, with public fields and no checks.
 */
package LogicLayer.ConstDef;

public class PackageBean {
    public String url;
    public String version;
    public String md5;
    public String fileName;
    public String localDir;
    public int softType;
}
