/*
 * Four fixed states, from NONE through APPLY_IN_PROGRESS and BE_SHELVED to PASSED.
 */
package com.renletro.enums;

public enum EIdentifierState {
    NONE, APPLY_IN_PROGRESS, BE_SHELVED, PASSED
}
