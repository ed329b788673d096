package com.ixlalor.compat.provider;

import com.ixlalor.utils.Utils;

public class SearchIndexablesContractNative {
    public static int COLUMN_INDEX_XML_RES_CLASS_NAME = 0;

    public static int COLUMN_INDEX_XML_RES_ICON_RESID = 0;

    public static int COLUMN_INDEX_XML_RES_INTENT_ACTION = 0;

    static {
        if (Utils.a()) {
            COLUMN_INDEX_XML_RES_CLASS_NAME = 2;
            COLUMN_INDEX_XML_RES_ICON_RESID = 3;
            COLUMN_INDEX_XML_RES_INTENT_ACTION = 4;
        } else {
            COLUMN_INDEX_XML_RES_CLASS_NAME = 2;
            COLUMN_INDEX_XML_RES_ICON_RESID = 3;
            COLUMN_INDEX_XML_RES_INTENT_ACTION = 4;
        }
    }
}
