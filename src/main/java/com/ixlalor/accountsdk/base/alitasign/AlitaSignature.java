package com.ixlalor.accountsdk.base.alitasign;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * RSA2 (SHA256withRSA) signing of the gateway form parameters.
 */
public class AlitaSignature {

    /**
     * Pairs with a non-blank key and value, sorted by key and joined as "k1=v1&k2=v2".
     */
    public static String getSignContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            String value = params.get(key);
            if (StringUtils.areNotBlank(key, value)) {
                content.append(content.length() == 0 ? "" : "&").append(key).append("=").append(value);
            }
        }
        return content.toString();
    }

    /**
     * Signs the content, encoded in the charset, with the Base64 PKCS#8 private key; returns the
     * signature in Base64.
     */
    public static String rsa256Sign(String content, String privateKey, String charset) throws IOException {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes(Charset.forName(charset)));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException("RSA2 sign failed", e);
        }
    }
}
