/*
 * Stores id and content string pairs in one SQLite table per client, inside a database file that
 * all instances share. The constructor builds the table name, makes sure the table exists, then
 * starts one background thread. Puts, deletes, clears and id listings are posted to that thread,
 * so they run one at a time in posting order. Content lookups run at once on the caller's thread.
 * Since id is the primary key, a write replaces any row with the same id.
 */
package com.mineza.xiaoyue.cache.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.HandlerThread
import com.veltetia.util.Debug
import com.avos.avoscloud.AVUtils

class CacheDatabase(context: Context, clientId: String, tableName: String) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION), CacheStore {

    /**
     * 读线程
     */
    private val readThread = HandlerThread("IMDatabaseHelperReadThread")
    /**
     * Bound to readThread's looper in init. Despite the thread's name, it also runs every posted
     * write, so an id listing posted after a put sees that put's rows.
     */
    private val handler: Handler
    /**
     * 表名
     */
    private val tableName: String

    /**
     * Only onUpgrade reads this. While it is true, a version bump drops this instance's table and
     * recreates it empty.
     */
    private var dropOnUpgrade: Boolean = true

    init {
        // Adding the md5 of clientId gives each client its own table: a name such as "msg" becomes
        // "msg_" plus the hash. This must be set before createTable below, which formats it into
        // the SQL.
        this.tableName = tableName + "_" + AVUtils.md5(clientId)
        Debug.out("初始化数据库 ---> " + this.tableName)

        // onCreate only runs when the database file is first made, so later tables in the same
        // file would never be created without this step. IF NOT EXISTS makes it harmless when
        // onCreate has already built the table.
        createTable()

        // The thread must be running before the Handler is built, because its looper only exists
        // once the thread starts.
        readThread.start()
        handler = Handler(readThread.looper)
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase?) {
        sqLiteDatabase?.let {
            val sql = String.format(CREATE_TABLE_SQL, tableName)
            it.execSQL(sql)
        }
    }

    /**
     * SQLiteOpenHelper calls this only when DB_VERSION is raised above the stored version, and it
     * drops and recreates only the table of the instance that opens the file.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (dropOnUpgrade) {
            sqLiteDatabase?.execSQL(String.format(DROP_TABLE_SQL, tableName))
            onCreate(sqLiteDatabase)
        }
    }

    private fun createTable() {
        // 创建table
        val sql = String.format(CREATE_TABLE_SQL, tableName)
        writableDatabase.execSQL(sql)
    }

    /**
     * Returns every id in the table in SQLite's row order, or an empty list when the table has no
     * rows.
     */
    private fun queryIds(): List<String> {
        // 构建sql
        val sb = StringBuilder()
        sb.append("SELECT ")
        sb.append(ID_COLUMN)
        sb.append(" FROM ").append(tableName)
        // 查询
        val cursor = readableDatabase.rawQuery(sb.toString(), null)

        // 分析查询结果
        val result = arrayListOf<String>()
        while (cursor.moveToNext()) {
            // 通过列名获取列索引
            result.add(cursor.getString(cursor.getColumnIndex(ID_COLUMN)))
        }
        cursor.close()
        return result
    }

    /**
     * 查询指定id的content, ids为空时查询全部;
     */
    private fun queryContents(ids: List<String>?): List<String> {
        // 构建sql
        val sb = StringBuilder()
        sb.append("SELECT * FROM ").append(tableName)
        // With null or empty ids, no WHERE clause is added and every row's content is returned.
        // Each quote is doubled before joining, so ids a and b'c give WHERE id in ('a','b''c').
        if (ids != null && ids.isNotEmpty()) {
            // 单引号转义
            sb.append(" WHERE ").append(ID_COLUMN)
                    .append(" in ('").append(ids.map { it.replace("'", "''") }.reduce { acc, s -> "$acc','" + s }).append("')")
        }

        // 查询
        val cursor = readableDatabase.rawQuery(sb.toString(), null)
        // 构造空数据
        val result = arrayListOf<String>()
        // 分析查询结果
        while (cursor.moveToNext()) {
            // 通过列名获取列索引
            result.add(cursor.getString(cursor.getColumnIndex(CONTENT_COLUMN)))
        }
        cursor.close()
        return result
    }

