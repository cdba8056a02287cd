/*
 * Holds one user's profile, balances, device details and location as a mutable bean: mostly public
 * fields, each with a plain getter and setter. The static instance and lastUserId slots sit beside
 * the per-object data, so every UserBean shares them. toString dumps the identity, device and
 * settings fields as one readable string.
 */
package com.ixvenor.wzb.data;

public class UserBean {

	/**
	 * Static and public, so one value is shared by every UserBean. It starts as an empty string
	 * rather than null, so it stays non-null until a caller sets null.
	 */
	public static String lastUserId = "";
	/**
	 * Stays null until initInstance runs. Each call replaces it with a fresh UserBean that carries
	 * the declared defaults and drops the previous object.
	 */
	public static UserBean instance;
	public String coverUrl;
	public String vipEndDate;

	public int nextLevelDongli;
	public int level;

	public double flowerCount;
	public int diamondCount;
	public double money;
	/**
	 * Defaults to "no" rather than null, so a freshly built bean can be compared by string
	 * straight away.
	 */
	public String memberType = "no";
	public int coins;
	public int contribution;
	public int followCount;
	/**
	 * A float, unlike the double money and flowerCount, so it holds fewer significant digits; its
	 * getter and setter also use float.
	 */
	public float hbMoney;
	public int gold;

	/**
	 * uuId, userId and hashKey start as empty strings, so on a new bean toString prints them as ''
	 * rather than 'null'.
	 */
	public String uuId = "";
	public String userId = "";
	/**
	 * Private, so code outside this class reaches it only through getSessionKey and setSessionKey;
	 * toString leaves it out.
	 */
	private String sessionKey;
	public String hashKey = "";

	public String mobile;
	public String address;
	public String nickName = "";
	public String userSign = "";
	public String iconName = "";
	public String avator;
	public boolean gender;
	public int sexId;
	public int age;
	/**
	 * Defaults to "1234", not empty, so a bean that is never assigned a linkId still reports that
	 * value through getLinkId and toString.
	 */
	public String linkId = "1234";
	public String ssoId = "";

	public String os;
	public String osVersion;
	public String device_name;
	/**
	 * Width and height are kept as strings, not numbers, and toString prints them quoted.
	 */
	public String screenW;
	public String screenH;
	public String myAddr;
	/**
	 * isPush, is4g and is_vip are ints, not booleans. is_vip is read and written through getIsVip
	 * and setIsVip, whose names drop the underscore.
	 */
	public int isPush;
	public int is4g;
	public int is_vip;

	public String startAdUrl;
	public String startAdUrlGo;
	public int score;
	/**
	 * lat and lng are strings that default to "0", so a bean with no location prints '0' for both.
	 */
	public String lat= "0", lng = "0";
	public boolean cDetailSwitch =false;

	/**
	 * Private like sessionKey, but toString prints it, under the label idnumber.
	 */
	private String idNumber;


	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getVipEndDate() {
		return vipEndDate;
	}

	public void setVipEndDate(String vipEndDate) {
		this.vipEndDate = vipEndDate;
	}

	public int getNextLevelDongli() {
		return nextLevelDongli;
	}

	public void setNextLevelDongli(int nextLevelDongli) {
		this.nextLevelDongli = nextLevelDongli;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getFlowerCount() {
		return flowerCount;
	}

	public void setFlowerCount(double flowerCount) {
		this.flowerCount = flowerCount;
	}

	public int getDiamondCount() {
		return diamondCount;
	}

	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getContribution() {
		return contribution;
	}

	public void setContribution(int contribution) {
		this.contribution = contribution;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public float getHbMoney() {
		return hbMoney;
	}

	public void setHbMoney(float hbMoney) {
		this.hbMoney = hbMoney;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public int getIsPush() {
		return isPush;
	}

	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}

	public int getIs4g() {
		return is4g;
	}

	public void setIs4g(int is4g) {
		this.is4g = is4g;
	}

	public int getIsVip() {
		return is_vip;
	}

	public void setIsVip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getSexId() {
		return sexId;
	}

	public void setSexId(int sexId) {
		this.sexId = sexId;
	}

	public String getSsoId() {
		return ssoId;
	}

	public void setSsoId(String ssoId) {
		this.ssoId = ssoId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getStartAdUrl() {
		return startAdUrl;
	}

	public void setStartAdUrl(String startAdUrl) {
		this.startAdUrl = startAdUrl;
	}

	public String getStartAdUrlGo() {
		return startAdUrlGo;
	}

	public void setStartAdUrlGo(String startAdUrlGo) {
		this.startAdUrlGo = startAdUrlGo;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public boolean isCDetailSwitch() {
		return cDetailSwitch;
	}

	public void setCDetailSwitch(boolean cDetailSwitch) {
		this.cDetailSwitch = cDetailSwitch;
	}

	public String getMyAddr() {
		return myAddr;
	}

	public void setMyAddr(String myAddr) {
		this.myAddr = myAddr;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceName() {
		return device_name;
	}

	public void setDeviceName(String device_name) {
		this.device_name = device_name;
	}

	public String getScreenW() {
		return screenW;
	}

	public void setScreenW(String screenW) {
		this.screenW = screenW;
	}

	public String getScreenH() {
		return screenH;
	}

	public void setScreenH(String screenH) {
		this.screenH = screenH;
	}


	/**
	 * An instance method that writes the static instance field, so some UserBean must already
	 * exist to call it. The object it is called on is not the one it stores.
	 */
	public void initInstance() {
		instance = new UserBean();
	}

	public String getUuId() {
		return uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIdNumber(String id){
		this.idNumber = id;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public static String getLastUserId() {
		return lastUserId;
	}

	/**
	 * The parameter shadows the static field, so the assignment names the field through the class.
	 */
	public static void setLastUserId(String lastUserId) {
		UserBean.lastUserId = lastUserId;
	}

	/**
	 * Labels use snake_case keys such as sex_id and screen_w. score is quoted though it is an int,
	 * and sso_id is unquoted. coverUrl, vipEndDate, the counters, flowerCount, coins, gold and
	 * sessionKey are left out.
	 */
	@Override
	public String toString() {
		return "UserBean" + "{" +
				"uuId='" + uuId + '\'' +
				", userId='" + userId + '\'' +
				", nickName='" + nickName + '\'' +
				", userSign='" + userSign + '\'' +
				", hashKey='" + hashKey + '\'' +
				", iconName='" + iconName + '\'' +
				", avator='" + avator + '\'' +
				", mobile='" + mobile + '\'' +
				", gender=" + gender +
				", sex_id=" + sexId +
				", age=" + age +
				", address='" + address + '\'' +
				", os='" + os + '\'' +
				", os_version='" + osVersion + '\'' +
				", device_name='" + device_name + '\'' +
				", screen_w='" + screenW + '\'' +
				", screen_h='" + screenH + '\'' +
				", myaddr='" + myAddr + '\'' +
				", linkid='" + linkId + '\'' +
				", score='" + score + '\'' +
				", is_push=" + isPush +
				", is_4g=" + is4g +
				", is_vip=" + is_vip +
				", start_ad_url='" + startAdUrl + '\'' +
				", start_ad_urlgo='" + startAdUrlGo + '\'' +
				", idnumber='" + idNumber + '\'' +
				", sso_id=" + ssoId +
				", cDetailSwitch=" + cDetailSwitch +
				", Lat='" + lat + '\'' +
				", Lng='" + lng + '\'' +
				'}';
	}
}
