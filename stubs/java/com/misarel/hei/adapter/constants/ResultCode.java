/*
 * Replacement for the SDK's result codes.
 */
package com.misarel.hei.adapter.constants;

public enum ResultCode {
    Success, Cancel, Failed
}
