/*
 * XOR byte transforms: a static one with a caller key, and a chained pair in which decrypt
 * reverses encrypt in place.
 */
package com.ixlalor.accountsdk.utils;

public class XORUtils {
    public static String encrypt(String string, int key){
        byte[] bytes = string.getBytes();
        for (int i = 0, l = bytes.length; i < l; i++) {
            bytes[i] = (byte) (bytes[i] ^ key);
        }
        return new String(bytes);
    }

    //加密方法
    public byte[] encrypt(byte[] src){
        byte key = 0x12;
        for(int i = 0,s = src.length;i < s;i++){
            key = (byte) (key ^ src[i]);
            src[i] = key;
        }

        return src;
    }

    //解密方法
    public byte[] decrypt(byte[] ret){
        for (int i = ret.length-1; i > 0; i--) {
            ret[i] = (byte) (ret[i] ^ ret[i-1]);
        }
        ret[0] = (byte) (ret[0]^0x12);
        return ret;
    }
}
