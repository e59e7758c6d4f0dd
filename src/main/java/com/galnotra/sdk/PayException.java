package com.galnotra.sdk;

/**
 * 支付逻辑相关错误异常
 */
public final class PayException extends Exception {

	PayError error;

	/**
	 * 创建支付逻辑异常
	 * 
	 * @param code
	 *            错误码
	 * @param message
	 *            错误信息
	 */
	public PayException(int code, String message) {
		this(new PayError(code, message));
	}

	/**
	 * 创建支付逻辑异常
	 * 
	 * @param code
	 *            错误码
	 * @param message
	 *            错误信息
	 * @param cause
	 *            原始异常
	 */
	public PayException(int code, String message, Exception cause) {
		this(new PayError(code, message), cause);
	}

	private PayException(PayError error) {
		this(error, null);
	}

	private PayException(PayError error, Exception cause) {
		// The exception message is taken from error.message, so getMessage() matches the PayError
		// text. cause may be null.
		super(error.message, cause);
		this.error = error;
	}

	/**
	 * 获取对应的 {@link PayError}
	 * 
	 * @return 错误对象
	 */
	public final PayError getError() {
		return error;
	}
	
}
