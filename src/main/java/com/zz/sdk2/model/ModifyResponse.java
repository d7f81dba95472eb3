package com.zz.sdk2.model;

/**
 * The reply of a password change. Code 2: wrong old password, -1: no such account.
 */
public class ModifyResponse extends ApiResult {
}
