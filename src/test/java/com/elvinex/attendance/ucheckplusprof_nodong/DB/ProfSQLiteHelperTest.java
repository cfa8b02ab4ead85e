/*
 * Robolectric tests that run ProfSQLiteHelper against a real SQLite file for the university and
 * saved-login tables. setUp opens version 1 and fills the shared CurrentUserData, because the
 * token methods take the user's fields from that singleton rather than from parameters. Tests that
 * need a second user call loginAs partway through. Row counts and tokens are read back directly
 * with DatabaseUtils, so each assertion checks what was actually stored and not what the helper
 * reports.
 */
package com.elvinex.attendance.ucheckplusprof_nodong.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvinex.attendance.ucheckplusprof_nodong.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof_nodong.R;
import com.elvinex.attendance.ucheckplusprof_nodong.VO_SwitchingList.ProfSwitchingItem;
import com.elvinex.attendance.ucheckplusprof_nodong.VO_SwitchingList.SwitchingItem;
import com.elvinex.attendance.ucheckplusprof_nodong.VO_UnivList.UnivItemRegistUnivListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProfSQLiteHelperTest {
    private static final String DB_NAME = "prof.db";
    /**
     * Table names come from the helper's constants, so the direct queries here keep matching if
     * the names change.
     */
    private static final String UNIV = ProfSQLiteHelper.USER_UNIV_LIST_TABLE;
    private static final String TOKEN = ProfSQLiteHelper.USER_TOKEN_LIST_TABLE;

    private Context ctx;
    private ProfSQLiteHelper helper;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Version 1 is the starting point that newVersionUpOrDownRecreatesTablesEmpty moves away
        // from and back to.
        helper = new ProfSQLiteHelper(ctx, DB_NAME, null, 1);
        // The singleton outlives each test, so it is reset here; otherwise a user set by loginAs
        // in an earlier test would leak into the next one.
        loginAs("C1", "U1", "tok1");
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /**
     * Every field is derived from the code, so two calls with the same code produce equal values,
     * and the list test can compare all twelve fields.
     */
    private static UnivItemRegistUnivListItem univ(String code) {
        UnivItemRegistUnivListItem item = new UnivItemRegistUnivListItem();
        item.customer_code = code;
        item.customer_name = code + " name";
        item.customer_ename = code + " ename";
        item.customer_url = "https://" + code + ".example";
        item.mobile_open_yn = "Y";
        item.customer_contacts = "02-000";
        item.home_url = "https://home." + code + ".example";
        item.kakao_pf_yn = "N";
        item.kakao_pf_url = "https://pf.example";
        item.fingerprint_use_yn = "Y";
        item.authcode_use_yn = "N";
        item.disable_virtual_beacon_mode_yn = "Y";
        return item;
    }

    /**
     * Overwrites every CurrentUserData field; the id and name come from userNo, e.g. "U1" gives
     * "U1-id" and "U1 name", as the listing test expects.
     */
    private static void loginAs(String customerCode, String userNo, String token) {
        CurrentUserData u = CurrentUserData.getInstance();
        u.setCustomerCode(customerCode);
        u.setUserNo(userNo);
        u.setToken(token);
        u.setUserId(userNo + "-id");
        u.setUserName(userNo + " name");
        u.setRole("PROF");
        u.setCustomerName("Univ name");
        u.setCustomerEName("Univ ename");
        u.setCustomerUrl("https://univ.example");
        u.setHomeUrl("https://home.example");
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), table);
    }

    private long count(String table, String customerCode) {
        return DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), table,
                "customer_code = ?", new String[]{customerCode});
    }

    /**
     * stringForQuery returns the first column of the first row and throws SQLiteDoneException when
     * no row matches.
     */
    private String token(String customerCode, String userNo) {
        return DatabaseUtils.stringForQuery(helper.getWritableDatabase(),
                "SELECT token FROM " + TOKEN + " WHERE customer_code = ? AND user_no = ?",
                new String[]{customerCode, userNo});
    }

    // open the database

    @Test
    public void openCreatesBothTables() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Counts the sqlite_master entries for the two names; 2 shows that the first
        // getWritableDatabase call created both tables.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "sqlite_master",
                "type = 'table' AND name IN (?, ?)", new String[]{UNIV, TOKEN}));
        assertEquals(0, count(UNIV));
        assertEquals(0, count(TOKEN));
    }

    @Test
    public void newVersionUpOrDownRecreatesTablesEmpty() {
        // Version 2 forces an upgrade from 1, and the next round forces a downgrade from 2 back to
        // 1. Each round inserts rows first, so the empty counts show that the tables were rebuilt,
        // not merely left unfilled.
        for (int version : new int[]{2, 1}) {
            assertTrue(helper.insertUserUnivData(helper.getWritableDatabase(), univ("A")));
            assertTrue(helper.insertTokenData(helper.getWritableDatabase()));
            helper.close();
            helper = new ProfSQLiteHelper(ctx, DB_NAME, null, version);
            // Opening the database under the new version is what triggers the upgrade or downgrade
            // handling.
            assertEquals(version, helper.getWritableDatabase().getVersion());
            assertEquals(0, count(UNIV));
            assertEquals(0, count(TOKEN));
        }
    }

    // universities

    @Test
    public void saveUniversityStoresRow() {
        assertTrue(helper.insertUserUnivData(helper.getWritableDatabase(), univ("A")));
        assertEquals(1, count(UNIV, "A"));
    }

    @Test
    public void saveUniversityRefusesMissingHandleItemOrRequiredField() {
        assertFalse(helper.insertUserUnivData(null, univ("A")));
        assertFalse(helper.insertUserUnivData(helper.getWritableDatabase(), null));
        // Each round nulls exactly one of the four required fields, e.g. i == 2 leaves only
        // customer_ename null; every round must be refused.
        for (int i = 0; i < 4; i++) {
            UnivItemRegistUnivListItem item = univ("A");
            if (i == 0) item.customer_code = null;
            if (i == 1) item.customer_name = null;
            if (i == 2) item.customer_ename = null;
            if (i == 3) item.customer_url = null;
            assertFalse(helper.insertUserUnivData(helper.getWritableDatabase(), item));
        }
        // Zero rows shows that no refused call left a partial row behind.
        assertEquals(0, count(UNIV));
    }

    @Test
    public void listUniversitiesStartsWithLabelThenAllFieldsAndClosesHandle() {
        helper.insertUserUnivData(helper.getWritableDatabase(), univ("A"));
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<UnivItemRegistUnivListItem> list = helper.getUnivDataFromSQLite(db, ctx);

        // getUnivDataFromSQLite closes the handle it is given, so callers must not reuse it.
        assertFalse(db.isOpen());
        // Two entries: the label entry plus the one stored university.
        assertEquals(2, list.size());
        assertNull(list.get(0).customer_code);
        // The label entry's name comes from the string resource, which is why the test needs a
        // Context.
        assertEquals(ctx.getString(R.string.select_a_customer), list.get(0).customer_name);
        UnivItemRegistUnivListItem want = univ("A"), got = list.get(1);
        assertEquals(want.customer_code, got.customer_code);
        assertEquals(want.customer_name, got.customer_name);
        assertEquals(want.customer_ename, got.customer_ename);
        assertEquals(want.customer_url, got.customer_url);
        assertEquals(want.mobile_open_yn, got.mobile_open_yn);
        assertEquals(want.customer_contacts, got.customer_contacts);
        assertEquals(want.home_url, got.home_url);
        assertEquals(want.kakao_pf_yn, got.kakao_pf_yn);
        assertEquals(want.kakao_pf_url, got.kakao_pf_url);
        assertEquals(want.fingerprint_use_yn, got.fingerprint_use_yn);
        assertEquals(want.authcode_use_yn, got.authcode_use_yn);
        assertEquals(want.disable_virtual_beacon_mode_yn, got.disable_virtual_beacon_mode_yn);
    }

    @Test
    public void removeUniversityDeletesEveryRowOfThatCode() {
        helper.insertUserUnivData(helper.getWritableDatabase(), univ("A"));
        // Inserting the same code twice stores two rows; the count of 3 below confirms that
        // nothing merges duplicates.
        helper.insertUserUnivData(helper.getWritableDatabase(), univ("A"));
        helper.insertUserUnivData(helper.getWritableDatabase(), univ("B"));

        // An empty code is refused with false, and all three rows remain.
        assertFalse(helper.deleteUserUnivData(helper.getWritableDatabase(), ""));
        assertEquals(3, count(UNIV));
        // One call removes both "A" rows and leaves "B".
        assertTrue(helper.deleteUserUnivData(helper.getWritableDatabase(), "A"));
        assertEquals(0, count(UNIV, "A"));
        assertEquals(1, count(UNIV, "B"));
    }

    @Test
    public void clearUniversitiesLeavesNoRow() {
        helper.insertUserUnivData(helper.getWritableDatabase(), univ("A"));
        helper.insertUserUnivData(helper.getWritableDatabase(), univ("B"));
        assertTrue(helper.deleteAllUserUnivData(helper.getWritableDatabase()));
        assertEquals(0, count(UNIV));
    }

    // saved logins

    @Test
    public void saveLoginUpdatesSameUserAndAddsAnother() {
        // With no saved row for C1/U1 yet, the call adds one.
        assertTrue(helper.updateTokenData(helper.getWritableDatabase(), "tok1"));
        assertEquals("tok1", token("C1", "U1"));

        // The stored token is the argument, not the singleton's token, which is still "tok1"; the
        // same user's row is updated, so the count stays 1.
        assertTrue(helper.updateTokenData(helper.getWritableDatabase(), "tok2"));
        assertEquals(1, count(TOKEN));
        assertEquals("tok2", token("C1", "U1"));

        loginAs("C1", "U2", "tok3");
        // Rows are matched on customer code plus user number, so U2 under C1 gets a second row.
        assertTrue(helper.updateTokenData(helper.getWritableDatabase(), "tok3"));
        assertEquals(2, count(TOKEN));
        assertEquals("tok3", token("C1", "U2"));
    }

    @Test
    public void insertLoginReplacesThatUsersEarlierRow() {
        assertTrue(helper.insertTokenData(helper.getWritableDatabase()));
        loginAs("C1", "U1", "newer");
        // insertTokenData takes the token from the singleton, here "newer", and leaves one row for
        // that user instead of adding a second.
        assertTrue(helper.insertTokenData(helper.getWritableDatabase()));
        assertEquals(1, count(TOKEN));
        assertEquals("newer", token("C1", "U1"));
    }

    @Test
    public void saveLoginWithoutCustomerCodeReturnsFalseAndStoresNothing() {
        loginAs(null, "U1", "tok1");
        assertFalse(helper.updateTokenData(helper.getWritableDatabase(), "tok1"));
        // A null database handle is also refused.
        assertFalse(helper.updateTokenData(null, "tok1"));
        assertEquals(0, count(TOKEN));
    }

    @Test
    public void listLoginsGivesTypeZeroItemsWithAllFieldsAndClosesHandle() {
        helper.insertTokenData(helper.getWritableDatabase());
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<SwitchingItem> list = helper.getTokenDataFromSQLite(db, ctx);

        assertFalse(db.isOpen());
        assertEquals(1, list.size());
        // The list is declared as SwitchingItem, but saved logins come back as ProfSwitchingItem,
        // so the cast exposes the stored fields.
        ProfSwitchingItem got = (ProfSwitchingItem) list.get(0);
        assertEquals(0, got.type);
        assertEquals("tok1", got.token);
        assertEquals("U1-id", got.user_id);
        assertEquals("U1 name", got.user_name);
        assertEquals("PROF", got.role);
        assertEquals("U1", got.user_no);
        assertEquals("C1", got.customer_code);
        assertEquals("Univ name", got.customer_name);
        assertEquals("Univ ename", got.customer_ename);
        assertEquals("https://univ.example", got.customer_url);
        assertEquals("https://home.example", got.home_url);
    }

    @Test
    public void removeLoginDeletesOnlyThatUsersRows() {
        helper.insertTokenData(helper.getWritableDatabase());
        loginAs("C1", "U2", "tok2");
        helper.insertTokenData(helper.getWritableDatabase());

        // An empty customer code or user number is refused, and both rows remain.
        assertFalse(helper.deleteUserTokenData(helper.getWritableDatabase(), "", "U1"));
        assertFalse(helper.deleteUserTokenData(helper.getWritableDatabase(), "C1", ""));
        assertEquals(2, count(TOKEN));
        // Only C1/U1 is removed; U2's row keeps "tok2".
        assertTrue(helper.deleteUserTokenData(helper.getWritableDatabase(), "C1", "U1"));
        assertEquals(1, count(TOKEN));
        assertEquals("tok2", token("C1", "U2"));
    }

    @Test
    public void clearLoginsLeavesNoRow() {
        helper.insertTokenData(helper.getWritableDatabase());
        assertTrue(helper.deleteAllUserTokenData(helper.getWritableDatabase()));
        assertEquals(0, count(TOKEN));
    }
}
