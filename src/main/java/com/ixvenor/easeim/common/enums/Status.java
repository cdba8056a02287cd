/*
 * The three states a Resource can be in: finished, failed or still loading.
 */
package com.ixvenor.easeim.common.enums;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
