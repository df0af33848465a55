/*
 * Thin access to cache_file_info over the shared helper's DAO: insert, delete by id, and read
 * every row.
 */
package com.valtaren.screen.model

import android.content.Context

class CacheFileDao(context: Context?) {
    private val dao = DatabaseHelp.getHelp(context).getDao(CacheFile::class.java)

    fun add(file: CacheFile) {
        dao.create(file)
    }

    fun delete(file: CacheFile?) {
        dao.delete(file)
    }

    fun queryForAll(): MutableList<CacheFile> = dao.queryForAll()
}
