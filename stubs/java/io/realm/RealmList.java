/*
 * Stand-in for Realm's list field type (io.realm), part of the in-memory store described in
 * Realm.java.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
