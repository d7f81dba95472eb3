package com.zz.sdk2.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A reply of the SDK servers: the result code "codes" (0 is success) and, when the server
 * explains a failure, its "message". No reply at all leaves the code null.
 */
public class ApiResult implements Serializable {
	private Integer codes;
	private String message;

	public ApiResult() {
	}

	/** A result read from the reply (see parse). */
	public ApiResult(JSONObject json) {
		parse(json);
	}

	/** Reads the reply; null means the server could not be reached. */
	public void parse(JSONObject json) {
		if (json != null) {
			codes = json.optInt("codes", 1);
			message = json.optString("message", null);
		}
	}

	public boolean hasResponse() {
		return codes != null;
	}

	public boolean isConnected() {
		return hasResponse();
	}

	public boolean isSuccess() {
		return codes != null && codes == 0;
	}

	public int getCode() {
		return codes != null ? codes : Integer.MIN_VALUE;
	}

	/** The failure code, or null on success or with no reply. */
	public Integer getErrorCode() {
		return isSuccess() ? null : codes;
	}

	/** The failure code when the server explained it (see getErrorDesc), else null. */
	public Integer getError() {
		return message != null ? getErrorCode() : null;
	}

	public Integer getErrorInfo() {
		return getError();
	}

	public String getErrorDesc() {
		return message;
	}

	public String getErrorMessage() {
		return message;
	}

	public String getErrorDescription() {
		return message;
	}
}
