/*
 * Keeps a local SQLite store of registered universities and of saved logins (a token per user per
 * university). The helper builds both tables, and on any version change in either direction it
 * drops and rebuilds them, losing stored rows. Callers pass an open SQLiteDatabase to each method.
 * The two read methods close that database after a successful read, so it must be reopened before
 * further use. Token rows are written from the CurrentUserData singleton: updateTokenData edits
 * the single matching row or falls back to insertTokenData, which deletes any rows for the same
 * university code and user number before inserting one.
 */
package com.elvinex.attendance.ucheckplusprof_nodong.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvinex.attendance.ucheckplusprof_nodong.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof_nodong.R;
import com.elvinex.attendance.ucheckplusprof_nodong.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_nodong.VO_SwitchingList.ProfSwitchingItem;
import com.elvinex.attendance.ucheckplusprof_nodong.VO_SwitchingList.SwitchingItem;
import com.elvinex.attendance.ucheckplusprof_nodong.VO_UnivList.UnivItemRegistUnivListItem;

import java.util.ArrayList;

/**
 * Each instance opens the database file given by name. The schema lives in onCreate, and no other
 * method calls getWritableDatabase or getReadableDatabase; they all work on the handle the caller
 * passes in.
 */
public class ProfSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Table names are shared through these public constants by the schema, every query here and
     * any outside caller.
     */
    public static final String USER_TOKEN_LIST_TABLE = "user_token_list";
    public static final String USER_UNIV_LIST_TABLE = "user_univ_list";

    /**
     * Only passes its arguments to SQLiteOpenHelper; the version number decides whether onUpgrade
     * or onDowngrade runs when the database is next opened.
     */
    public ProfSQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // 최초 DB를 만들때 한번만 호출된다.
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        // The drops let onUpgrade and onDowngrade reuse this method. On a first-time create they
        // do nothing, but on a version change they clear the old tables so the CREATE statements
        // below don't fail on tables that already exist.
        db.execSQL("DROP TABLE IF EXISTS " + USER_UNIV_LIST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + USER_TOKEN_LIST_TABLE);

        // University table: one row per registered university, keyed only by the generated _id, so
        // the schema itself does not stop the same customer_code from being stored twice. The last
        // column has no declared type, so SQLite keeps whatever value type is inserted.
        sb.append(
                String.format(" CREATE TABLE %s ( ", USER_UNIV_LIST_TABLE) +
                        " _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + // [_id 순번]
                        " customer_code TEXT NOT NULL, " + // [customer_code 대학교 고유 코드]
                        " customer_name TEXT NOT NULL, " + // [customer_name 대학교 명칭]
                        " customer_ename TEXT NOT NULL, " + // [customer_ename 대학교 영문명칭]
                        " customer_url TEXT NOT NULL, " + // [customer_url 대학교 web api url 주소]
                        " mobile_open_yn TEXT, " + // [mobile_open_yn]
                        " customer_contacts TEXT, " + // [customer_contacts]
                        " home_url TEXT, " + // [home_url]
                        " kakao_pf_yn TEXT, " +
                        " kakao_pf_url TEXT, " +
                        " fingerprint_use_yn TEXT, " +
                        " authcode_use_yn TEXT, " +
                        " disable_virtual_beacon_mode_yn);" );
        db.execSQL(sb.toString());

        sb = new StringBuffer();
        // Token table: user_no plus customer_code identify a login, but only insertTokenData keeps
        // that pair unique, as no constraint does. Every column except _id and home_url must be
        // non-null on insert.
        sb.append(
                String.format(" CREATE TABLE %s ( ", USER_TOKEN_LIST_TABLE) +
                        " _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + // [_id 순번]
                        " user_no TEXT NOT NULL, " + // [user_no]
                        " user_name TEXT NOT NULL, " + // [user_name] 사용자 이름
                        " role TEXT NOT NULL, " + // [role] 사용자권한
                        " token TEXT NOT NULL, " + // [token] 사용자 토큰
                        " customer_code TEXT NOT NULL, " + // [customer_code 대학교 고유 코드]
                        " customer_name TEXT NOT NULL, " + // [customer_name 대학교 명칭]
                        " customer_ename TEXT NOT NULL, " + // [customer_ename 대학교 영문명칭]
                        " customer_url TEXT NOT NULL, " +   // [customer_url 대학교 web api url 주소]
                        " user_id TEXT NOT NULL, " + // [user_id] 로그인아이디
                        " home_url TEXT);" );  // [home_url]
        db.execSQL(sb.toString());
    }

    // 기존의 테이블 drop 후 테이블을 새로 만든다.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase throws away all saved universities and logins, because onCreate
        // drops both tables first.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Lower versions are handled the same way; without this override, SQLiteOpenHelper's
        // default onDowngrade throws and the database cannot be opened.
        onCreate(db);
    }

    /**
     * 대학교 리스트에서 대학코드에 해당하는 행 delete
     * @param customer_code : 대학코드
     * @return true : 삭제 실행. false : DB 객체 또는 대학코드 없음
     */
    public boolean deleteUserUnivData(SQLiteDatabase sqlDB, String customer_code) {
        // A null or empty code returns false before the database is touched.
        if( sqlDB == null || TextUtils.isEmpty(customer_code) ) {
            return false;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM " + USER_UNIV_LIST_TABLE + " WHERE ");
        sb.append("customer_code = ?");
        sb.append(";");

        // The code is bound as an argument rather than joined into the SQL text. True is returned
        // even if no row matched, and an SQL error reaches the caller as an exception.
        sqlDB.execSQL(sb.toString(), new Object[]{customer_code});

        return true;
    }

    /**
     * sqlite DB에 신규 row 삽입
     * @param sqlDB    	: DB와 연결된 객체
     * @param item    	: DB에 insert할 dataItem
     * @return  true 	: 변경성공  false : 변경 실패
     */
    public boolean insertUserUnivData(SQLiteDatabase sqlDB, UnivItemRegistUnivListItem item) {
        if( sqlDB==null || item==null ) {
            return false;
        }

        try {
            ContentValues v = new ContentValues();

            v.put("customer_code", item.customer_code);
            v.put("customer_name", item.customer_name);
            v.put("customer_ename", item.customer_ename);
            v.put("customer_url", item.customer_url);
            v.put("mobile_open_yn", item.mobile_open_yn);
            v.put("customer_contacts", item.customer_contacts);
            v.put("home_url", item.home_url);
            v.put("kakao_pf_yn", item.kakao_pf_yn);
            v.put("kakao_pf_url", item.kakao_pf_url);
            v.put("fingerprint_use_yn", item.fingerprint_use_yn);
            v.put("authcode_use_yn", item.authcode_use_yn);
            v.put("disable_virtual_beacon_mode_yn", item.disable_virtual_beacon_mode_yn);

            // insert returns -1 when SQLite rejects the row, for example a null customer_name
            // breaking NOT NULL, so that case reaches the final return false instead of the catch.
            long rowId = sqlDB.insert(USER_UNIV_LIST_TABLE, null, v);
            if (rowId != -1) {
                return true;
            }
        } catch (Exception e) {
            ULog.e("SQLite 데이터 Insert실패 : " + e.getMessage());
            return false;
        }
        return false;
    }

    public ArrayList<UnivItemRegistUnivListItem> getUnivDataFromSQLite(SQLiteDatabase sqlDB, Context ctx) {
        ArrayList<UnivItemRegistUnivListItem> list = new ArrayList<UnivItemRegistUnivListItem>();

        // Index 0 always holds a prompt entry with a null code and the localized label. For
        // example, two stored rows give a list of size 3, with real universities starting at index
        // 1.
        UnivItemRegistUnivListItem item = new UnivItemRegistUnivListItem();
        item.customer_code = null;
        item.customer_name = ctx.getString(R.string.select_a_customer);
        list.add(item);

        try {
            // No ORDER BY, so rows come in SQLite's default order; since _id is among the selected
            // columns, every stored row is distinct.
            Cursor c = sqlDB.rawQuery(String.format("SELECT DISTINCT * FROM %s ", USER_UNIV_LIST_TABLE), null);

            while (c.moveToNext()) {

                item = new UnivItemRegistUnivListItem();

                item.customer_code = c.getString(c.getColumnIndex("customer_code"));
                item.customer_name = c.getString(c.getColumnIndex("customer_name"));
                item.customer_ename = c.getString(c.getColumnIndex("customer_ename"));
                item.customer_url = c.getString(c.getColumnIndex("customer_url"));
                item.mobile_open_yn = c.getString(c.getColumnIndex("mobile_open_yn"));
                item.customer_contacts = c.getString(c.getColumnIndex("customer_contacts"));
                item.home_url = c.getString(c.getColumnIndex("home_url"));
                item.kakao_pf_yn = c.getString(c.getColumnIndex("kakao_pf_yn"));
                item.kakao_pf_url = c.getString(c.getColumnIndex("kakao_pf_url"));
                item.fingerprint_use_yn = c.getString(c.getColumnIndex("fingerprint_use_yn"));
                item.authcode_use_yn = c.getString(c.getColumnIndex("authcode_use_yn"));
                item.disable_virtual_beacon_mode_yn = c.getString(c.getColumnIndex("disable_virtual_beacon_mode_yn"));

                list.add(item);
            }

            if( c!=null ) {
                c.close();
            }

            // The caller's database is closed here, so the same handle must not be used
            // afterwards. On an exception this step is skipped and the list holds only what was
            // read before it.
            sqlDB.close();

        } catch (Exception e) {
            ULog.e("getUnivDataFromSQLite error : " + e.getMessage());
        }

        return list;
    }

    public ArrayList<SwitchingItem> getTokenDataFromSQLite(SQLiteDatabase sqlDB, Context ctx) {

        ArrayList<SwitchingItem> list = new ArrayList<SwitchingItem>();

        try {
            Cursor c = sqlDB.rawQuery(String.format("SELECT DISTINCT * FROM %s ", USER_TOKEN_LIST_TABLE), null);
            while (c.moveToNext()) {

                // Each row becomes a ProfSwitchingItem with type 0. Unlike the university list, no
                // prompt entry is added, so an empty table gives an empty list.
                ProfSwitchingItem item = new ProfSwitchingItem();
                item.type = 0;
                item.token = c.getString(c.getColumnIndex("token"));
                item.user_id = c.getString(c.getColumnIndex("user_id"));
                item.user_name = c.getString(c.getColumnIndex("user_name"));
                item.role = c.getString(c.getColumnIndex("role"));
                item.user_no = c.getString(c.getColumnIndex("user_no"));
                item.customer_code = c.getString(c.getColumnIndex("customer_code"));
                item.customer_name = c.getString(c.getColumnIndex("customer_name"));
                item.customer_ename = c.getString(c.getColumnIndex("customer_ename"));
                item.customer_url = c.getString(c.getColumnIndex("customer_url"));
                item.home_url = c.getString(c.getColumnIndex("home_url"));

                list.add(item);
            }

            if( c!=null ) {
                c.close();
            }

            // Closes the caller's database, as getUnivDataFromSQLite does.
            sqlDB.close();

        } catch (Exception e) {
            ULog.e("getUnivDataFromSQLite error : " + e.getMessage());
        }

        return list;
    }

    /**
     * sqlite DB에 로그인한 사용자의 토큰/정보 값 변경
     * @param sqlDB    	: DB와 연결된 객체
     * @param token    	: DB에 update할 token
     * @return  true 	: 변경성공  false : 변경 실패
     */
    public boolean updateTokenData(SQLiteDatabase sqlDB, String token) {
        if(sqlDB == null || CurrentUserData.getInstance() == null) {
            return false;
        }

        try {
            CurrentUserData userData = CurrentUserData.getInstance();

            /* user_token_list select    */
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM ");
            sb.append(USER_TOKEN_LIST_TABLE);
            sb.append(" WHERE customer_code = ?");
            sb.append(" AND user_no = ?");
            sb.append(";");

            Cursor c = sqlDB.rawQuery(sb.toString(), new String[]{
                    String.valueOf(userData.getCustomerCode()), String.valueOf(userData.getUserNo())});
            int matchingRowCount = c.getCount();

            c.close();
            // Exactly one match is updated in place. Zero matches, or duplicates left by earlier
            // writes, go to insertTokenData, which deletes all rows for the pair and writes one;
            // for example, two old rows end up as one.
            if (matchingRowCount == 1) {
                /* user_token_list update    */
                sb = new StringBuffer();
                sb.append("UPDATE ");
                sb.append(USER_TOKEN_LIST_TABLE);
                // Only the token comes from the argument; name, id, number and role come from
                // CurrentUserData. University name, English name, URL and home URL keep their
                // stored values.
                sb.append(" SET token = ?");
                sb.append(", user_name = ?");
                sb.append(", user_id = ?");
                sb.append(", user_no = ?");
                sb.append(", role = ?");
                sb.append(" WHERE customer_code = ?");
                sb.append(" AND user_no = ?");
                sb.append(";");

                sqlDB.execSQL(sb.toString(), new Object[]{
                        token,
                        userData.getUserName(),
                        userData.getUserId(),
                        userData.getUserNo(),
                        userData.getRole(),
                        userData.getCustomerCode(),
                        userData.getUserNo()});

                ULog.i( "SQLite 데이터 update성공");
            } else {
                return insertTokenData(sqlDB);
            }
            // Returns true once the update statement ran, without checking how many rows it
            // changed.
            return true;
        } catch (Exception e) {
            ULog.e("SQLite 데이터 update실패 : " + e.getMessage());
        }
        return false;
    }

    /**
     * sqlite DB에 로그인한 사용자의 토큰/정보 행추가
     * @param sqlDB    	: DB와 연결된 객체
     * @return  true 	: 변경성공  false : 변경 실패
     */
    public boolean insertTokenData(SQLiteDatabase sqlDB) {
        if( sqlDB==null || CurrentUserData.getInstance() == null ) {
            return false;
        }

        try {
            // Every value is read from the singleton at call time, so it must already hold the
            // logged-in user's data. Role is turned into its text form for storage.
            String token = CurrentUserData.getInstance().getToken();

            String user_name 		= CurrentUserData.getInstance().getUserName();
            String role 			= String.valueOf(CurrentUserData.getInstance().getRole());
            String user_no 			= CurrentUserData.getInstance().getUserNo();
            String customer_code	= CurrentUserData.getInstance().getCustomerCode();
            String customer_name	= CurrentUserData.getInstance().getCustomerName();
            String customer_ename 	= CurrentUserData.getInstance().getCustomerEName();
            String customer_url		= CurrentUserData.getInstance().getCustomerUrl();
            String home_url			= CurrentUserData.getInstance().getHomeUrl();
            String user_id = CurrentUserData.getInstance().getUserId();

            /* user_token_list select    */
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM ");
            sb.append(USER_TOKEN_LIST_TABLE);
            sb.append(" WHERE customer_code = ?");
            sb.append(" AND user_no = ?");
            sb.append(";");

            // customer_code and user_no are Strings, so String.valueOf turns a null into the text
            // "null"; that matches no real row, and the count is then 0.
            Cursor c = sqlDB.rawQuery(sb.toString(), new String[]{
                    String.valueOf(customer_code), String.valueOf(user_no)});
            int matchingRowCount = c.getCount();

            c.close();

            // Removing old rows first keeps one row per university code and user number.
            // deleteUserTokenData skips the delete when either value is empty, and the insert
            // below still runs.
            if (matchingRowCount != 0) {
                deleteUserTokenData(sqlDB, customer_code, user_no);
            }

            /* user_token_list insert */
            sb = new StringBuffer();
            // The only unique column is the generated _id, which isn't supplied, so this statement
            // adds a new row; the one-row-per-login rule rests on the delete above.
            sb.append("INSERT OR REPLACE INTO ");
            sb.append(USER_TOKEN_LIST_TABLE);
            sb.append("(token, user_name, role, user_no, customer_code, customer_name");
            sb.append(", customer_ename, customer_url, home_url, user_id");
            sb.append(") ");
            sb.append("values(");
            sb.append("?"); //token
            sb.append(",?"); //user_name
            sb.append(",?"); //role
            sb.append(",?");	//user_no
            sb.append(",?"); //customer_code
            sb.append(",?"); //customer_name
            sb.append(",?"); //customer_ename
            sb.append(",?"); //customer_url
            sb.append(",?"); //home_url
            sb.append(",?"); //user_id
            sb.append(");");

            // Bound values follow the column list order. A null in any listed column other than
            // home_url breaks NOT NULL and throws, and the catch turns that into false.
            sqlDB.execSQL(sb.toString(), new Object[]{
                    token, user_name, role, user_no, customer_code, customer_name,
                    customer_ename, customer_url, home_url, user_id});
            ULog.i("SQLite 데이터 Insert성공");

            return true;
        } catch (Exception e) {
            ULog.e("SQLite 데이터 Insert실패 : " + e.getMessage());
        }

        return false;
    }
    /**
     * 토큰정보 리스트에서 대학코드와 사용자번호에 해당하는 행 delete
     * @param customer_code	: 대학코드
     * @param user_no	: 사용자번호
     * @return true : 삭제 실행. false : DB 객체, 대학코드 또는 사용자번호 없음
     */
    public boolean deleteUserTokenData(SQLiteDatabase sqlDB, String customer_code, String user_no) {
        // Both values must be non-empty; otherwise nothing is deleted and false is returned.
        if( sqlDB == null || TextUtils.isEmpty(customer_code) || TextUtils.isEmpty(user_no)) {
            return false;
        }

        /* user_token_list delete    */
        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM " + USER_TOKEN_LIST_TABLE + " WHERE ");
        sb.append("customer_code = ? ");
        sb.append("AND user_no = ?");
        sb.append(";");

        // Both values are bound; true means the statement ran, even if it removed no rows.
        sqlDB.execSQL(sb.toString(), new Object[]{customer_code, user_no});

        return true;
    }

    /**
     * 대학교 리스트 전체 delete
     * @return true : 삭제 실행. false : DB 객체 없음
     */
    public boolean deleteAllUserUnivData(SQLiteDatabase sqlDB) {
        if( sqlDB == null ) {
            return false;
        }

        StringBuffer sb = new StringBuffer();
        // With no WHERE clause every university row is removed but the table stays; with
        // AUTOINCREMENT, new rows still get ids above any used before.
        sb.append("DELETE FROM " + USER_UNIV_LIST_TABLE);
        sb.append(";");

        sqlDB.execSQL(sb.toString());

        return true;
    }

    /**
     * 토큰정보 리스트 전체 delete
     * @return true : 삭제 실행. false : DB 객체 없음
     */
    public boolean deleteAllUserTokenData(SQLiteDatabase sqlDB) {
        if( sqlDB == null ) {
            return false;
        }

        StringBuffer sb = new StringBuffer();
        // Clears every saved login while keeping the table, so insertTokenData can write again
        // without onCreate running.
        sb.append("DELETE FROM " + USER_TOKEN_LIST_TABLE);
        sb.append(";");

        sqlDB.execSQL(sb.toString());

        return true;
    }
}
