/*
 * Wraps a Manager entity and returns its Chinese or English name depending on the context's
 * language. Equality and hash code delegate to the wrapped entity, so two wrappers are equal
 * exactly when their entities are equal.
 */
package com.branoro.msmartsdk.common.datas;

import android.content.Context;

import com.branoro.msmartsdk.common.content.Manager;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

public class DataManager implements Serializable {

	private Manager manager;

	public DataManager() {
		this.manager = new Manager();
	}

	public DataManager(Manager prodGrp) {
		this.manager = prodGrp;
	}
	
	public DataManager(long id, String chsName, String engName){
		this.manager = new Manager(id, chsName, engName);
	}

	public Manager getManagerEntity() {
		return this.manager;
	}

	public String getManagerName(Context context) {
		// Any language that Util.checkChineseLanguage does not report as Chinese gets the English
		// name.
		if (Util.checkChineseLanguage(context)){
			return this.manager.getManager_chs_name();
		}else{
			return this.manager.getManager_eng_name();
		}
	}

	public Long getManagerId() {
		return this.manager.getManager_id();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o){
			return true;}
		// Comparing with getClass instead of instanceof makes a subclass instance unequal to a
		// plain DataManager.
		if ((o == null) || (getClass() != o.getClass())){
			return false;}
		DataManager group = (DataManager)o;
		// Two wrappers that both hold a null entity compare equal.
		return this.manager != null ? 
				this.manager.equals(group.manager) : group.manager == null;
	}

	@Override
	public int hashCode() {
		// Stays consistent with equals: a null entity hashes to 0, and otherwise the entity's own
		// hash is used.
		return this.manager != null ? this.manager.hashCode() : 0;
	}

	@Override
	public String toString() {
		ObjectToString os = new ObjectToString("DataManager")
				.append("managerId", String.valueOf(getManagerId()))
				.append("Chs", this.manager.getManager_chs_name())
				.append("Eng", this.manager.getManager_eng_name());
		return os.build();
	}
}
