/*
 * Stand-in for Realm's base class of stored objects (io.realm), part of the in-memory store
 * described in Realm.java.
 */
package io.realm;

public abstract class RealmObject {
}
