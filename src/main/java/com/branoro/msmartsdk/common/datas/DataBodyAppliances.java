/*
 * Abstract payload with a two-way byte contract: toBytes encodes the body, and toObject fills or
 * builds an instance from bytes.
 */
package com.branoro.msmartsdk.common.datas;

public abstract class DataBodyAppliances extends Data{
    public static final String NAME = "DataBodyAppliances";
    public abstract byte[] toBytes();
	public abstract DataBodyAppliances toObject(byte[] bytes);
	
	@Override
    public String toString() {
       return new StringBuffer().append(NAME).append("<")
			  .append(super.toString())
			  .append(">").toString();
    }
    
}
