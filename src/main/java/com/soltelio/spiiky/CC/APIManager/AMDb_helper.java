/*
 * Keeps two SQLite tables for the API layer: results holds responses keyed by id and matched by
 * endpoint plus params text, and requests is a queue of calls stored for later. Results are read
 * back only while their time lies within AMCONF.CACHE_TIME_MAX of now, newest first. Queued
 * requests are read in time order, and each is replayed through APIManager3.callApi, then deleted
 * once it succeeds or once its params fail to parse. Every database method is synchronized on this
 * helper, while the replay loop holds that lock only inside each single database call and not
 * during the network call.
 */
package com.soltelio.spiiky.CC.APIManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite store of the API manager: cached results, looked up by endpoint and params JSON while
 * offline, and the queue of requests delayed while offline, replayed by AMBackgroundService.
 */
public class AMDb_helper extends SQLiteOpenHelper {

    private static final String DB_NAME = "api_manager.db";
    private static final int DB_VERSION = 1;

    private static final String T_RESULTS = "results";
    private static final String T_REQUESTS = "requests";

    public AMDb_helper(Context context) {
        // The application context is passed, so the helper never keeps an Activity alive, whatever
        // context the caller hands in.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_RESULTS + " (id TEXT PRIMARY KEY, params TEXT, time INTEGER, type INTEGER, endpoint TEXT, payload TEXT)");
        // Indexes params, the column the cache lookups filter on together with endpoint.
        db.execSQL("CREATE INDEX results_params ON " + T_RESULTS + " (params)");
        // AUTOINCREMENT ids grow with each insert, which lets them break ties between requests
        // stored with the same time.
        db.execSQL("CREATE TABLE " + T_REQUESTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, params TEXT, method_type INTEGER, endpoint TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, so cached results and queued requests are lost
        // rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + T_RESULTS);
        db.execSQL("DROP TABLE IF EXISTS " + T_REQUESTS);
        onCreate(db);
    }

    /**
     * **************
     * RESULTS
     * **************
     */
    public synchronized void addResult(AMResult result) {
        ContentValues values = new ContentValues();
        values.put("id", result.getId());
        values.put("params", result.getParams());
        values.put("time", result.getTime());
        values.put("type", result.getType());
        values.put("endpoint", result.getEndpoint());
        values.put("payload", result.getPayload());
        // Replace on conflict: a result whose id is already stored overwrites that row instead of
        // failing, so storing the same id twice keeps only the later one.
        getWritableDatabase().insertWithOnConflict(T_RESULTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only results younger than AMCONF.CACHE_TIME_MAX count.
     */
    public synchronized boolean hasAResult(String endpoint, String params) {
        // The params text must match exactly, so the same JSON written with its keys in another
        // order is a miss.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), T_RESULTS, "endpoint = ? AND params = ? AND time >= ?",
                new String[]{endpoint, params, Long.toString(oldestValidTime())}) > 0;
    }

    /**
     * The newest valid result stored for this endpoint and these params, or null.
     */
    public synchronized AMResult getResultFromApiParams(String endpoint, String params) {
        // Ordering by time descending with a limit of 1 gives the newest of several matching rows.
        try (Cursor c = getReadableDatabase().query(T_RESULTS, new String[]{"id", "time", "type", "endpoint", "payload"},
                "endpoint = ? AND params = ? AND time >= ?", new String[]{endpoint, params, Long.toString(oldestValidTime())},
                null, null, "time DESC", "1")) {
            if (c.moveToFirst()) {
                return new AMResult(c.getString(0), c.getLong(1), c.getInt(2), c.getString(3), c.getString(4));
            }
        }
        return null;
    }

    private static long oldestValidTime() {
        // Example: at now = 1,000,000 ms with a CACHE_TIME_MAX of 60,000, rows with time 940,000
        // or later are valid; a row at 939,999 is ignored by the lookups but stays in the table.
        return System.currentTimeMillis() - AMCONF.CACHE_TIME_MAX;
    }

    /**
     * **************
     * DELAYED REQUESTS
     * **************
     */
    public synchronized void addRequest(AMRequest request) {
        ContentValues values = new ContentValues();
        values.put("time", request.getTime());
        values.put("params", request.getParams());
        values.put("method_type", request.getMethod_type());
        values.put("endpoint", request.getEndpoint());
        // A plain insert with the id left to AUTOINCREMENT, so each call queues a new row even for
        // an identical request.
        getWritableDatabase().insert(T_REQUESTS, null, values);
    }

    public synchronized boolean hasARequest() {
        // Counts every queued row, with no age limit, unlike the results lookups.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), T_REQUESTS) > 0;
    }

    private synchronized List<AMRequest> getRequests() {
        List<AMRequest> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(T_REQUESTS, new String[]{"id", "time", "params", "method_type", "endpoint"},
                null, null, null, null, "time ASC, id ASC")) {
            while (c.moveToNext()) {
                list.add(new AMRequest(c.getLong(0), c.getLong(1), c.getString(2), c.getInt(3), c.getString(4)));
            }
        }
        return list;
    }

    private synchronized void deleteRequest(long id) {
        getWritableDatabase().delete(T_REQUESTS, "id = ?", new String[]{Long.toString(id)});
    }

    /**
     * Sends the queued requests in the order they were made. A request that succeeds, or whose
     * params can no longer be read, leaves the queue; the others stay for the next run.
     *
     * @return true when every request went through
     */
    public boolean doAllBackgroundRequests(Context context) {
        boolean allOk = true;
        // The list is read once up front, so requests queued while the loop runs wait for the next
        // run.
        for (AMRequest request : getRequests()) {
            JSONObject params;
            try {
                params = new JSONObject(request.getParams());
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable entry is dropped without clearing allOk, so a queue holding only
                // such entries still returns true.
                deleteRequest(request.getId());
                continue;
            }
            Map<String, Object> result = APIManager3.callApi(context, request.getEndpoint(), params,
                    request.getMethod_type(), false, false, false);
            // Example: with three requests queued where only the second fails, the first and third
            // are deleted, the second stays, and false is returned.
            if (AMUtils.hasMapOkResults(result, false)) {
                deleteRequest(request.getId());
            } else {
                allOk = false;
            }
        }
        return allOk;
    }
}
