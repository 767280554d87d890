// Stand-in for the Easemob 2.x SDK's EaseMobException: a chat service call that failed.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
