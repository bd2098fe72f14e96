package com.melmeren.cube.common.exception;

/**
 * 业务异常类
 */
public class BizException extends RuntimeException {
    private static final long serialVersionUID = -6346711359550249176L;
    /**
     * The code fields start as empty strings, not null, so getDetail prints empty values for codes
     * that were never set.
     */
    String returnCode = "";
    String errInfo = "";
    String errNo = "";
    Object attach = null;

    /**
     * 受保护的缺省构造函数
     */
    protected BizException(
    ) {
    }

    /**
     * 构造函数
     *
     * @param cause Throwable
     */
    public BizException(Throwable cause) {
        // Throwable(Throwable) sets the message to cause.toString(), or to null when cause is
        // null.
        super(cause);
    }

    /**
     * 构造函数
     *
     * @param message String 错误消息
     */
    public BizException(String message) {
        super(message);
    }
    
    /**
     * 构造函数
     *
     * @param message String 错误消息
     * @param attach  Object 附加对象
     */
    public BizException(String message, Object attach) {
        super(message);
        this.attach = attach;
    }

    /**
     * 构造函数
     *
     * @param errNo   String 错误序列
     * @param errInfo String 错误信息，同时作为错误消息
     */
    public BizException(String errNo, String errInfo) {
        // BizException(String, Object) and this constructor both take two arguments. When the
        // second argument has static type String, this one is chosen, so the first argument
        // becomes errNo, not the message.
        super(errInfo);
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    /**
     * 构造函数
     *
     * @param message String 错误消息
     * @param errNo   String 错误序列
     * @param errInfo String 错误信息
     */
    public BizException(String message, String errNo, String errInfo) {
        super(message);
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    /**
     * 构造函数
     *
     * @param message    String 错误消息
     * @param returnCode String 返回码
     * @param errNo      String 错误序列
     * @param errInfo    String 错误信息
     */
    public BizException(String message, String returnCode, String errNo, String errInfo) {
        super(message);
        this.returnCode = returnCode;
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    /**
     * 构造函数
     *
     * @param message String 错误消息
     * @param cause   Throwable
     */
    public BizException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 构造函数
     *
     * @param message String 错误消息
     * @param errNo   String 错误序列
     * @param cause   Throwable
     */
    public BizException(String message, String errNo, Throwable cause) {
        super(message, cause);
        this.errNo = errNo;
    }

    /**
     * 构造函数
     *
     * @param message String 错误消息
     * @param errNo   String 错误序列
     * @param errInfo String 错误信息
     * @param cause   Throwable
     */
    public BizException(String message, String errNo, String errInfo, Throwable cause) {
        super(message, cause);
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    /**
     * 构造函数
     *
     * @param message    String 错误消息
     * @param returnCode String 返回码
     * @param errNo      String 错误序列
     * @param errInfo    String 错误信息
     * @param cause      Throwable
     */
    public BizException(String message, String returnCode, String errNo, String errInfo, Throwable cause) {
        super(message, cause);
        this.returnCode = returnCode;
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    /**
     * 得到附加对象
     */
    public Object getAttach() {
        return attach;
    }

    /**
     * 设置附加对象
     */
    public void setField(Object attach) {
        // setField and setAttach both write the same attach field.
        this.attach = attach;
    }

	public String getErrNo() {
		return errNo;
	}

	public void setErrNo(String errNo) {
		this.errNo = errNo;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public void setAttach(Object attach) {
		this.attach = attach;
	}

	public String getDetail() {
		// With a cause, only the cause's message is returned, which may be null, and the codes are
		// dropped. Without a cause the result looks like "msg\nReturnCode:, ErrNo:E1, ErrInfo:x".
		Throwable t = this.getCause();
		if (t == null) {
			return this.getMessage() + "\nReturnCode:" + this.getReturnCode()
					+ ", ErrNo:" + this.getErrNo() + ", ErrInfo:"
					+ this.getErrInfo();
		} else {
			return t.getMessage();
		}
	}

}
