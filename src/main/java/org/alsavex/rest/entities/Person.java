package org.alsavex.rest.entities;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A SCIM 1.0 core user: its inum and its required userName.
 */
@XmlRootElement(name = "User")
public class Person {

	/**
	 * Left null on a user to create; the created user read back carries it.
	 */
	private String inum;
	private String userName;

	public String getInum() {
		return inum;
	}

	public void setInum(String inum) {
		this.inum = inum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
