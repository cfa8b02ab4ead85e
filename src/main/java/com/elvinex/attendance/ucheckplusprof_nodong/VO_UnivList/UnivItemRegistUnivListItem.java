/*
 * One stored university row. The _yn fields hold strings such as "Y" or "N". The list from
 * getUnivDataFromSQLite starts with a label entry that has a null customer_code.
 */
package com.elvinex.attendance.ucheckplusprof_nodong.VO_UnivList;

// 저장된 대학교 한 건
public class UnivItemRegistUnivListItem {
    public String customer_code;
    public String customer_name;
    public String customer_ename;
    public String customer_url;
    public String mobile_open_yn;
    public String customer_contacts;
    public String home_url;
    public String kakao_pf_yn;
    public String kakao_pf_url;
    public String fingerprint_use_yn;
    public String authcode_use_yn;
    public String disable_virtual_beacon_mode_yn;
}
