/*
 * Merchant status: not a merchant, applying, failed or MERCHANT.
 */
package com.renletro.enums;

public enum EMerchantState {
    NOT_MERCHANT, APPLY_IN_PROGRESS, FAILED, MERCHANT
}
