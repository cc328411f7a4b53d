/*
 * Column names of the music table. Most names correspond to fields of MusicInfo, except M_ID,
 * which has no matching field there.
 */
package LogicLayer.SignalManager.IrDB;

public class MusicColumn {

    public static final String M_ID = "Id";

    public static final String M_NAME = "name";

    public static final String M_COVER = "cover";

    public static final String M_COVERPATH = "coverPath";

    public static final String M_MUSICURL = "musicUrl";

    public static final String M_ARTISTNAME = "artistName";

    public static final String M_MUSICTYPE = "musicType";

    public static final String M_MUSICID = "musicId";

    public static final String M_FROMTYPE = "fromType";

    /**
     * The constant's name says seek, but it maps to the "musicTime" column.
     */
    public static final String M_MUSICSEEK = "musicTime";

    public static final String M_MUSICPLAYSTATUS = "musicPlayStatus";
}
