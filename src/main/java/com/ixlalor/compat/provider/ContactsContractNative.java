/*
 * Resolves the column name RAW_TIMES_CONTACTED once, at class initialization. It is a fixed
 * literal when Utils.b("10.14.0") is true; otherwise it is the same-named static String field on
 * ContactsContract.Contacts, read by reflection with a null receiver.
 */
package com.ixlalor.compat.provider;

import android.provider.ContactsContract;

import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.FieldReflection;

import java.lang.reflect.Field;

public class ContactsContractNative {
    public static class ContactsNative {
        public static String RAW_TIMES_CONTACTED;

        static {
            if (Utils.b("10.14.0")) {
                RAW_TIMES_CONTACTED = "x_times_contacted";
            } else {

                Field field
                        = FieldReflection.b(ContactsContract.Contacts.class, "RAW_TIMES_CONTACTED", String.class);
                RAW_TIMES_CONTACTED = (String) FieldReflection.c(field, null);
            }
        }
    }
}
