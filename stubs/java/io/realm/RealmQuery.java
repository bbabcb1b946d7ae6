/*
 * Stand-in for Realm's query (io.realm), part of the in-memory store described in Realm.java.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return Realm.findAll(clazz);
    }
}
