/*
 * Business exception keyed by a message code, with optional arguments; key-based constructors
 * resolve the text through MessageUtils, while the others take a given message as is. The text
 * lives in a separate field that getMessage prefers when it is not blank. getThrowables walks the
 * cause chain from this exception down, getMessages takes each level's message and
 * getMessagesString joins them.
 */
package com.melmeren.cube.common.exception;

import com.melmeren.cube.client.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务异常类
 */
public class DefinedBizException extends BizException {
    private static final long serialVersionUID = -4537546232257654334L;
    private String exceptionKey = null;
    private Object[] exceptionValues = null;
    /**
     * Kept apart from Throwable's own message: the key-only and key-with-args constructors leave
     * that one null, and the key-plus-cause ones set it to the cause's toString.
     */
    private String message = null;

    public DefinedBizException() {
    }

    /**
     * 构造函数
     *
     * @param key 异常代码
     */
    public DefinedBizException(String key) {
        this.exceptionKey = key;
        this.exceptionValues = null;
        //取得异常信息
        this.message = MessageUtils.getMessage(key);
    }

    /**
     * 构造函数
     *
     * @param key       异常代码
     * @param rootCause 异常深层根源
     */
    public DefinedBizException(String key, Throwable rootCause) {
        super(rootCause);
        this.exceptionKey = key;
        this.exceptionValues = null;
        //取得异常信息
        this.message = MessageUtils.getMessage(key);
    }

    /**
     * 构造函数
     *
     * @param key     异常代码
     * @param message 异常信息
     */
    public DefinedBizException(String key, String message) {
        // The message goes to both the superclass and this field, so the two agree.
        super(message);
        this.exceptionKey = key;
        //设置异常信息
        this.message = message;
    }

    /**
     * 构造函数
     *
     * @param key       异常代码
     * @param message   异常信息
     * @param rootCause 异常深层根源
     */
    public DefinedBizException(String key, String message, Throwable rootCause) {
        super(message, rootCause);
        this.exceptionKey = key;
        //设置异常信息
        this.message = message;
    }

    /**
     * 构造函数
     *
     * @param key  异常代码
     * @param args 异常动态参数值
     */
    public DefinedBizException(String key, Object[] args) {
        this.exceptionKey = key;
        // The array is kept by reference and handed back as is by getExceptionValues.
        this.exceptionValues = args;
        //取得异常信息
        this.message = MessageUtils.getMessage(key, args);
    }

    /**
     * 构造函数
     *
     * @param key       异常代码
     * @param args      异常动态参数值
     * @param rootCause 异常深层根源
     */
    public DefinedBizException(String key, Object[] args, Throwable rootCause) {
        super(rootCause);
        this.exceptionKey = key;
        this.exceptionValues = args;
        //取得异常信息
        this.message = MessageUtils.getMessage(key, args);
    }

    /**
     * 取得异常动态参数值
     */
    public Object[] getExceptionValues() {
        return exceptionValues;
    }

    /**
     * 取得异常代码
     */
    public String getExceptionKey() {
        return exceptionKey;
    }

    /**
     * 错误消息
     *
     * @return String
     */
    @Override
    public String getMessage() {
        // A null, empty or whitespace-only text falls back to the superclass; for new
        // DefinedBizException(k) that fallback is null.
        if (message != null && !message.trim().equals(""))
            return message;
        return super.getMessage();
    }

    /**
     * 多条异常信息拼装成单条(嵌入异常)
     */
    public String getMessagesString() {
        String[] msgs = getMessages();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < msgs.length; i++) {
            // Each entry gets a trailing newline, so messages a and b give "a\nb\n", and a null
            // message adds "null\n".
            sb.append(msgs[i] + "\n");
        }
        return sb.toString();
    }

    /**
     * 取得异常信息堆栈
     */
    public String[] getMessages() {
        Throwable[] throwables = getThrowables();
        String msgs[] = new String[throwables.length];
        for (int i = 0; i < throwables.length; i++) {
            msgs[i] = throwables[i].getMessage();
        }
        return msgs;
    }

    /**
     * 取得异常链（自身及各层根源）
     */
    public Throwable[] getThrowables() {
        List list = new ArrayList();
        // Outermost first: index 0 is always this exception, and with no cause the array has
        // length 1.
        for (Throwable throwable = this; throwable != null; throwable = throwable.getCause()) {
            list.add(throwable);
        }
        return (Throwable[]) list.toArray(new Throwable[list.size()]);
    }
}
