/*
 * Wraps a QR code response: a ret status, error code and message strings, and a nested Data with
 * the code string plus expireIn and ttl numbers. ret, errCode and errMsg start as empty strings,
 * never null; errCode and errMsg have getters only.
 */
package com.ixlalor.membership.shelf.data.entity;

public class ShelfQRCodeInfo {
    public String ret = "";

    public String errCode = "";
    public String errMsg = "";

    /**
     * Stays null until set, so toString then prints data='null'.
     */
    public Data data;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        // The text includes only ret and data, never errCode or errMsg.
        return "NotificationContentResult{" +
                "ret='" + ret + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public static class Data {
        private long expireIn;
        private long ttl;
        private String qrCode;

        public void setExpireIn(long expireIn) {
            this.expireIn = expireIn;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public long getExpireIn() {
            return expireIn;
        }

        public String getQrCode() {
            return qrCode;
        }

        @Override
        public String toString() {
            // ttl is left out of the text, and the numbers are quoted like strings, for example
            // Data{expireIn='60', qrCode='abc'}.
            return "Data{" +
                    "expireIn='" + expireIn + '\'' +
                    ", qrCode='" + qrCode + '\'' +
                    '}';
        }
    }
}
