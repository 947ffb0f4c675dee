/*
 * In-memory, process-wide table store keyed by strings. Each table name maps to an ordered list of
 * row ids, newest first, and every cell sits in one flat map under the key table_id_column. All
 * access goes through static synchronized methods on the class. Reads return an empty string for
 * any missing table, row or cell, and writes can announce the change through a local broadcast.
 */
package com.zalletor.feemwifi.messaging;

import android.content.Intent;

import com.zalletor.feemwifi.FeemApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DataStore
{

    /**
     * Maps each table name to its list of row ids; a row exists only while its id is in this list.
     */
    static HashMap tables = new HashMap();
    static HashMap values = new HashMap();
    static Object lock = new Object();

    public DataStore()
    {
    }

    public static synchronized void broadcastChange(String table, String id)
    {
        Intent intent = new Intent("com.zalletor.feemwifi.data.broadcast");
        intent.putExtra("action", "com.zalletor.feemwifi.data.broadcast");
        intent.putExtra("table", table);
        intent.putExtra("id", id);
        android.support.v4.content.LocalBroadcastManager.getInstance(FeemApp.getInstance()).sendBroadcast(intent);
    }

    public static synchronized void clearTable(String table)
    {
        if (tables.containsKey(table))
        {
            ((List)tables.get(table)).clear();
        }
    }

    public static synchronized String get(String table, String id, String column)
    {
        // Cells of a removed or cleared id stay in values but are hidden, because the id checks
        // below fail.
        String key = table + "_" + id + "_" + column;
        if (!tables.containsKey(table))
        {
            return "";
        }
        if (!((List)tables.get(table)).contains(id))
        {
            return "";
        }
        return values.containsKey(key) ? (String)values.get(key) : "";
    }

    public static synchronized List getIds(String table)
    {
        // Returns the stored list itself, so later puts and removals show through it. A missing
        // table gives a fresh empty list that is not stored.
        return tables.containsKey(table) ? (List)tables.get(table) : new ArrayList();
    }

    public static synchronized void put(String table, String id, String column, String value)
    {
        putRecord(table, id, column, value, false);
    }

    public static synchronized void putRecord(String table, String id, String column, String value, boolean notify)
    {
        String key = table + "_" + id + "_" + column;
        values.put(key, value);
        if (!tables.containsKey(table))
        {
            ArrayList newList = new ArrayList();
            tables.put(table, newList);
        }
        List list = (List)tables.get(table);
        if (!list.contains(id))
        {
            // New ids go to the front, so iteration is newest first; an existing id keeps its
            // position.
            list.add(0, id);
        }
        if (notify)
        {
            broadcastChange(table, id);
        }
    }

    public static synchronized void removeId(String table, String id)
    {
        if (tables.containsKey(table) && ((List)tables.get(table)).contains(id))
        {
            ((List)tables.get(table)).remove(id);
        }
    }
}
