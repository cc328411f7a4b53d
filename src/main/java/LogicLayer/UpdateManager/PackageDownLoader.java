/*
 * Queues package downloads on an UpdateService. downloadPackage copies the IUpdate's type, name,
 * URL, folder, upper-cased MD5 and version into a PackageBean. It then submits a task that runs
 * PackageDLoad with that bean. The listener field is read when the task runs, so progress and
 * results reach whichever listener is set at that moment. context is stored but never read here.
 */
package LogicLayer.UpdateManager;

import LogicLayer.ConstDef.PackageBean;
import LogicLayer.ITask;

import android.content.Context;

public class PackageDownLoader {
    private UpdateService updateService;
    private Context context;
    private DownLoaderStatusListener listener;

    /**
     * 构造方法
     * @param updateService 任务提交的服务对象
     */
    public PackageDownLoader(UpdateService updateService) {
        this.updateService = updateService;
    }

    /**
     * 设置上下文
     * @param context 
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置回调接口
     * @param listener
     */
    public void setDownLoaderStatusListener(DownLoaderStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 下载软件包
     * @param update
     */
    public void downloadPackage(final IUpdate update) {

        final PackageBean packageBean = new PackageBean();

        packageBean.softType = update.getSoftType();
        packageBean.fileName = update.getSoftFileName();
        packageBean.url = update.getSoftUrl();
        packageBean.localDir = update.getSoftLocalDir();
        // Upper-casing here matches PackageDLoad, which compares this value against upper-cased
        // file digests.
        packageBean.md5 = update.getSoftMD5().toUpperCase();
        packageBean.version = update.getSoftVersion();

        updateService.addTask(new ITask() {
			
			@Override
			public void execute() {

				PackageDLoad packageDLoad = new PackageDLoad(packageBean, listener, update) ;
				packageDLoad.downLoadFile(packageBean.localDir, packageBean.url);
			}
		});
    }



    /**
     * 下载事件侦听接口
     */
    public interface DownLoaderStatusListener {
        /**
         * progress is the integer percentage that PackageDLoad computes from bytes received over
         * total bytes.
         */
        void onProgress(int softType, int progress);
        void onFailure(int softType);
        void onSuccessful(int softType);
    }
}
