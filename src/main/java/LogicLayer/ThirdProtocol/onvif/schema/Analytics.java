/*
 * Holds the analytics service address and its rule and module support values, all as plain strings
 * with getters and setters and no parsing.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Analytics{
	private String xaddr;
	private String ruleSupport;
	/**
	 * Support values are kept as raw text, so callers must interpret them themselves.
	 */
	private String  analyticsModuleSupport;
	/**
	 * 得到分析地址
	 * @return
	 */
	public String getXaddr() {
		return xaddr;
	}
	/**
	 * 设置分析地址
	 * @param xaddr
	 */
	public void setXaddr(String xaddr) {
		this.xaddr = xaddr;
	}
	/**
	 * 得到分析规则
	 * @return
	 */
	public String getRuleSupport() {
		return ruleSupport;
	}
	/**
	 * 设置分析规则
	 * @param ruleSupport
	 */
	public void setRuleSupport(String ruleSupport) {
		this.ruleSupport = ruleSupport;
	}
	/**
	 * 获得分析模块
	 * @return
	 */
	public String getAnalyticsModuleSupport() {
		return analyticsModuleSupport;
	}
	/**
	 * 设置分析模块
	 * @param analyticsModuleSupport
	 */
	public void setAnalyticsModuleSupport(String analyticsModuleSupport) {
		this.analyticsModuleSupport = analyticsModuleSupport;
	}
}
