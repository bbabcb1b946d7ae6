/*
 * Stand-in for the Realm database (io.realm), which needs its native Android engine and cannot run
 * on a JVM. An object store kept in memory from Realm.init(context) on, with only the members that
 * the app calls. A transaction holds a write lock from beginTransaction to commitTransaction, and
 * its objects are stored on commit; reads may come from any thread.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static List<RealmObject> store;

    private final List<RealmObject> pending = new ArrayList<>();

    public static synchronized void init(Context context) {
        // Each call empties the store here; Realm keeps saved data.
        store = new ArrayList<>();
    }

    public static synchronized Realm getDefaultInstance() {
        if (store == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        WRITE.lock();
    }

    /**
     * This works outside a transaction here; Realm throws IllegalStateException.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            pending.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " has no public no-argument constructor", e);
        }
    }

    public void commitTransaction() {
        synchronized (Realm.class) {
            store.addAll(pending);
        }
        pending.clear();
        WRITE.unlock();
    }

    public void close() {
    }

    static synchronized <E extends RealmObject> RealmResults<E> findAll(Class<E> clazz) {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject object : store) {
            if (clazz.isInstance(object)) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }
}
