/*
 * Wraps a Family entity and forwards id, number, name, description, address and coordinate to it,
 * along with create time and creator id. The creator's email, mobile and nickname, the
 * default-family flag and the parent flag live only in this object. The description, address,
 * coordinate and create-time getters turn a null entity value into an empty string. Name and
 * number are returned exactly as the entity holds them.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.Family;
import com.branoro.msmartsdk.common.utils.ObjectToString;

import java.io.Serializable;

public class DataFamily implements Serializable {
	
	/**
	 * Sentinel family id of -1, also used as the default family id in DataDevice.
	 */
	public static final Long INVALID_FAMILY_ID = -1L;
	public static final String DEFAULT_FAMILY = "1";

	private Family mFamily;
	/**
	 * Creator contact details are kept only in this wrapper, not in the Family entity, and
	 * toString omits them.
	 */
	private String createUserEmail;
	private String createUserMobile;
	private String createUserNickName;
	private boolean isDefaultFamily;
	/**
	 * Set only through setIsParent, independently of DataFamilyUser's role-based check.
	 */
	private boolean isParent;
	
	public DataFamily(){
		// Creates an empty Family so the setters have an entity to write to.
		mFamily = new Family();
	}
	
	public DataFamily(Family homeEntity){
		// Shares the given entity rather than copying it, so setters here change the caller's
		// Family. A null argument makes later calls throw.
		mFamily = homeEntity;
	}
	
	public DataFamily(Long familyId, String familyNumber, String familyName, String description, String address, String coordinate, String createTime, Long creatorUserId){
		mFamily = new Family(familyId, familyNumber, familyName, description, address, coordinate, createTime, creatorUserId);
	}
	
	public DataFamily(Long familyId, String familyNumber, String familyName, Long creatorUserId) {
		// Short form for when only id, number, name and creator are known. Description, address,
		// coordinate and create time start null, and their getters report them as empty strings.
		mFamily = new Family(familyId, familyNumber, familyName, null, null, null, null, creatorUserId);
	}

	public Family getFamilyEntity(){
		return mFamily;
	}

	public void setFamilyId(Long familyId){
		mFamily.setFamily_id(familyId);
	}
	
	public Long getFamilyId(){
		return mFamily.getFamily_id();
	}
	
	public void setFamilyNumber(String FamilyNumber){
		mFamily.setFamily_number(FamilyNumber);
	}
	
	public String getFamilyNumber(){
		return mFamily.getFamily_number();
	}
	
	public void setDescription(String description){
		mFamily.setFamily_description(description);
	}
	
	public String getDescription(){
		return mFamily.getFamily_description() == null ? "" : mFamily.getFamily_description();
	}
	
	public void setAddress(String address){
		mFamily.setFamily_address(address);
	}
	
	public String getAddress(){
		return mFamily.getFamily_address() == null ? "" : mFamily.getFamily_address();
	}
	
	public void setCoordinate(String coordinate){
		mFamily.setFamily_coordinate(coordinate);
	}
	
	public String getCoordinate(){
		return mFamily.getFamily_coordinate() == null ? "" : mFamily.getFamily_coordinate();
	}
	
	public void setCreateTime(String createTime){
		mFamily.setFamily_create_time(createTime);
	}
	
	public String getCreateTime(){
		return mFamily.getFamily_create_time() == null ? "" : mFamily.getFamily_create_time();
	}
	
	public String getFamilyName() {
		return mFamily.getFamily_name();
	}

	public void setFamilyName(String FamilyName) {
		mFamily.setFamily_name(FamilyName);
	}
	
	public Long getCreatorUserId() {
		return mFamily.getCreator_user_id();
	}

	public void setCreatorUserId(Long creatorUserId) {
		mFamily.setCreator_user_id(creatorUserId);
	}
	
	public String getCreateUserEmail() {
		return createUserEmail;
	}

	public void setCreateUserEmail(String createUserEmail) {
		this.createUserEmail = createUserEmail;
	}
	
	public void setCreateUserMobile(String createUserMobile) {
		this.createUserMobile = createUserMobile;
	}

	public String getCreateUserMobile() {
		return createUserMobile;
	}

	public void setCreateUserNickName(String createUserNickName) {
		this.createUserNickName = createUserNickName;
	}

	public String getCreateUserNickName() {
		return createUserNickName;
	}

	public boolean isDefaultFamily() {
		return isDefaultFamily;
	}

	public void setIsDefaultFamily(boolean isDefaultFamily) {
		this.isDefaultFamily = isDefaultFamily;
	}

	public boolean isParent() {
		return isParent;
	}
	
	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	@Override
	public String toString() {
		// Ids pass through String.valueOf, so a null id prints as "null" instead of failing.
		// Creator contacts and both flags are left out.
		ObjectToString os = new ObjectToString("DataFamily")
				.append("FamilyId", String.valueOf(getFamilyId()))
				.append("FamilyNumber", getFamilyNumber())
				.append("FamilyName", getFamilyName())
				.append("Description", getDescription())
				.append("Address", getAddress())
				.append("Coordinate", getCoordinate())
				.append("CreateTime", getCreateTime())
				.append("CreatorUserId", String.valueOf(getCreatorUserId()));
		return os.build();
	}


}
