package com.elvinex.attendance.ucheckplusprof_nodong.VO_SwitchingList;

// 계정 전환 리스트의 한 항목
public class SwitchingItem {
    public int type;
}
