package com.ixvenor.easeim.common.net;

import com.ixvenor.easeim.common.enums.Status;

/** A result with its status, its data and, on error, its code and message. */
public class Resource<T> {
    public Status status;
    public T data;
    public int errorCode;
    private String message;

    public Resource(Status status, T data, int errorCode, String message) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
