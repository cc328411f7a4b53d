/*
 * Where a model's signal data is kept, each with an integer code; instanceByType maps a code back
 * and returns null for unknown codes.
 */
package LogicLayer.SignalManager;

public enum SignalStorage {

	DB(1),
	FILE(2),
	CODE_INDEX(3),
	PROTOCOL(4);  //编码库

	private int mTypeValue;

	SignalStorage(int typeValue){
		mTypeValue = typeValue;
	}

	public int getTypeValue(){
		return mTypeValue;
	}

	public static SignalStorage instanceByType(int typeValue){
		for (SignalStorage eType : SignalStorage.values()) {
			if(typeValue == eType.getTypeValue()){
				return eType;
			}
		}
		return null;
	}
	
}
