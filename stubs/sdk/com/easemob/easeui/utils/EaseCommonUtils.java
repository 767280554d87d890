// Stand-in for EaseUI's EaseCommonUtils: the contact list's index letter of a user, the first
// Latin letter of the nickname (or chat id) in upper case, else "#" (no pinyin table here).
package com.easemob.easeui.utils;

import com.easemob.easeui.domain.EaseUser;

public class EaseCommonUtils {

	public static void setUserInitialLetter(EaseUser user) {
		String name = user.getNick() != null && !user.getNick().trim().isEmpty() ? user.getNick().trim() : user.getUsername();
		String letter = "#";
		if (name != null && !name.isEmpty()) {
			char c = Character.toUpperCase(name.charAt(0));
			if (c >= 'A' && c <= 'Z') letter = String.valueOf(c);
		}
		user.setInitialLetter(letter);
	}
}
