/*
 * Stand-in for Realm's query results (io.realm), part of the in-memory store described in
 * Realm.java: the objects stored when the query ran.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
