/*
 * Limits how many entries a directory may hold. setTotalNum sets the limit, which is 0 until set.
 * When the count from getFileNumByDir is above that limit, checkDirAndDeleteFile deletes the one
 * entry with the newest modification time, so each call removes at most one file.
 */
package LogicLayer.UpdateManager;

import java.io.File;

/**
 * 对文件夹下的文件数据进行管理
 */
public class NativeFileManager {
    private int mTotalNum = 0 ;

    public NativeFileManager() {
    }
    
    public void setTotalNum(int number) {
        this.mTotalNum = number ;
    }
    
    public int getFileNumByDir(File dir) {
        File[] arrFiles = dir.listFiles() ;
        // listFiles returns null when dir is not a readable directory, and that case counts as 0
        // entries.
        return arrFiles == null ? 0 : arrFiles.length  ;
    }
    
    // 文件数超过上限时，查询最近修改的文件并删除
    public void checkDirAndDeleteFile(File dir) {
        long modifyTime = 0 ;
        File deleteFile = null ;
        
        // 准备进行删除
        if(getFileNumByDir(dir) > this.mTotalNum) {
            File[] arrFiles = dir.listFiles() ;
            for(File file : arrFiles) { // 找出修改时间最新的那个文件
                long lastTime = file.lastModified() ;
                // Because the comparison is strict, the first listed entry wins a tie, and an
                // entry whose lastModified is 0 is never picked.
                if(lastTime > modifyTime) {
                    modifyTime = lastTime ;
                    deleteFile = file ;
                }
            }
        }
        
        if(deleteFile != null && deleteFile.exists()) {
            deleteFile.delete() ;
        }
    }
    
}
