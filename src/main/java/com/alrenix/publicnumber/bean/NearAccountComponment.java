/*
 * Groups one nearby entry's AccountInfoBean, NearStatus and CommandFriendsBean; each accessor
 * reads or writes its field directly.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;

public class NearAccountComponment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The explicit null initialisers equal the default a reference field already gets, so all
	 * three fields start null until set.
	 */
	private AccountInfoBean account = null;
	private NearStatus status = null;
	private CommandFriendsBean commandFriends = null;

	public CommandFriendsBean getCommandFriends() {
		return commandFriends;
	}

	public void setCommandFriends(CommandFriendsBean commandFriends) {
		this.commandFriends = commandFriends;
	}

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

	public NearStatus getStatus() {
		return status;
	}

	public void setStatus(NearStatus status) {
		this.status = status;
	}

}
