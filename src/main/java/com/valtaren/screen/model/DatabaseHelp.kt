/*
 * Opens screen.db at schema version 1 through ORMLite, creating the cache_file_info table on first
 * open, and hands out one shared helper and its CacheFile DAO.
 */
package com.valtaren.screen.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

class DatabaseHelp private constructor(context: Context?) :
    OrmLiteSqliteOpenHelper(context, "screen.db", null, 1) {

    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TableUtils.createTableIfNotExists(connectionSource, CacheFile::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Renamed on the JVM because this typed overload would otherwise clash with the inherited
     * generic getDao after erasure.
     */
    @JvmName("getCacheFileDao")
    fun getDao(clazz: Class<CacheFile>): Dao<CacheFile, Int> = super.getDao(clazz)

    companion object {
        private var help: DatabaseHelp? = null
        private var app: Context? = null

        /** One instance per application (each Robolectric test starts a new one). */
        @JvmStatic
        @Synchronized
        fun getHelp(context: Context?): DatabaseHelp {
            // The helper is rebuilt only when the application context changes by identity; a null
            // context is stored too, so repeated null calls reuse the first helper.
            if (help == null || app !== context?.applicationContext) {
                app = context?.applicationContext
                help = DatabaseHelp(app)
            }
            return help!!
        }
    }
}
