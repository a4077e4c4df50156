/*
 * Plain holder for a logged-in user: a token, a user code and a register flag. All three are set
 * and read through plain accessors with no checks.
 */
package com.lanrenia.sdk.vo;

/**
 * 功能描述：登录用户信息
 */
public class YUser {
    private String token;
    private String userCode;
    private boolean register;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }
}
