/*
 * Opens the SDK's SQLite database at an absolute path in a ppsdk folder under the app's files
 * directory. It creates the user table the first time that file is made. The path is worked out
 * inside the constructor call, which also fills the static DB_ROOT_PATH and DB_PATH, so those hold
 * values only after the first PPDBHelper is built.
 */
package com.obviza.ppsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obviza.sdk.LogUtil;

import java.io.File;

public class PPDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME_USER = "user";

    public static final String DB_NAME = "pp_user.db";

    private static String DB_ROOT_PATH;

    public static String DB_PATH;

    /**
     * Raising this makes existing files go through onUpgrade instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    public PPDBHelper(Context context) {
        // getMyDatabaseName is static because it runs as a super argument, before the instance
        // exists; an absolute name makes SQLiteOpenHelper use that file rather than its default
        // databases folder.
        super(context, getMyDatabaseName(context), null, DB_VERSION);
    }


    private static String getMyDatabaseName(Context context) {

        DB_ROOT_PATH = context.getFilesDir() + File.separator + "ppsdk";
        //Creating the root directory, if it doesn't exist
        File myDataPath = new File(DB_ROOT_PATH);
        if (!myDataPath.exists()) {
            // SQLite does not create missing parent folders, so this folder must exist before the
            // helper opens the file.
            myDataPath.mkdirs();
        }

        DB_PATH = DB_ROOT_PATH + File.separator + DB_NAME;

        return DB_PATH;

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d("PPDBHelper onCreate");

        /**
         * 创建user表
         * id：自增
         * user_account:用户帐号
         * password:密码
         * sessionid:登录凭证，下次登录用于核验
         * time:记录登录时的时间戳，用于排序
         */
        db.execSQL("create table if not exists "+TABLE_NAME_USER+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, userid varchar(11) not null, user_account varchar(32) not null , password varchar(32) not null, sessionid varchar(32), time int not null, isuse int(2) not null);");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("PPDBHelper onUpgrade");
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
