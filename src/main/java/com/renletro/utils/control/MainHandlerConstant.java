/*
 * Integer codes that message handlers compare against to pick an action.
 */
package com.renletro.utils.control;

public interface MainHandlerConstant {
	int PRINT = 0;
	int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
	int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
	int INIT_SUCCESS = 2;
}
