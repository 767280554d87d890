/*
 * Package-private enum of four intent-source constants, one of them NONE.
 */
package com.renletro.models.scan.main;

enum IntentSource {
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	NONE;
}
