/*
 * One saved login, with one field for each CurrentUserData value. getTokenDataFromSQLite fills
 * every field from a stored row and sets the inherited type to 0.
 */
package com.elvinex.attendance.ucheckplusprof_nodong.VO_SwitchingList;

// 저장된 로그인 한 건
public class ProfSwitchingItem extends SwitchingItem {
    public String token;
    public String user_id;
    public String user_name;
    public String role;
    public String user_no;
    public String customer_code;
    public String customer_name;
    public String customer_ename;
    public String customer_url;
    public String home_url;
}
