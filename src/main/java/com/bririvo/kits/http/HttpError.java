/*
 * Checked exception carrying only a message, used for failed backend calls.
 */
package com.bririvo.kits.http;

/** 网络错误、非 2xx 应答或无法解析的应答。 */
public class HttpError extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpError(String message) {
		super(message);
	}
}
