/*
 * Contract for a code-library protocol: init applies key type/value pairs, getSignal builds the
 * bytes to send, matchSignal recognises received bytes, and the remaining methods report
 * capabilities.
 */
package LogicLayer.SignalManager.CodeLib;

import LogicLayer.SignalManager.MatchSignalInfo;

import java.util.List;

public interface ICodeProtocol
{
	static class CodeParam
	{
		public CodeParam(int type, int value)
		{
			this.type = type;
			this.value = value;
		}
		int type;
		int value;
	}

	public abstract boolean init(List<CodeParam> params);

	public abstract byte[] getSignal();
	
	public abstract MatchSignalInfo matchSignal(byte[] signalData);
	
	public abstract boolean isOnOffSignalEqual();
	
	public abstract boolean hasKey(int keyType);
	
	public abstract boolean isComplexSignal();
}
