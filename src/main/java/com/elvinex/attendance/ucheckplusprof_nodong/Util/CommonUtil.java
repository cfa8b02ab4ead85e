package com.elvinex.attendance.ucheckplusprof_nodong.Util;

// Imported by ProfSQLiteHelper; none of its members are called there.
public class CommonUtil {
}
