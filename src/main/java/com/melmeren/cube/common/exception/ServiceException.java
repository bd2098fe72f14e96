/*
 * Checked exception that carries a return code, an error number, error text and an attached object
 * next to the usual message and cause. The codes start as empty strings except errNo, which starts
 * as "unknown", and each constructor overwrites only the fields it takes. getDetail and toString
 * both render the codes, differing in how a cause is handled.
 */
package com.melmeren.cube.common.exception;

/*** 属性说明
 * returnCode -- 请求返回码
 * errNo -- 请求结果编码
 * errInfo -- 请求结果信息
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = -6346711359550249176L;
    String returnCode = "";
    String errInfo = "";
    String errNo = "unknown";
    Object attach = null;

    /**
     * With no message and no cause, this is reachable only from subclasses or this package.
     */
    protected ServiceException(
    ) {
    }

    /**
     * @MethodName: ServiceException   
     * @param cause
     */
    public ServiceException(Throwable cause) {
        // Throwable stores cause.toString() as the message, so getMessage is non-null whenever
        // cause is.
        super(cause);
    }

    public ServiceException(String message) {
        super(message);
    }

    /**
     * Only attach is set; all three codes keep their defaults.
     */
    public ServiceException(String message, Object attach) {
        super(message);
        this.attach = attach;
    }

    /**
     * returnCode keeps its "" default here.
     */
    public ServiceException(String message, String errNo, String errInfo) {
        super(message);
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    public ServiceException(String message, String returnCode, String errNo, String errInfo) {
        super(message);
        this.returnCode = returnCode;
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    /**
     * @MethodName: ServiceException   
     * @param message
     * @param cause
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @MethodName: ServiceException   
     * @param message
     * @param errNo
     * @param cause
     */
    public ServiceException(String message, String errNo, Throwable cause) {
        // errInfo and returnCode keep their "" defaults.
        super(message, cause);
        this.errNo = errNo;
    }

    /**
     * @MethodName: ServiceException   
     * @param message
     * @param errNo
     * @param errInfo
     * @param cause
     */
    public ServiceException(String message, String errNo, String errInfo, Throwable cause) {
        super(message, cause);
        this.errNo = errNo;
        this.errInfo = errInfo;
    }

    /**
     * @MethodName: ServiceException   
     * @param message
     * @param returnCode
     * @param errNo
     * @param errInfo
     * @param cause
     */
    public ServiceException(String message, String returnCode, String errNo, String errInfo, Throwable cause) {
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
        // Writes the same field as setAttach.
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

    /**
     * 无根源异常时返回消息及各错误码，否则返回根源异常的消息
     */
    public String getDetail() {
        // For example, new ServiceException("m", "R", "E", "I") gives "m\nReturnCode:R, ErrNo:E,
        // ErrInfo:I"; with any cause only that cause's getMessage comes back, which may be null,
        // and the codes are dropped.
        Throwable t = this.getCause();
        if (t == null) {
            return this.getMessage() + "\nReturnCode:" + this.getReturnCode() +
                    ", ErrNo:" + this.getErrNo() + ", ErrInfo:" + this.getErrInfo();
        } else {
            return t.getMessage();
        }
    }

    /**
     * super.toString is the class name, followed by ": " and getLocalizedMessage when the message
     * is non-null.
     */
    @Override
    public String toString() {
        // The codes are always appended, even when there is a cause. Example:
        // "com.melmeren.cube.common.exception.ServiceException: msg\nReturnCode:, ErrNo:unknown,
        // ErrInfo:".
        String s = super.toString();
        return s + "\nReturnCode:" + this.getReturnCode() +
                ", ErrNo:" + this.getErrNo() + ", ErrInfo:" + this.getErrInfo();
    }
}
