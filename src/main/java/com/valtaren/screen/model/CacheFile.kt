/*
 * Maps one row of cache_file_info through ORMLite; the database fills in id on insert, and time is
 * stored as plain text.
 */
package com.valtaren.screen.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A saved image (type 0) or video (type 1) shown in the history. */
@DatabaseTable(tableName = "cache_file_info")
class CacheFile {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var filePath: String? = null

    @DatabaseField
    var time: String? = null

    @DatabaseField
    var type: Int = 0
}
