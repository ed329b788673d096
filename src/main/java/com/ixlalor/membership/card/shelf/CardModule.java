/*
 * Fetches shelf card info for callers when the device is connected, and passes each response's
 * data to MemberStatusUtils before forwarding it. The request goes through the AppRepository
 * singleton, and its result and errors are relayed unchanged apart from an extra boolean. A null
 * callback is tolerated on every path.
 */
package com.ixlalor.membership.card.shelf;

import com.ixlalor.membership.AppApplication;
import com.ixlalor.membership.card.data.ShelfCardInfo;
import com.ixlalor.membership.data.AppRepository;
import com.ixlalor.membership.data.response.HttpResponse;
import com.ixlalor.membership.sdk.utils.ThreadUtils;
import com.ixlalor.membership.sdk.utils.NetWorkUtils;

import retrofit2.Call;

public class CardModule {

    public interface NoNetworkHandler {
        void onHandle();
    }

    /**
     * The extra boolean is false on every path in this file.
     */
    public interface ResultCallback<T> {
        void onUpdate(Call<T> call, T result, boolean z);

        void onError(Call<T> call, String errorCode, String errorMessage, boolean z);
    }

    public static void getShelfCardInfo(final ResultCallback<HttpResponse<ShelfCardInfo>> callback) {
        if (NetWorkUtils.isNetworkConnected(AppApplication.getContext())) {
            AppRepository.getInstance().getShelfCardInfo(new AppRepository.ResultCallback<HttpResponse<ShelfCardInfo>>() {
                @Override
                public void onResponse(Call<HttpResponse<ShelfCardInfo>> call, final HttpResponse<ShelfCardInfo> httpResponse) {
                    // The status update runs on a background thread and is not awaited, so
                    // onUpdate can run before MemberStatusUtils changes.
                    ThreadUtils.postOnBackgroundThread(new Runnable() {
                        public void run() {
                            MemberStatusUtils.updateStatus(httpResponse.getData());
                        }
                    });
                    if (callback != null) {
                        callback.onUpdate(call, httpResponse, false);
                    }
                }

                @Override
                public void onError(Call<HttpResponse<ShelfCardInfo>> call, String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onError(call, errorCode, errorMessage, false);
                    }
                }
            });
        } else if (callback != null) {
            // No request is made offline, so call is null and the code and message are empty
            // strings.
            callback.onError(null, "", "", false);
        }
    }
}
