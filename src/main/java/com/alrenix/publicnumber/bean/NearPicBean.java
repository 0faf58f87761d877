/*
 * Holds a list of NearAccountComponment entries plus one top-level CommandFriendsBean, which is
 * separate from the CommandFriendsBean each entry can carry itself.
 */
package com.alrenix.publicnumber.bean;

import java.io.Serializable;
import java.util.List;

public class NearPicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public CommandFriendsBean getCommandFriends() {
		return commandFriends;
	}

	public void setCommandFriends(CommandFriendsBean commandFriends) {
		this.commandFriends = commandFriends;
	}

	private CommandFriendsBean commandFriends;
	private List<NearAccountComponment> data;

	public List<NearAccountComponment> getData() {
		return data;
	}

	public void setData(List<NearAccountComponment> data) {
		this.data = data;
	}

}
