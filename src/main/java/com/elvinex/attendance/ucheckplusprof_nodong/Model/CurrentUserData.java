/*
 * Keeps a single shared holder of the signed-in user's token, identity and customer (university)
 * fields. getInstance creates it lazily on first call and returns the same object afterwards. The
 * token methods of ProfSQLiteHelper read these fields when they save a login, so the fields must
 * be set before those calls. Nothing here clears the fields: values stay until a setter overwrites
 * them, and the setters accept null.
 */
package com.elvinex.attendance.ucheckplusprof_nodong.Model;

// 로그인한 사용자의 정보. 로그인 시 채우고, ProfSQLiteHelper가 저장한다.
public class CurrentUserData {
    /**
     * Created on the first getInstance call and never reset, so every caller in the process sees
     * the same field values.
     */
    private static CurrentUserData instance;

    private String token;
    private String userName;
    private String role;
    private String userNo;
    private String userId;
    /**
     * A null customer code makes ProfSQLiteHelper.updateTokenData return false and store nothing.
     */
    private String customerCode;
    private String customerName;
    private String customerEName;
    private String customerUrl;
    private String homeUrl;

    /**
     * Synchronized so that two first calls on different threads cannot build two separate
     * instances; the setters are not synchronized.
     */
    public static synchronized CurrentUserData getInstance() {
        if (instance == null) {
            instance = new CurrentUserData();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerEName() {
        return customerEName;
    }

    public void setCustomerEName(String customerEName) {
        this.customerEName = customerEName;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }
}
