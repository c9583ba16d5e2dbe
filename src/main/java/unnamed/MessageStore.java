/*
 * Persists chat messages for one user in a SQLite table and reads them back. save decides between
 * insert and update by the client-control value. Inserts store the text through SStr.protect and
 * the data map as placeholder JSON, and runQuery reverses both when building ChatMessage objects.
 * Every write and every query opens the writable database and closes it before returning, so no
 * connection is held between calls. Queries always filter on the user id given at construction.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.daldadex.securityi.SStr;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {

    private DatabaseHelper dbHelper;
    private Context context;

    /**
     * Written into every inserted row and bound into every query, so one store only ever sees its
     * own user's rows.
     */
    private String currentUserId;
    /**
     * Table and column names are shared by the DDL, the ContentValues keys and the SQL strings;
     * renaming one changes the schema that existing databases must match.
     */
    private String tableName = "MSG";
    private String primaryKeyColumn = "PKEY";
    private String userIdColumn = "USR_ID";
    private String statusColumn = "ST";
    private String userTypeColumn = "USR_TY";
    private String textColumn = "TXT";
    private String deviceDateColumn = "DT_DEV";
    private String serverDateColumn = "DT_SRV";
    private String appNameColumn = "A_N";
    private String messageIdColumn = "M_ID";
    private String clientCtrlColumn = "CLIENT_CTRL";
    private String typeColumn = "TY";
    private String dataColumn = "DA";

    /**
     * Only the Context/AppConfig constructor sets this; it is passed to every MessageParser.
     */
    private AppConfig config;

    public MessageStore(DatabaseHelper dbHelper, Context context, String currentUserId) {
        this.dbHelper = dbHelper;
        this.context = context;
        this.currentUserId = currentUserId;
    }

    public MessageStore(Context context, AppConfig config) {
        // The helper and the store are given the same user id, so the database opened belongs to
        // the user whose rows are filtered.
        this(new DatabaseHelper(context, config.getUserId()), context, config.getUserId());
        this.config = config;
    }

    /**
     * PKEY is an INTEGER PRIMARY KEY, so SQLite assigns it on insert, and insert copies that value
     * back into the message. Both dates are TEXT, so ordering and comparisons on them are textual.
     */
    String getCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ")
                .append(tableName).append(" ( ")
                .append(primaryKeyColumn).append(" INTEGER PRIMARY KEY, ")
                .append(userIdColumn).append(" TEXT, ")
                .append(statusColumn).append(" TEXT, ")
                .append(userTypeColumn).append(" INTEGER, ")
                .append(textColumn).append(" TEXT, ")
                .append(deviceDateColumn).append(" TEXT, ")
                .append(serverDateColumn).append(" TEXT, ")
                .append(appNameColumn).append(" TEXT, ")
                .append(messageIdColumn).append(" TEXT, ")
                .append(clientCtrlColumn).append(" TEXT,")
                .append(typeColumn).append(" TEXT,")
                .append(dataColumn).append(" TEXT")
                .append(")");
        return sql.toString();
    }

    String getDropTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ")
                .append(tableName);
        return sql.toString();
    }

    /**
     * A message without a client-control value is always inserted. Otherwise rows with that value
     * are updated, and a new row is inserted only when none matched. Saving the same non-empty
     * value twice therefore updates instead of duplicating.
     */
    public ChatMessage save(ChatMessage message) {
        if (TextUtils.isEmpty(message.getClientCtrl()))
            insert(message);
        else if (!update(message))
            insert(message);
        return message;
    }

    /**
     * Same insert-or-update rule per message; each message opens and closes the database
     * separately, with no transaction around the list.
     */
    public List<ChatMessage> saveAll(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            if (TextUtils.isEmpty(message.getClientCtrl()))
                insert(message);
            else if (!update(message))
                insert(message);
        }
        return messages;
    }

    private void insert(ChatMessage message) {
        ContentValues values = buildInsertValues(message);
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, and that value becomes the message id.
        message.setId(db.insert(tableName, null, values));
        closeDatabase(db);
    }

    /**
     * Every row sharing the client-control value is updated; true means at least one row changed.
     */
    public boolean update(ChatMessage message) {
        ContentValues values = buildUpdateValues(message);

        SQLiteDatabase db = getWritableDatabase();
        int result = db.update(tableName, values, clientCtrlColumn + " = ?", new String[]{message.getClientCtrl()});
        closeDatabase(db);

        return result > 0;
    }

    /**
     * Builds and runs the same statement as update.
     */
    public boolean updateByClientCtrl(ChatMessage message) {
        ContentValues values = buildUpdateValues(message);

        SQLiteDatabase db = getWritableDatabase();
        int result = db.update(tableName, values, clientCtrlColumn + " = ?", new String[]{message.getClientCtrl()});
        closeDatabase(db);

        return result > 0;
    }

    /**
     * Matches on the primary key, so the message must already carry the id set by insert or
     * runQuery; only the status column changes.
     */
    public boolean updateStatusById(ChatMessage message) {
        ContentValues values = buildStatusValues(message);

        SQLiteDatabase db = getWritableDatabase();
        int result = db.update(tableName, values, primaryKeyColumn + " = ?", new String[]{String.valueOf(message.getId())});
        closeDatabase(db);

        return result > 0;
    }

    private ContentValues buildInsertValues(ChatMessage message) {
        ContentValues values = new ContentValues();
        // The user id comes from the store, not from the message.
        values.put(userIdColumn, currentUserId);
        values.put(statusColumn, message.getStatus());
        values.put(userTypeColumn, message.getUserType());
        // runQuery opens the text with the client-control value read from the same row, so text
        // and CLIENT_CTRL must stay paired; buildUpdateValues never rewrites either.
        values.put(textColumn, SStr.protect(message.getText(), context, message.getClientCtrl()));
        values.put(deviceDateColumn, DateUtils.format(message.getDeviceDate()));
        values.put(serverDateColumn, DateUtils.format(message.getServerDate()));
        values.put(appNameColumn, message.getAppName());
        values.put(messageIdColumn, message.getMessageId());
        values.put(clientCtrlColumn, message.getClientCtrl());
        values.put(typeColumn, message.getType());

        MessageParser parser = new MessageParser(config);
        // Stored as placeholder JSON and turned back into a map by parseMap in runQuery.
        values.put(dataColumn, parser.toPlaceholderJson(message.getData()));
        return values;
    }

    /**
     * Only status, message id and server date change on update; text, device date, type and data
     * keep their inserted values.
     */
    private ContentValues buildUpdateValues(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put(statusColumn, message.getStatus());
        values.put(messageIdColumn, message.getMessageId());
        values.put(serverDateColumn, DateUtils.format(message.getServerDate()));
        return values;
    }

    private ContentValues buildStatusValues(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put(statusColumn, message.getStatus());
        return values;
    }

    /**
     * Returns up to 20 of the user's rows, newest device date first, skipping messageIndex rows.
     * Example: messageIndex 40 yields rows 41 to 60 of that order.
     */
    public List<ChatMessage> queryPage(String lastId, int messageIndex) {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();
        sql.append("SELECT * FROM ").append(tableName);
        sql.append(" WHERE ").append(userIdColumn).append(" = ?");
        args.add(String.valueOf(currentUserId));
        // lastId is compared with the device-date text, so it must be in the stored date format.
        // An empty string disables the bound; a null lastId is bound as the text "null".
        if (!"".equals(lastId)) {
            sql.append(" AND ").append(deviceDateColumn).append(" < ?");
            args.add(String.valueOf(lastId));
        }
        sql.append(" ORDER BY ").append(deviceDateColumn).append(" DESC");
        // messageIndex is written straight into the SQL as the offset, and the page size is fixed
        // at 20.
        sql.append(" LIMIT ").append(messageIndex).append(",").append(20);

        return runQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Each IN list holds a single placeholder, so this matches exactly one status and one user
     * type, in insertion order of the primary key.
     */
    public List<ChatMessage> queryByStatusAndType(String userType, String sendingStatus) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(tableName)
                .append(" WHERE ").append(statusColumn).append(" IN ").append(" ( ").append("?").append(" ) ")
                .append(" AND ").append(userTypeColumn).append(" IN ").append(" ( ").append("?").append(" ) ")
                .append(" AND ").append(userIdColumn).append(" = ?")
                .append(" ORDER BY ").append(primaryKeyColumn).append(" ASC ");

        return runQuery(sql, new String[]{String.valueOf(sendingStatus), String.valueOf(userType), String.valueOf(currentUserId)});
    }

    /**
     * Returns the row with the highest primary key for that status, or null when none matches.
     */
    public ChatMessage findLatestByStatus(String sendingStatus) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(tableName)
                .append(" WHERE ").append(statusColumn).append(" IN ").append(" ( ").append("?").append(" ) ")
                .append(" AND ").append(userIdColumn).append(" = ?")
                .append(" ORDER BY ").append(primaryKeyColumn).append(" DESC ")
                .append(" LIMIT ").append(1);

        List<ChatMessage> messages = runQuery(sql, new String[]{String.valueOf(sendingStatus), String.valueOf(currentUserId)});
        if (messages.isEmpty())
            return null;

        return messages.get(0);
    }

    /**
     * Synchronized so that concurrent queries through this store run one at a time; the writes are
     * not.
     */
    private synchronized List<ChatMessage> runQuery(StringBuilder sql, String[] args) {
        List<ChatMessage> resultArray = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor query = db.rawQuery(sql.toString(), args);
        MessageParser parser = new MessageParser(config);

        // An empty result skips the loop and returns an empty list, never null.
        if (query.moveToFirst()) {
            do {
                long id = query.getInt(query.getColumnIndex(primaryKeyColumn));
                String userId = query.getString(query.getColumnIndex(userIdColumn));
                String status = query.getString(query.getColumnIndex(statusColumn));
                String userType = query.getString(query.getColumnIndex(userTypeColumn));
                String deviceDate = query.getString(query.getColumnIndex(deviceDateColumn));
                String serverDate = query.getString(query.getColumnIndex(serverDateColumn));
                String text = query.getString(query.getColumnIndex(textColumn));
                String clientCtrl = query.getString(query.getColumnIndex(clientCtrlColumn));

                // the stored text is protected with the client control value
                text = SStr.open(text, context, clientCtrl);

                String appName = query.getString(query.getColumnIndex(appNameColumn));
                String messageId = query.getString(query.getColumnIndex(messageIdColumn));
                String chatType = query.getString(query.getColumnIndex(typeColumn));
                String chatData = query.getString(query.getColumnIndex(dataColumn));

                ChatMessage message = new ChatMessage();
                message.setId(id);
                message.setUserId(userId);
                message.setStatus(status);
                message.setUserType(userType);
                message.setText(text);
                // Both dates are read back with this pattern, which must match what
                // DateUtils.format wrote.
                message.setDeviceDate(DateUtils.parse(deviceDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                message.setServerDate(DateUtils.parse(serverDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                message.setAppName(appName);
                message.setMessageId(messageId);
                message.setClientCtrl(clientCtrl);
                message.setType(chatType);
                message.setData(parser.parseMap(chatData));

                resultArray.add(message);
            } while (query.moveToNext());
        }

        // The cursor is closed before the database so its rows stay readable while they are read.
        query.close();
        closeDatabase(db);

        return resultArray;
    }

    /**
     * The isOpen check stops a second close of a handle that is already closed.
     */
    private void closeDatabase(SQLiteDatabase db) {
        if (db.isOpen()) {
            db.close();
        }
    }

    private SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }
}
