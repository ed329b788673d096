package com.ixlalor.membership.sdk.data.repository.member;

import com.ixlalor.membership.sdk.data.DataResult;
import com.ixlalor.membership.sdk.data.bean.MemberBindResultBean;

/**
 * description: 会员认证本地数据源 <br>
 */
public class MemberLocalDataSource implements IMemberDataSource {
    /**
     * Neither method reads its arguments or calls back on result, so callers receive no reply.
     */
    @Override
    public void getDeviceBindResult(String imei, String sn, String romVersion, DataResult<MemberBindResultBean> result) {

    }

    @Override
    public void bindPhone(String productID, String userPhone, DataResult<Object> result) {

    }
}