    /**
     * 更新记录, 以replace的方式进行覆盖;
     *
     * @param ids id列表
     * @param contents 内容列表
     */
    private fun insertRows(ids: List<String>, contents: List<String>) {
        // This only logs a mismatch; put has already refused lists of unequal size before posting
        // here.
        if (ids.size != contents.size) {
            Debug.error("ids.size is not equal to values.size")
        }
        // 开启事务
        writableDatabase.beginTransaction()
        // 循环写入记录
        val len = contents.size
        for (i in 0 until len) {
            // Because id is the primary key, CONFLICT_REPLACE below overwrites the content of an
            // existing id instead of failing.
            val values = ContentValues()
            values.put(ID_COLUMN, ids[i])
            values.put(CONTENT_COLUMN, contents[i])

            // 更新
            writableDatabase.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        // 设置事务标志为成功，当结束事务时就会提交事务
        writableDatabase.setTransactionSuccessful()
        // 结束事务
        writableDatabase.endTransaction()
    }

    /**
     * 删除指定id的记录
     *
     * @param ids
     */
    private fun deleteRows(ids: List<String>) {
        // An empty list is skipped; otherwise the ids are quoted and escaped the same way as in
        // queryContents.
        ids.run {
            if (this.isNotEmpty()) {
                // 单引号转义
                writableDatabase.delete(tableName, ID_COLUMN + " in ('" + this.map { it.replace("'", "''") }.reduce { acc, s -> "$acc','" + s } + "')", null)
                Debug.out("数据库删除成功 ----------------->")
            }
        }
    }

    /**
     * 清空表
     */
    private fun clearRows() {
        // A null where clause removes every row but keeps the table.
        writableDatabase.delete(tableName, null, null)
        Debug.out("清空数据表成功 ----------------->")
    }


    /**
     * With a null callback nothing is posted; otherwise the result arrives on the read thread, not
     * the caller's thread.
     */
    override fun getAllIds(callback: ListCallback?) {
        callback?.run {
            handler.post { this.onResult(queryIds()) }
        }
    }

    override fun getAllIdsAsync(callback: (List<String>?) -> Unit) {
        handler.post { callback(queryIds()) }
    }

    /**
     * Queries at once on the caller's thread, so a put still waiting on handler may not be visible
     * yet. Null or empty ids give onResult(null) rather than all contents.
     */
    override fun getContents(ids: List<String>?, callback: ListCallback?) {
        callback?.run {
            if (!ids.isNullOrEmpty()) {
                this.onResult(queryContents(ids))
            } else {
                this.onResult(null)
            }
        }
    }

    override fun getContentsAsync(ids: List<String>?, callback: (List<String>?) -> Unit) {
        if (!ids.isNullOrEmpty()) {
            callback(queryContents(ids))
        } else {
            callback(null)
        }
    }

    /**
     * Blank ids, and null or empty values, are dropped without notice.
     */
    override fun putSingle(id: String?, value: String?) {
        if (!id.isNullOrBlank() && !value.isNullOrEmpty()) {
            put(listOf(id), listOf(value))
        }
    }

    override fun put(ids: List<String>?, values: List<String>?) {
        if (ids == null || values == null) return
        // Lists of unequal size are ignored as a whole, and nothing is written.
        if (ids.size == values.size) {
            handler.post { insertRows(ids, values) }
        }
    }

    override fun deleteSingle(id: String?) {
        if (!id.isNullOrBlank()) {
            delete(listOf(id))
        }
    }

    override fun delete(ids: List<String>?) {
        if (ids.isNullOrEmpty()) return
        handler.post { deleteRows(ids) }
    }

    /**
     * Queued like the other writes, so rows put before this call are written first and then
     * removed.
     */
    override fun clear() {
        handler.post { clearRows() }
    }

    companion object {
        private const val DB_NAME = "XiaoYue_DB"
        private const val DB_VERSION = 1

        private const val ID_COLUMN = "id"

        private const val CONTENT_COLUMN = "content"
        // 创建table sql
        private const val CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s(" + ID_COLUMN + " TEXT PRIMARY KEY NOT NULL, " + CONTENT_COLUMN + " TEXT )"
        /**
         * The %s in both templates is filled with the per-client table name through String.format.
         */
        private const val DROP_TABLE_SQL = "DROP TABLE IF EXISTS %s"
    }
}
