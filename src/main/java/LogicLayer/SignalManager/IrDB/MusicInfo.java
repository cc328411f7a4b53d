/*
 * Plain holder for one track's fields. Cover path and seek start empty, and play status starts at
 * 0.
 */
package LogicLayer.SignalManager.IrDB;

public class MusicInfo {

    public String m_Name;

    public String m_Cover;

    public int m_MusicType;

    public int m_MusicId;

    public int m_FromType;

    public String m_MusicUrl;

    public String m_CoverPath = "";

    public String m_ArtistName;

    public String m_MusicSeek = "";

    public int m_MusicPlayStatus = 0;


}
