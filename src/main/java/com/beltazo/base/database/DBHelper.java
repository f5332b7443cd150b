/*
 * Concrete helper that adds nothing to CommonDBHelper's schema, hooks or patches.
 */
package com.beltazo.base.database;

import android.content.Context;

public class DBHelper extends CommonDBHelper {

    public DBHelper(Context context) {
        super(context);
    }

}
