package com.arcsoft.closeli.api;

/**
 * A cloud call's answer: code 0 on success, data the JSON text of the result.
 */
public class ApiResponse {
    public int code;
    public String data;

    public ApiResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
