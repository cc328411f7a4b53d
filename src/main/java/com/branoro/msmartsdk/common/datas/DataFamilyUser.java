/*
 * Wraps a FamilyUser entity that ties a user to a family with a role id and a default-family flag.
 * Parent status is derived from the role each time rather than stored.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.FamilyUser;
import com.branoro.msmartsdk.common.utils.ObjectToString;

import java.io.Serializable;

public class DataFamilyUser implements Serializable {

	/**
	 * Role ids stored through setRoleId. Only ROLE_PARENT makes isParent true, so any other value,
	 * ROLE_MEMBER included, counts as non-parent.
	 */
	public static final int ROLE_PARENT = 1001;
	public static final int ROLE_MEMBER = 1002;
	public static final int DEFAULT_FIMALY_CODE = 1;

	private FamilyUser mFamilyUser;

	public DataFamilyUser(FamilyUser homeUser){
		mFamilyUser = homeUser;
	}
	
	public DataFamilyUser(long familyId, long userId, int roleId, boolean isDefaultFamily){
		// The entity's own id is passed as null and has no setter in this wrapper.
		mFamilyUser = new FamilyUser(null, familyId, userId, roleId, isDefaultFamily);
	}
	
	public FamilyUser getFamilyUserEntity(){
		return mFamilyUser;
	}
	
	public Long getFamilyId(){
		return mFamilyUser.getFamily_id();
	}
	
	public Long getUserId(){
		return mFamilyUser.getUser_id();
	}

	public void setRoleId(int roleId){
		mFamilyUser.setRole_id(roleId);
	}
	
	public int getRoleId(){
		return mFamilyUser.getRole_id();
	}

	public boolean isParent(){
		return getRoleId() == ROLE_PARENT;
	}

	public boolean getIsDefaultFamily(){
		return mFamilyUser.getIs_default_family();
	}
	
	public void setIsDefaultFamily(boolean isDefaultFamily){
		mFamilyUser.setIs_default_family(isDefaultFamily);
	}
	
	@Override
	public String toString() {
		// isParent is recomputed from the current role and printed next to the raw role id.
		ObjectToString os = new ObjectToString("DataFamilyUser")
				.append("FamilyId", String.valueOf(getFamilyId()))
				.append("UserId", String.valueOf(getUserId()))
				.append("RoleId", String.valueOf(getRoleId()))
				.append("isParent", String.valueOf(isParent()))
				.append("isDefaultFamily", String.valueOf(getIsDefaultFamily()));
		return os.build();
	}
	
}
