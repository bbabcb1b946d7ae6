/*
 * Test helpers that write one ItemEnglish into the default Realm inside a single transaction, and
 * read back every stored ItemEnglish.
 */
package com.fenvidor.learn.learnenglish;

import com.fenvidor.learn.learnenglish.data.ItemEnglish;

import io.realm.Realm;
import io.realm.RealmResults;

/** Words put in and read from the app's store, as a word pack import leaves them. */
class Words {
    static ItemEnglish add(String data, String mean, byte[] img, byte[] sound, String... codeTran) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ItemEnglish word = realm.createObject(ItemEnglish.class);
        word.setData(data);
        word.setMean(mean);
        word.setImg(img);
        word.setAudUS(sound);
        // codeTran is read as code then translation, in pairs: ("fr", "bébé", "de", "Baby") adds
        // the codes fr and de and the translations bébé and Baby, each in that order.
        for (int i = 0; i < codeTran.length; i += 2) {
            word.addCode(codeTran[i]);
            word.addTran(codeTran[i + 1]);
        }
        realm.commitTransaction();
        return word;
    }

    static RealmResults<ItemEnglish> all() {
        return Realm.getDefaultInstance().where(ItemEnglish.class).findAll();
    }
}
