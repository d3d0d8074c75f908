/*
 * Opens the agent's private SQLite database and returns an event store over its events table.
 * Lookups read one session's rows and turn each matching row into an event that parses its JSON
 * only when asked.
 */
package com.soltefen.mobile.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltefen.mobile.event.process.PersistedEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the device's event store: the table events (session, id, data) of the agent's database.
 */
public class EventStoreFactory {

    public final Context context;

    public EventStoreFactory(Context context) {
        this.context = context;
    }

    public EventStore create() {
        // Each create call opens the database again and makes sure the table exists, so a first
        // run queries an empty table instead of failing.
        SQLiteDatabase database = context.openOrCreateDatabase("soltefen_events.db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS events (session TEXT, id INTEGER, data TEXT)");
        return new EventStore() {
            @Override
            public List<PersistedEvent> getEvents(String sessionId, List<Integer> eventIds) {
                List<PersistedEvent> events = new ArrayList<>();
                try (Cursor cursor = database.rawQuery("SELECT id, data FROM events WHERE session = ?", new String[]{sessionId})) {
                    while (cursor.moveToNext()) {
                        // The id filter runs in memory, so every row of the session is read; an
                        // empty id list yields an empty result.
                        if (eventIds.contains(cursor.getInt(0))) {
                            String data = cursor.getString(1);
                            // A malformed row throws JSONException only when toJson is called.
                            events.add(() -> new JSONObject(data));
                        }
                    }
                }
                return events;
            }

            @Override
            public void clear() {
                // Removes the rows of every session.
                database.delete("events", null, null);
            }
        };
    }
}
