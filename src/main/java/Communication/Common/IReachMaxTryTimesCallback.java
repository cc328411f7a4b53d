package Communication.Common;

/**
 * Called once login attempts reach their maximum; the boolean result chooses stop or retry.
 */
public interface IReachMaxTryTimesCallback {
	/**
	 * 达到最大尝试登录次数回调函数
	 * @return true-不再尝试，reset login index &
	 *         false-尝试. 
	 *         **/
	public boolean reachMaxCall();
}
