/*
 * Keeps a local SQLite copy of the signed-in user's profile, chat rooms, a replaceable list of
 * chat room options, chat messages and per-room notification marker rows. Every public method
 * opens the writable or readable database, runs its statements, and closes the database before
 * returning, so no cursor or connection outlives a call. The tables share the column-name
 * constants in the companion. The chat_room and chat_notifications tables are linked only by
 * chatRoomId: the room list getter joins them to flag rooms that have marker rows, and the
 * notification methods add and clear those rows. The batch writers run their insert loops inside
 * one transaction, so each loop commits as a unit.
 */
package co.evdator.parinde.util.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import co.evdator.parinde.util.api.Pojo

/**
 * SQLiteOpenHelper creates the tables lazily on the first writableDatabase or readableDatabase
 * access. It calls onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
class DBOpenHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Column constants are reused across tables. For example, COLUMN_ID is the autoincrement key
     * of every table, and COLUMN_USER_ID appears in the user, room, option and message tables with
     * each table's own meaning.
     */
    companion object {
        /**
         * Raising this number makes the next open run onUpgrade, which drops every table and
         * rebuilds it empty.
         */
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "parinde.db"

        /**
         * The local row key in every table. In chat_messages it is also the id that
         * updateChatMessage matches, and it sets the order used by getChatMessages.
         */
        const val COLUMN_ID = "id"
        /**
         * In the chat room tables this column stores the room's ids field, not a single user's id.
         */
        const val COLUMN_USER_ID = "userUserId"
        const val COLUMN_CHAT_ROOM_ID = "chatRoomId"
        const val COLUMN_MESSAGE_ID = "messageId"
        const val COLUMN_MESSAGE_TIME = "messageTime"
        const val COLUMN_UNIQUE_ID = "userUniqueId"
        const val COLUMN_FIRST_NAME = "firstName"
        const val COLUMN_LAST_NAME = "lastName"
        const val COLUMN_MOBILE = "mobile"
        const val COLUMN_PROFILE_IMAGE = "profileImage"
        const val COLUMN_CITY = "city"
        const val COLUMN_CURRENTLY_PURSUING = "currentlyPursuing"
        const val COLUMN_EDUCATION_AT_DMSCH = "educationAtDMSCH"
        const val COLUMN_BATCH = "batch"
        const val COLUMN_ABOUT = "about"
        const val COLUMN_HIGHEST_EDUCATION = "highestEducation"
        const val COLUMN_WORKING_STATUS = "workingStatus"
        const val COLUMN_WALLET_POINTS = "walletPoints"
        const val COLUMN_COLLEGE_ID = "collegeId"
        const val COLUMN_COLLEGE_NAME = "collegeName"
        const val COLUMN_REGISTERED_AT = "registeredAt"

        const val COLUMN_NAME = "userName"
        const val COLUMN_SPECIALITY = "speciality"
        const val COLUMN_MSG_TIME = "msgTime"
        const val COLUMN_MSG_COUNT = "msgCount"
        const val COLUMN_LAST_MSG = "lastMsg"
        const val COLUMN_MESSAGE_TYPE = "messageType"
        const val COLUMN_SENT_STATUS = "sentStatus"
        const val COLUMN_MESSAGE = "message"

        /**
         * Both room tables hold Pojo.ChatRoom rows. Only chat_room makes chatRoomId UNIQUE, which
         * is what lets replace() deduplicate rooms.
         */
        const val TABLE_CHAT_ROOM = "chat_room"
        const val TABLE_CHAT_ROOM_OPTIONS = "chat_room_options"
        const val TABLE_CHAT_MESSAGES = "chat_messages"

        /**
         * Holds one marker row per pending notification, with only a room id. Repeated inserts for
         * the same room add more rows.
         */
        const val TABLE_CHAT_NOTIFICATIONS = "chat_notifications"

        const val TABLE_USER = "user"
    }

    /**
     * Runs once when the database file has no tables yet. All fields except the row key are TEXT,
     * so counts, times and statuses are stored and compared as strings.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        val table = ("CREATE TABLE " + TABLE_USER + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USER_ID + " TEXT," + COLUMN_UNIQUE_ID + " TEXT,"
                + COLUMN_FIRST_NAME + " TEXT," + COLUMN_LAST_NAME + " TEXT," + COLUMN_PROFILE_IMAGE + " TEXT,"
                + COLUMN_MOBILE + " TEXT," + COLUMN_CITY + " TEXT," + COLUMN_CURRENTLY_PURSUING + " TEXT,"
                + COLUMN_EDUCATION_AT_DMSCH + " TEXT," + COLUMN_BATCH + " TEXT," + COLUMN_ABOUT + " TEXT,"
                + COLUMN_HIGHEST_EDUCATION + " TEXT," + COLUMN_WORKING_STATUS + " TEXT," + COLUMN_WALLET_POINTS + " TEXT,"
                + COLUMN_COLLEGE_ID + " TEXT," + COLUMN_COLLEGE_NAME + " TEXT,"
                + COLUMN_REGISTERED_AT + " TEXT" + ")")
        sqLiteDatabase.execSQL(table)

        // The UNIQUE chatRoomId is the conflict key for replace() in addChatRoom and addChatRooms.
        // Storing a room whose id already exists deletes the old row and inserts a new one with a
        // fresh autoincrement id.
        val createChatRoomTable = ("CREATE TABLE " + TABLE_CHAT_ROOM + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USER_ID + " TEXT,"
                + COLUMN_NAME + " TEXT,"
                + COLUMN_PROFILE_IMAGE + " TEXT,"
                + COLUMN_SPECIALITY + " TEXT,"
                + COLUMN_CHAT_ROOM_ID + " TEXT UNIQUE,"
                + COLUMN_MSG_TIME + " TEXT,"
                + COLUMN_MSG_COUNT + " TEXT,"
                + COLUMN_LAST_MSG + " TEXT"
                + ")")
        sqLiteDatabase.execSQL(createChatRoomTable)

        // This table has no UNIQUE column. Duplicates are avoided only because addChatRoomOptions
        // deletes all rows before inserting.
        val createChatRoomOptions = ("CREATE TABLE " + TABLE_CHAT_ROOM_OPTIONS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_USER_ID + " TEXT,"
                + COLUMN_NAME + " TEXT,"
                + COLUMN_PROFILE_IMAGE + " TEXT,"
                + COLUMN_SPECIALITY + " TEXT,"
                + COLUMN_CHAT_ROOM_ID + " TEXT,"
                + COLUMN_MSG_COUNT + " TEXT,"
                + COLUMN_LAST_MSG + " TEXT"
                + ")")
        sqLiteDatabase.execSQL(createChatRoomOptions)

        // The UNIQUE messageId lets replace() in addChatMessages overwrite a known message. Under
        // SQLite rules, NULL values never conflict, so rows without a messageId are always added
        // as new rows.
        val createChatMessageTable = ("CREATE TABLE " + TABLE_CHAT_MESSAGES + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_MESSAGE_ID + " TEXT UNIQUE,"
                + COLUMN_CHAT_ROOM_ID + " TEXT,"
                + COLUMN_USER_ID + " TEXT,"
                + COLUMN_NAME + " TEXT,"
                + COLUMN_PROFILE_IMAGE + " TEXT,"
                + COLUMN_MESSAGE + " TEXT,"
                + COLUMN_MESSAGE_TYPE + " TEXT,"
                + COLUMN_MESSAGE_TIME + " TEXT,"
                + COLUMN_SENT_STATUS + " TEXT"
                + ")")
        sqLiteDatabase.execSQL(createChatMessageTable)

        // Only the room id is stored. getChatNotificationCount counts these rows, and the
        // chatRooms join tests whether any row exists.
        val createNotificationsTable = ("CREATE TABLE " + TABLE_CHAT_NOTIFICATIONS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_CHAT_ROOM_ID + " TEXT"
                + ")")
        sqLiteDatabase.execSQL(createNotificationsTable)
    }

    /**
     * This upgrade keeps no data. Every table is dropped, including the stored user and all
     * messages, and then recreated through onCreate.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $TABLE_USER")
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $TABLE_CHAT_ROOM")
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $TABLE_CHAT_ROOM_OPTIONS")
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $TABLE_CHAT_MESSAGES")
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $TABLE_CHAT_NOTIFICATIONS")
        onCreate(sqLiteDatabase)
    }

    /*
    ---------------------------------------------------------------------------------------------------------------------
    Functions for User table
    ---------------------------------------------------------------------------------------------------------------------
    */
    fun addUser(user: Pojo.UserData) {
        // Builds a new row from the profile. The table is not cleared first, so calling this twice
        // leaves two user rows, and the user getter returns whichever row the query yields first.
        val values = ContentValues()
        values.put(COLUMN_USER_ID, user.id)
        values.put(COLUMN_UNIQUE_ID, user.userUniqueId)
        values.put(COLUMN_FIRST_NAME, user.firstName)
        values.put(COLUMN_LAST_NAME, user.lastName)
        values.put(COLUMN_PROFILE_IMAGE, user.profileImage)
        values.put(COLUMN_MOBILE, user.mobile)
        values.put(COLUMN_CITY, user.city)
        values.put(COLUMN_CURRENTLY_PURSUING, user.currentlyPursuing)
        values.put(COLUMN_EDUCATION_AT_DMSCH, user.educationAtDMSCH)
        values.put(COLUMN_BATCH, user.batch)
        values.put(COLUMN_ABOUT, user.about)
        values.put(COLUMN_HIGHEST_EDUCATION, user.highestEducation)
        values.put(COLUMN_WORKING_STATUS, user.workingStatus)
        values.put(COLUMN_WALLET_POINTS, user.walletPoints)
        values.put(COLUMN_COLLEGE_ID, user.collegeId)
        values.put(COLUMN_COLLEGE_NAME, user.collegeName)
        values.put(COLUMN_REGISTERED_AT, user.createdAt)
        val db = this.writableDatabase
        // insert() returns -1 on failure rather than throwing. The result is ignored here.
        db.insert(TABLE_USER, null, values)
        db.close()
    }

    /**
     * Overwrites the profile fields in place, without inserting a row. College id and college name
     * are not written, so those columns keep their earlier values.
     */
    fun updateUser(user: Pojo.UserData) {
        val values = ContentValues()
        values.put(COLUMN_USER_ID, user.id)
        values.put(COLUMN_UNIQUE_ID, user.userUniqueId)
        values.put(COLUMN_FIRST_NAME, user.firstName)
        values.put(COLUMN_LAST_NAME, user.lastName)
        values.put(COLUMN_PROFILE_IMAGE, user.profileImage)
        values.put(COLUMN_MOBILE, user.mobile)
        values.put(COLUMN_CITY, user.city)
        values.put(COLUMN_CURRENTLY_PURSUING, user.currentlyPursuing)
        values.put(COLUMN_EDUCATION_AT_DMSCH, user.educationAtDMSCH)
        values.put(COLUMN_BATCH, user.batch)
        values.put(COLUMN_ABOUT, user.about)
        values.put(COLUMN_HIGHEST_EDUCATION, user.highestEducation)
        values.put(COLUMN_WORKING_STATUS, user.workingStatus)
        values.put(COLUMN_WALLET_POINTS, user.walletPoints)
        values.put(COLUMN_REGISTERED_AT, user.createdAt)
        val db = this.writableDatabase
        // A null where-clause applies the update to every row in the user table. When the table is
        // empty, nothing changes, because no row is inserted.
        db.update(TABLE_USER, values, null, null)
        db.close()
    }

    /**
     * Reads back the user row stored by addUser. A new UserData is built on every access, so
     * callers get a fresh object each time.
     */
    val user: Pojo.UserData get() {
        val user = Pojo.UserData()
        val db = this.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_USER", null)
        // When the table is empty, the returned object keeps its default field values.
        if (cursor.moveToFirst()) {
            user.id = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID))
            user.userUniqueId = cursor.getString(cursor.getColumnIndex(COLUMN_UNIQUE_ID))
            user.firstName = cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME))
            user.lastName = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME))
            user.profileImage = cursor.getString(cursor.getColumnIndex(COLUMN_PROFILE_IMAGE))
            user.mobile = cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE))
            user.city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY))
            user.currentlyPursuing = cursor.getString(cursor.getColumnIndex(COLUMN_CURRENTLY_PURSUING))
            user.educationAtDMSCH = cursor.getString(cursor.getColumnIndex(COLUMN_EDUCATION_AT_DMSCH))
            user.batch = cursor.getString(cursor.getColumnIndex(COLUMN_BATCH))
            user.about = cursor.getString(cursor.getColumnIndex(COLUMN_ABOUT))
            user.highestEducation = cursor.getString(cursor.getColumnIndex(COLUMN_HIGHEST_EDUCATION))
            user.workingStatus = cursor.getString(cursor.getColumnIndex(COLUMN_WORKING_STATUS))
            user.walletPoints = cursor.getString(cursor.getColumnIndex(COLUMN_WALLET_POINTS))
            user.collegeId = cursor.getString(cursor.getColumnIndex(COLUMN_COLLEGE_ID))
            user.collegeName = cursor.getString(cursor.getColumnIndex(COLUMN_COLLEGE_NAME))
            user.createdAt = cursor.getString(cursor.getColumnIndex(COLUMN_REGISTERED_AT))
        }
        cursor.close()
        db.close()
        return user
    }

    /*
   ---------------------------------------------------------------------------------------------------------------------
   Functions for Chat Room table
   ---------------------------------------------------------------------------------------------------------------------
   */
    fun addChatRoom(chatRoom: Pojo.ChatRoom) {
        // Unlike addChatRooms, this writes a single room in its own implicit transaction.
        val values = ContentValues()
        values.put(COLUMN_USER_ID, chatRoom.ids)
        values.put(COLUMN_NAME, chatRoom.name)
        values.put(COLUMN_PROFILE_IMAGE, chatRoom.profileImage)
        values.put(COLUMN_SPECIALITY, chatRoom.speciality)
        values.put(COLUMN_CHAT_ROOM_ID, chatRoom.chatRoomId)
        values.put(COLUMN_MSG_TIME, chatRoom.msgTime)
        values.put(COLUMN_MSG_COUNT, chatRoom.msgCount)
        values.put(COLUMN_LAST_MSG, chatRoom.lastMsg)
        val db = this.writableDatabase
        // replace() resolves conflicts on the UNIQUE chatRoomId. Saving room "42" twice leaves one
        // row, holding the newer values under a new id.
        db.replace(TABLE_CHAT_ROOM, null, values)
        db.close()
    }

    /**
     * @param chatRooms :                   Array list of chat rooms to insert or replace
     */
    fun addChatRooms(chatRooms: ArrayList<Pojo.ChatRoom>) {
        // Stores a list of rooms in one transaction, so a large sync pays for a single commit
        // instead of one per row.
        val sqLiteDatabase = this.writableDatabase
        sqLiteDatabase.beginTransaction()
        // One ContentValues is reused for every room. Each pass sets all eight columns, so no
        // value from the previous room carries over.
        val cv = ContentValues()

        try {
            for (chatRoom in chatRooms) {
                cv.put(COLUMN_USER_ID, chatRoom.ids)
                cv.put(COLUMN_NAME, chatRoom.name)
                cv.put(COLUMN_PROFILE_IMAGE, chatRoom.profileImage)
                cv.put(COLUMN_SPECIALITY, chatRoom.speciality)
                cv.put(COLUMN_CHAT_ROOM_ID, chatRoom.chatRoomId)
                cv.put(COLUMN_MSG_TIME, chatRoom.msgTime)
                cv.put(COLUMN_MSG_COUNT, chatRoom.msgCount)
                cv.put(COLUMN_LAST_MSG, chatRoom.lastMsg)
                // If replace() hits an error, it returns -1 and the loop continues. Only an
                // exception skips setTransactionSuccessful.
                sqLiteDatabase.replace(TABLE_CHAT_ROOM, null, cv)
            }
            // Without this call, endTransaction rolls back every room written in the loop.
            sqLiteDatabase.setTransactionSuccessful()
        } finally {
            // The finally block ends the transaction and closes the database even when the loop
            // throws. The exception still reaches the caller, and the writes are rolled back.
            sqLiteDatabase.endTransaction()
            sqLiteDatabase.close() // closing connection
        }
    }

    /**
     * Get chat rooms from database, newest message first, with a read flag
     * set when the room has pending notifications
     *
     * @return Array list of all retrieved data
     */
    val chatRooms: ArrayList<Pojo.ChatRoom> get() {
        // Builds the room list shown to callers, newest msgTime first.
        val rooms = ArrayList<Pojo.ChatRoom>()
        // The LEFT JOIN keeps rooms that have no marker rows; for those, cn.chatRoomId is NULL and
        // read is '0'. A room with three marker rows joins three times, with identical columns and
        // read '1'. DISTINCT, which covers the whole select list, collapses those into one row.
        // msgTime is sorted as text, so the order is only chronological when all times share one
        // format and width.
        val selectQuery = "select DISTINCT(cr." + COLUMN_CHAT_ROOM_ID + ") as d_cr, cr.*, CASE WHEN cn." + COLUMN_CHAT_ROOM_ID + " IS NULL THEN '0' ELSE '1' END as read from " + TABLE_CHAT_ROOM + " cr LEFT JOIN " + TABLE_CHAT_NOTIFICATIONS + " cn ON cr." + COLUMN_CHAT_ROOM_ID + " = cn." + COLUMN_CHAT_ROOM_ID + " ORDER BY cr." + COLUMN_MSG_TIME + " DESC"
        val sqLiteDatabase = this.readableDatabase
        // ------ retrieving all records in table-------
        val c = sqLiteDatabase.rawQuery(selectQuery, null)
        // moveToFirst returns false when no rows exist, and the empty list is returned.
        if (c.moveToFirst()) {
            do {
                val chatRoom = Pojo.ChatRoom()
                chatRoom.id = c.getString(c.getColumnIndex(COLUMN_ID))
                chatRoom.ids = c.getString(c.getColumnIndex(COLUMN_USER_ID))
                chatRoom.name = c.getString(c.getColumnIndex(COLUMN_NAME))
                chatRoom.profileImage = c.getString(c.getColumnIndex(COLUMN_PROFILE_IMAGE))
                chatRoom.speciality = c.getString(c.getColumnIndex(COLUMN_SPECIALITY))
                chatRoom.chatRoomId = c.getString(c.getColumnIndex(COLUMN_CHAT_ROOM_ID))
                chatRoom.msgTime = c.getString(c.getColumnIndex(COLUMN_MSG_TIME))
                chatRoom.msgCount = c.getString(c.getColumnIndex(COLUMN_MSG_COUNT))
                // read is the computed alias from the query, not a stored column. It is '1' when
                // the room has at least one notification row.
                chatRoom.read = c.getString(c.getColumnIndex("read"))
                rooms.add(chatRoom)
            } while (c.moveToNext())
        }
        c.close()
        // Closing here means the next call opens the database again through the helper.
        sqLiteDatabase.close()

        return rooms
    }

    /**
     * Returns how many marker rows addChatNotifications has stored for the room. It returns 0 when
     * there are none.
     */
    fun getChatNotificationCount(chatRoomId: String): Int {
        var count = 0
        // COUNT(*) always yields exactly one row, so the loop below runs once. The room id is
        // bound as an argument rather than joined into the SQL text.
        val selectQuery = "select COUNT(*) AS TOTAL_COUNT FROM $TABLE_CHAT_NOTIFICATIONS WHERE $COLUMN_CHAT_ROOM_ID = ?"
        val sqLiteDatabase = this.readableDatabase
        val c = sqLiteDatabase.rawQuery(selectQuery, arrayOf(chatRoomId))
        if (c.moveToFirst()) {
            do {
                count = c.getInt(c.getColumnIndex("TOTAL_COUNT"))
            } while (c.moveToNext())
        }
        c.close()
        sqLiteDatabase.close()

        return count
    }

    /*
  ---------------------------------------------------------------------------------------------------------------------
  Functions for Chat Room Options table
  ---------------------------------------------------------------------------------------------------------------------
  */
    fun addChatRoomOptions(chatRoomsOptions: ArrayList<Pojo.ChatRoom>) {
        // Replaces the whole options list with the given one. An empty list leaves the table
        // empty.
        val sqLiteDatabase = this.writableDatabase
        // This delete runs before beginTransaction, so it is committed even if the inserts that
        // follow fail.
        sqLiteDatabase.delete(TABLE_CHAT_ROOM_OPTIONS, null, null)
        sqLiteDatabase.beginTransaction()
        val cv = ContentValues()

        try {
            for (chatRoom in chatRoomsOptions) {
                cv.put(COLUMN_USER_ID, chatRoom.ids)
                cv.put(COLUMN_NAME, chatRoom.name)
                cv.put(COLUMN_PROFILE_IMAGE, chatRoom.profileImage)
                cv.put(COLUMN_SPECIALITY, chatRoom.speciality)
                // Only four columns are written, so chatRoomId and msgCount stay NULL in every
                // option row. getChatRoomOptions maps those NULLs to empty strings.
                sqLiteDatabase.insert(TABLE_CHAT_ROOM_OPTIONS, null, cv)
            }
            sqLiteDatabase.setTransactionSuccessful()
        } finally {
            sqLiteDatabase.endTransaction()
            sqLiteDatabase.close() // closing connection
        }
    }

    /**
     * Rows come back in the table's natural order, with no ORDER BY.
     */
    fun getChatRoomOptions(): ArrayList<Pojo.ChatRoom> {
        val chatRoomOptions = ArrayList<Pojo.ChatRoom>()
        val selectQuery = "SELECT * FROM $TABLE_CHAT_ROOM_OPTIONS"
        val sqLiteDatabase = this.readableDatabase
        // ------ retrieving all records in table-------
        val c = sqLiteDatabase.rawQuery(selectQuery, null)
        if (c.moveToFirst()) {
            do {
                val chatRoom = Pojo.ChatRoom()
                chatRoom.id = c.getString(c.getColumnIndex(COLUMN_ID))
                chatRoom.ids = c.getString(c.getColumnIndex(COLUMN_USER_ID))
                chatRoom.name = c.getString(c.getColumnIndex(COLUMN_NAME))
                chatRoom.profileImage = c.getString(c.getColumnIndex(COLUMN_PROFILE_IMAGE))
                chatRoom.speciality = c.getString(c.getColumnIndex(COLUMN_SPECIALITY))
                // The column is read twice only to turn NULL into "", so callers always receive a
                // non-null chatRoomId.
                chatRoom.chatRoomId = if (c.getString(c.getColumnIndex(COLUMN_CHAT_ROOM_ID)) == null) "" else c.getString(c.getColumnIndex(COLUMN_CHAT_ROOM_ID))
                chatRoom.msgCount = if (c.getString(c.getColumnIndex(COLUMN_MSG_COUNT)) == null) "" else c.getString(c.getColumnIndex(COLUMN_MSG_COUNT))
                chatRoomOptions.add(chatRoom)
            } while (c.moveToNext())
        }
        c.close()
        sqLiteDatabase.close()

        return chatRoomOptions
    }


    /*
---------------------------------------------------------------------------------------------------------------------
Functions for Chat Messages table
---------------------------------------------------------------------------------------------------------------------
*/
    fun addChatMessages(messages: ArrayList<Pojo.Message>) {
        // Stores fetched messages in one transaction. replace() overwrites any row whose messageId
        // already exists, and the reused ContentValues has all nine columns reset on every pass.
        val sqLiteDatabase = this.writableDatabase
        sqLiteDatabase.beginTransaction()
        val cv = ContentValues()

        try {
            for (message in messages) {
                cv.put(COLUMN_MESSAGE_ID, message.messageId)
                cv.put(COLUMN_CHAT_ROOM_ID, message.chatRoomId)
                cv.put(COLUMN_USER_ID, message.userId)
                cv.put(COLUMN_NAME, message.userName)
                cv.put(COLUMN_PROFILE_IMAGE, message.profileImage)
                cv.put(COLUMN_MESSAGE, message.message)
                cv.put(COLUMN_MESSAGE_TYPE, message.msgType)
                cv.put(COLUMN_MESSAGE_TIME, message.msgTime)
                cv.put(COLUMN_SENT_STATUS, message.sentStatus)
                // A replaced message gets a new autoincrement id. It therefore moves to the end of
                // the ORDER BY id listing in getChatMessages.
                sqLiteDatabase.replace(TABLE_CHAT_MESSAGES, null, cv)
            }
            sqLiteDatabase.setTransactionSuccessful()
        } finally {
            sqLiteDatabase.endTransaction()
            sqLiteDatabase.close() // closing connection
        }
    }

    /**
     * Inserts a single message and returns its new row id, or -1 when the insert fails. A
     * messageId that is already stored fails the UNIQUE check.
     */
    fun addChatMessage(message: Pojo.Message): Long {
        println("insert called")
        val values = ContentValues()
        values.put(COLUMN_MESSAGE_ID, message.messageId)
        values.put(COLUMN_CHAT_ROOM_ID, message.chatRoomId)
        values.put(COLUMN_USER_ID, message.userId)
        values.put(COLUMN_NAME, message.userName)
        values.put(COLUMN_PROFILE_IMAGE, message.profileImage)
        values.put(COLUMN_MESSAGE, message.message)
        values.put(COLUMN_MESSAGE_TYPE, message.msgType)
        values.put(COLUMN_MESSAGE_TIME, message.msgTime)
        values.put(COLUMN_SENT_STATUS, message.sentStatus)
        val db = this.writableDatabase
        // The returned row id is the key that updateChatMessage later uses to update this row.
        var id = db.insert(TABLE_CHAT_MESSAGES, null, values)
        db.close()

        return id
    }

    /**
     * Updates a message by its local row id. It sets the new messageId, text and time, and marks
     * sentStatus as "1". An id that matches no row changes nothing.
     */
    fun updateChatMessage(id: String, msgTime: String, messageId: String, messageText: String) {
        val values = ContentValues()
        values.put(COLUMN_MESSAGE_ID, messageId)
        values.put(COLUMN_MESSAGE, messageText)
        values.put(COLUMN_MESSAGE_TIME, msgTime)
        values.put(COLUMN_SENT_STATUS, "1")
        val db = this.writableDatabase
        // If messageId is set to a value another row already holds, the UNIQUE constraint makes
        // this update fail.
        db.update(TABLE_CHAT_MESSAGES, values, "id=?", arrayOf(id))
        db.close()
    }

    /**
     * Returns one room's messages in insertion order, using the autoincrement id rather than
     * msgTime.
     */
    fun getChatMessages(chatRoomId: String): ArrayList<Pojo.Message> {
        val messages = ArrayList<Pojo.Message>()
        val selectQuery = "SELECT * FROM $TABLE_CHAT_MESSAGES WHERE $COLUMN_CHAT_ROOM_ID=? ORDER BY id"
        val sqLiteDatabase = this.readableDatabase
        val c = sqLiteDatabase.rawQuery(selectQuery, arrayOf(chatRoomId))
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                val message = Pojo.Message()
                message.id = c.getString(c.getColumnIndex(COLUMN_ID))
                message.messageId = c.getString(c.getColumnIndex(COLUMN_MESSAGE_ID))
                message.chatRoomId = c.getString(c.getColumnIndex(COLUMN_CHAT_ROOM_ID))
                message.userId = c.getString(c.getColumnIndex(COLUMN_USER_ID))
                message.userName = c.getString(c.getColumnIndex(COLUMN_NAME))
                message.profileImage = c.getString(c.getColumnIndex(COLUMN_PROFILE_IMAGE))
                message.message = c.getString(c.getColumnIndex(COLUMN_MESSAGE))
                message.msgType = c.getString(c.getColumnIndex(COLUMN_MESSAGE_TYPE))
                message.msgTime = c.getString(c.getColumnIndex(COLUMN_MESSAGE_TIME))
                message.sentStatus = c.getString(c.getColumnIndex(COLUMN_SENT_STATUS))
                messages.add(message)
            } while (c.moveToNext())
        }
        c.close()
        sqLiteDatabase.close()

        return messages
    }

    /**
     * Collects image entries for one room from the message rows whose type is 1.
     */
    fun getChatImages(chatRoomId: String): ArrayList<Pojo.ImagePath> {
        val images = ArrayList<Pojo.ImagePath>()
        // messageType has TEXT affinity, so SQLite converts the literal 1 to '1' before comparing.
        // Rows stored with msgType "1" match.
        val selectQuery = "SELECT * FROM $TABLE_CHAT_MESSAGES WHERE $COLUMN_CHAT_ROOM_ID=? AND $COLUMN_MESSAGE_TYPE=1"
        val sqLiteDatabase = this.readableDatabase
        val c = sqLiteDatabase.rawQuery(selectQuery, arrayOf(chatRoomId))
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                var image = c.getString(c.getColumnIndex(COLUMN_MESSAGE))
                // Keeps the text before the first separator. If the separator is absent, split
                // returns the whole string as element 0.
                image = image.split("HDOCSPTR")[0]
                val id = c.getString(c.getColumnIndex(COLUMN_ID))
                val messageId = c.getString(c.getColumnIndex(COLUMN_MESSAGE_ID))
                images.add(Pojo.ImagePath(id, messageId, image))
            } while (c.moveToNext())
        }
        c.close()
        sqLiteDatabase.close()

        return images
    }

    /*
    ---------------------------------------------------------------------------------------------------------------------
    Functions for Chat Notifications table
    ---------------------------------------------------------------------------------------------------------------------
    */
    fun addChatNotifications(chatRoomId: String) {
        // Adds one marker row for the room. Calling it n times makes getChatNotificationCount
        // return n until deleteChatNotifications clears them.
        val sqLiteDatabase = this.writableDatabase
        sqLiteDatabase.beginTransaction()
        val cv = ContentValues()

        try {
            cv.put(COLUMN_CHAT_ROOM_ID, chatRoomId)
            sqLiteDatabase.insert(TABLE_CHAT_NOTIFICATIONS, null, cv)
            sqLiteDatabase.setTransactionSuccessful()
        } finally {
            sqLiteDatabase.endTransaction()
            sqLiteDatabase.close() // closing connection
        }
    }

    /**
     * Removes every marker row for the room. After this, getChatNotificationCount returns 0 and
     * chatRooms reports read as '0' for that room.
     */
    fun deleteChatNotifications(chatRoomId: String) {

        val db = this.writableDatabase
        // A room id that has no rows deletes nothing and raises no error.
        db.delete(TABLE_CHAT_NOTIFICATIONS, "$COLUMN_CHAT_ROOM_ID=?", arrayOf(chatRoomId))
        db.close()
    }
}
