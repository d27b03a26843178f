/*
 * Stores signed-in accounts in one SQLite table through a process-wide singleton that wraps
 * MySQLiteHelper. init(Context) must run before any other call, because every method uses the
 * helper it sets. save adds or updates a row by uid, and getAllUser and getFirst read rows
 * newest-first by utime. removeUser and resetPassword change rows by uid. Each call opens the
 * database, does its work and closes it, so no cursor or connection outlives a call.
 */
package com.telvonix.sdk.framework.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DbHelper {

    /**
     * Created when the class loads, but the helper inside stays null until init runs.
     */
    private static final DbHelper INSTANCE = new DbHelper();

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    private MySQLiteHelper mySQLiteHelper;

    private DbHelper() {
    }

    public void init(Context context) {
        mySQLiteHelper = new MySQLiteHelper(context);
    }

    public void save(UserData userData) {
        SQLiteDatabase database = mySQLiteHelper.getWritableDatabase();
        // The schema puts no unique constraint on uid, so this lookup is what keeps save from
        // adding a second row for the same account.
        Cursor cursor = database.query(
                MySQLiteHelper.TABLE_NAME,   //表名
                null,   //列名
                "uid = ?",   //where
                new String[]{userData.uid},   //where的参数
                null,   //分组
                null,   //分组之后的过滤
                null    //排序
        );

        long now = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("token", userData.token);
        contentValues.put("utime", now);
        // An existing row only gets a new token and utime, so its type, username, ctime and any
        // stored password are kept. A new row also records type, uid, username and ctime, with
        // ctime equal to utime. save never writes password, so it is null in a newly inserted row.
        if (cursor.moveToNext()) {
            database.update(MySQLiteHelper.TABLE_NAME,
                    contentValues,
                    "uid = ?",
                    new String[]{userData.uid});
        } else {
            contentValues.put("type", userData.type);
            contentValues.put("uid", userData.uid);
            contentValues.put("username", userData.username);
            contentValues.put("ctime", now);
            database.insert(MySQLiteHelper.TABLE_NAME, null, contentValues);
        }

        cursor.close();
        database.close();

    }

    public List<UserData> getAllUser() {
        // The row saved most recently comes first.
        String sql = "select * from " + MySQLiteHelper.TABLE_NAME + " order by utime desc";

        SQLiteDatabase database = mySQLiteHelper.getReadableDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        List<UserData> dataList = new ArrayList<>();

        while (cursor.moveToNext()) {
            // getString returns null for a NULL column, so password comes back null for rows that
            // resetPassword has never updated.
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            dataList.add(new UserData(uid, token, type, username, password));
        }

        cursor.close();
        database.close();

        return dataList;
    }

    public UserData getFirst() {
        // Takes the same ordering with limit 1 to give the most recently saved account, or null
        // when the table is empty.
        String sql = "select * from " + MySQLiteHelper.TABLE_NAME + " order by utime desc limit 1";

        SQLiteDatabase database = mySQLiteHelper.getReadableDatabase();

        Cursor cursor = database.rawQuery(sql, null);

        UserData data = null;

        if (cursor.moveToFirst()) {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            data = new UserData(uid, token, type, username, password);
        }

        cursor.close();
        database.close();

        return data;
    }

    public void removeUser(UserData userData) {
        SQLiteDatabase database = mySQLiteHelper.getWritableDatabase();
        // Deletes every row with this uid, and does nothing if there is none.
        database.delete(MySQLiteHelper.TABLE_NAME, "uid = ?", new String[]{userData.uid});
        database.close();
    }

    public void removeUser(String userId) {
        SQLiteDatabase database = mySQLiteHelper.getWritableDatabase();
        database.delete(MySQLiteHelper.TABLE_NAME, "uid = ?", new String[]{userId});
        database.close();
    }

    public void resetPassword(String uid, String password) {
        SQLiteDatabase database = mySQLiteHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Clears the token and replaces the password in one update. If the uid is not stored, no
        // row changes.
        contentValues.put("token", "");
        contentValues.put("password", hash(password));
        database.update(MySQLiteHelper.TABLE_NAME,
                contentValues,
                "uid = ?",
                new String[]{uid});
        database.close();
    }

    /**
     * The password is kept only as a salted one-way hash ("salt:hash", PBKDF2, Base64): nothing reads
     * it back to sign in, and login sends what the user types.
     */
    private static String hash(String password) {
        try {
            // A new salt for each call means two calls with the same password give different
            // strings.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // 10000 iterations with a 256-bit key give 32 bytes. Together with the 16-byte salt,
            // that Base64-encodes to 24 + 1 + 44 = 69 characters.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
