package com.zz.sdk2.model;

/**
 * The reply of a registration, which also logs the new account in. Code 2: the account exists.
 */
public class RegisterResult extends AccountResponse {
}
