/*
 * Wraps a list of AnalyticsModule objects; the list is stored and returned as given.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

public class AnalyticsEngineConfiguration {
	/**
	 * The field has package access, so other classes in the schema package can reach it directly.
	 */
	List<AnalyticsModule> analyticsModuleList;
	/**
	 * 一串分析模块
	 * @return
	 */
	public List<AnalyticsModule> getAnalyticsModuleList() {
		return analyticsModuleList;
	}
	/**
	 * 设置分析模块
	 * @param analyticsModuleList
	 */
	public void setAnalyticsModuleList(List<AnalyticsModule> analyticsModuleList) {
		this.analyticsModuleList = analyticsModuleList;
	}
}
