package com.welremex.pulpfun.cn.dom;

/** A backend answer: code (1 = success), msg and data. */
public class BaseDom<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
