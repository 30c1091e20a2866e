/*
 * Stores short text entries in one table through its own DBOpenHelper. Each call opens the
 * database, does its work, and closes the helper right after. The table is notes by default; the
 * package-private constructor lets CityService run the same code on citynotes.
 */
package dbclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import bean.NotesBean;

/** The goods and shop search history, newest first. */
public class NotesService {

    static final String TABLE = "notes";

    private final DBOpenHelper helper;
    private final String table;

    public NotesService(Context context) {
        this(context, TABLE);
    }

    NotesService(Context context, String table) {
        this.helper = new DBOpenHelper(context);
        this.table = table;
    }

    public void addNote(NotesBean note) {
        ContentValues values = new ContentValues();
        values.put("concet", note.getConcet());
        // Nothing checks for repeats. Adding the same text twice keeps two rows, and
        // getAllNoteList returns both.
        helper.getWritableDatabase().insert(table, null, values);
        helper.close();
    }

    /** Clears the whole history. */
    public void delete() {
        helper.getWritableDatabase().delete(table, null, null);
        helper.close();
    }

    public List<NotesBean> getAllNoteList() {
        List<NotesBean> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by id descending gives newest first, since autoincrement ids only grow.
        Cursor cursor = db.query(table, new String[]{"concet"}, null, null, null, null, "id desc");
        while (cursor.moveToNext()) {
            NotesBean note = new NotesBean();
            note.setConcet(cursor.getString(0));
            list.add(note);
        }
        cursor.close();
        helper.close();
        return list;
    }
}
