/*
 * Chat user type that adds only a constructor passing the username on.
 */
package com.renletro.models.ease.domain;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}
}
