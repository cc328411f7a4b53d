/*
 * Parses a version string into an optional model name, a numeric type looked up from that model
 * and up to three integer version parts. It then compares those parts to decide whether another
 * version is newer. setVersion picks a format by its separator and passes the numeric part to
 * parsePointVersion. The isNewVersion overloads all reduce to the int-array comparison.
 */
package LogicLayer.UpdateManager;

import Communication.log.Logger;

public class VersionInfo {
    int type;
    /**
     * Filled from index 0 by parsePointVersion; slots a parse does not reach keep their earlier
     * values, which are zero on a new object.
     */
    int[] version = new int[3];
    String model ="";

    String versionString = "";
    private boolean isEffect = false;

    public VersionInfo() {
    }

    public VersionInfo(String versionString){
        setVersion(versionString);
    }

    public String getModel() {
        return model;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public void setVersion(String versionString)
    {
        this.versionString = versionString;

        // A null argument throws here, outside the try, so callers with input that may be null
        // must check first, as isNewVersion(String) does.
        if (!versionString.isEmpty() ) {
            try{
                // Example: "TCS-10.V1.2.3" splits into model "TCS-10" (type 6) and "1.2.3", giving
                // parts 1, 2, 3; the "_" branch handles "TCL-10_2.5" the same way, taking the
                // model from before the first underscore.
                if(versionString.contains(".V"))
                {
                    String[] infoArr = versionString.split("\\.V");

                    if(infoArr.length >= 2) {
                        model = infoArr[0] ;
                        type = getModelType(model);
                        parsePointVersion(infoArr[1],version);
                    }
                }
                else if(versionString.contains("_"))
                {
                    String[] infoArr = versionString.split("_");

                    if(infoArr.length >= 2) {
                        model = infoArr[0] ;
                        type = getModelType(model);
                        parsePointVersion(infoArr[1],version);
                    }

                }
                else if(versionString.contains(".")) {
                    parsePointVersion(versionString,version);
                }
                else
                {
                    // A bare number such as "7" sets only the first part; anything non-numeric
                    // throws and is caught below.
                    version[0]= Integer.valueOf(versionString);
                }
                // Reached only when no step above threw, so isEffect false means the string was
                // empty or unparseable; model and type may still have been set before a failure.
                isEffect = true;
            }
            catch (Exception e){
                Logger.e("get sensor version failed "+versionString);

            }
        }
    }

    // Parses the leading digits-and-dots part; the last (up to three) numbers fill the array from the start
    private void parsePointVersion(String versionStr,int[] versionArray)
    {
        int endPos = versionStr.length();

        for(int i =0;i<versionStr.length();i++)
        {
            if( Character.isDigit(versionStr.charAt(i))|| (versionStr.charAt(i) =='.'))
            {
                continue;
            }
            else
            {
                endPos = i;
                break;
            }
        }
        String[] verStrArray = versionStr.substring(0,endPos).split("\\.");

        int count = Math.min(verStrArray.length, 3);
        for(int i=0 ; i< count;i++)
        {
            versionArray[i] = Integer.valueOf(verStrArray[verStrArray.length - count + i]);
        }
    }

    public boolean isNewVersion(String versionString){
        if(versionString == null){
            return false;
        }
        VersionInfo srcInfo = new VersionInfo(versionString);
        return isNewVersion(srcInfo);
    }

    public boolean isNewVersion(VersionInfo srcVersion){
        return isNewVersion(srcVersion.version);
    }

    public boolean isNewVersion(int[] version){
        boolean result = true;
        int size = 0;
        if(version.length < this.version.length){
            size = version.length;
        }else{
            size = this.version.length;
        }
        // Compares only the shared length, most significant part first: with this at 1.2.3, the
        // argument 1.3.0 returns true at index 1; equal parts fall through to true.
        for (int i=0;i<size;i++){
            if(version[i]>this.version[i]){
                return true;
            } else if(version[i]<this.version[i]){
                return false;
            }
        }
        return result;
    }

    //get sensor model type
    private int getModelType(String model) {
        // Models not listed map to 1, and "TCS-10" and "Sensor" share 6.
        int type = 1;
        switch (model) {
            case "TCMC10A":
                type = 0;
                break;
            case "TCS-10":
                type = 6;
                break;
            case "TCPC-10":
                type = 7;
                break;
            case "TCP-10":
                type = 9;
                break;
            case "TCL-10":
                type = 10;
                break;
            case "Sensor":
                type = 6;
                break;
            default:
                type = 1;
        }
        return type;
    }
}
