/*
 * Carries the passenger between UserInfoManager and its callers. id holds the local row id, which
 * is the key that update writes by. Every other field except receipt maps to a user_info column of
 * the same name.
 */
package net.dorlevik.zhzx.beans;

/**
 * The registered passenger. customerId is the id the server gave at registration,
 * receipt the SMS code sent with the registration (not stored).
 */
public class UserInfo {

	/**
	 * Stays zero until UserInfoManager.insert sets it to the new row id, or to -1 if the insert
	 * fails. AUTOINCREMENT ids start at 1, so an update with id 0 matches no row and returns -1.
	 */
	private long id;
	private String customerId;
	private String telephone;
	private String name;
	private String password;
	private int gender;
	private String language;
	private String receipt;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	@Override
	public String toString() {
		// Leaves out password and receipt.
		return "UserInfo [id=" + id + ", customerId=" + customerId + ", telephone=" + telephone
				+ ", name=" + name + ", gender=" + gender + ", language=" + language + "]";
	}
}
