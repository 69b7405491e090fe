package com.huawei.gamebox.buoy.sdk.net.http.pool;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One pooled HTTP client per key (the caller's package name), shared by all requests.
 */
public final class DataHttpConnectionManager {
    private static DataHttpConnectionManager instance;

    private final Map<String, HttpClient> clients = new HashMap<String, HttpClient>();

    private DataHttpConnectionManager() {
    }

    public static synchronized DataHttpConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataHttpConnectionManager();
        }
        return instance;
    }

    /**
     * @return the key's client, created on first use over a pooled connection manager so that
     * several tasks can post at once
     */
    public synchronized HttpClient getHttpClient(String key) {
        // Synchronized, so two first calls for the same key cannot create two clients.
        HttpClient client = clients.get(key);
        if (client == null) {
            PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
            // At most 20 open connections per client in all, and 10 to any one route.
            manager.setMaxTotal(20);
            manager.setDefaultMaxPerRoute(10);
            client = new DefaultHttpClient(manager);
            // Clients are never removed, so each key keeps its pool for the life of the process.
            clients.put(key, client);
        }
        return client;
    }
}
