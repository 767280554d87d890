/*
 * Plain Serializable record of one chat list entry: user id, icon, nickname and chatting id, held
 * in public fields that default to 0 or null.
 */
package com.renletro.models;

import java.io.Serializable;

public class ChatListItem implements Serializable{
	private static final long serialVersionUID = -8906818283310259651L;
	public int userId = 0;
	public String icon = null;
	public String nickName = null;
	public String chattingId = null;

}
