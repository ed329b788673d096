/*
 * Each static getter passes one fixed encoded literal to UCCommonXor8Provider.decode and returns
 * the result. Nothing is cached, so every call decodes again, and the getters need no set-up or
 * call order.
 */
package com.heytap.service.accountsdk;

import com.platform.usercenter.basic.provider.UCCommonXor8Provider;

/**
 * 常量类
 *
 */
public class UCServiceConstant {

    /**
     * The encoded input here begins with the whole input used by getStringConstantB, followed by
     * extra characters.
     */
    public static final String getStringConstantA() {
        return UCCommonXor8Provider.decode("kge&fmizem&{mz~mz&gxxg{mz~akmjqixxkglm");
    }

    public static final String getStringConstantB() {
        return UCCommonXor8Provider.decode("kge&fmizem&{mz~mz&gxxg{mz~akm");
    }

    /**
     * Its encoded input starts with getStringConstantD's input and ends with getStringConstantH's
     * input.
     */
    public static String getStringConstantC() {
        return UCCommonXor8Provider.decode("kge&fmizem&iald&AI{c[aofafJqIxxKglm");

    }
    public static String getStringConstantD() {
        return UCCommonXor8Provider.decode("kge&fmizem&iald&AI{c[aofaf");

    }

    /**
     * Built like getStringConstantC, from getStringConstantF's input. The doubled backslash is a
     * Java escape, so decode receives a single backslash.
     */
    public static String getStringConstantE() {
        return UCCommonXor8Provider.decode("kge&fmizem&iald&AI{c\\gcmfJqIxxKglm");

    }
    public static String getStringConstantF() {
        return UCCommonXor8Provider.decode("kge&fmizem&iald&AI{c\\gcmf");

    }

    public static String getStringConstantG() {
        return UCCommonXor8Provider.decode("kge&fmizem&iald&AKiddJikc");
    }

    public static String getStringConstantH() {
        return UCCommonXor8Provider.decode("IxxKglm");
    }

    public static String getStringConstantI() {
        return UCCommonXor8Provider.decode("kgf|mf|2''kge&gxxg&{mz~akm&ikkg}f|&|gcmfxzg~almz");
    }

    public static final String getStringConstantJ() {
        return UCCommonXor8Provider.decode("kgf|mf|2''kge&gxxg&}{mzkmf|mz&ikkg}f|afng");
    }

    public static final String getStringConstantK() {
        return UCCommonXor8Provider.decode("gxxg&af|mf|&ik|agf&{mdmk|&ikkg}f|");
    }

    /**
     * The encoded input shares its leading characters with getStringConstantK's input; only the
     * tail differs.
     */
    public static final String getStringConstantL() {
        return UCCommonXor8Provider.decode("gxxg&af|mf|&ik|agf&n}fk|agffi~aoi|agf");
    }

    public static final String getStringConstantM() {
        return UCCommonXor8Provider.decode("kge&gxxg&{mz~akm&ikkg}f|&}xli|mikkg}f|afngzmkma~mz");
    }
}
