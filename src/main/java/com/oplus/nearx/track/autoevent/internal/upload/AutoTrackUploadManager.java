/*
 * Schedules uploads of auto-track events by turning flush requests into messages for an AutoWorker
 * bound to this manager. Synchronous flushAll runs the base flush and then flushes the AUTO data
 * type, but only if uploads are allowed and tracking is enabled in this process. The async and
 * checked variants just post worker messages. The uploadType argument picks realtime, hash or
 * timing handling.
 */
package com.oplus.nearx.track.autoevent.internal.upload;

import android.net.Uri;

import com.oplus.nearx.track.autoevent.internal.upload.worker.AutoWorker;
import com.oplus.nearx.track.internal.balance.TrackBalanceManager;
import com.oplus.nearx.track.internal.common.DataType;
import com.oplus.nearx.track.internal.common.UploadType;
import com.oplus.nearx.track.internal.record.TrackBean;
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig;
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao;
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract;
import com.oplus.nearx.track.internal.upload.BaseUploadManager;

/**
 * @Description: 该类用于实现埋点打包上传
 */
public class AutoTrackUploadManager extends BaseUploadManager {

    private final AutoWorker autoWorker;
    private final IRemoteConfig remoteConfigManager;

    public AutoTrackUploadManager(long appId, TrackEventDao trackEventDao, IRemoteConfig remoteConfigManager, TrackBalanceManager balanceManager) {
        super(appId, trackEventDao, remoteConfigManager, balanceManager);
        autoWorker = new AutoWorker(appId, this);
        this.remoteConfigManager = remoteConfigManager;
    }

    @Override
    public void flushAll() {
        super.flushAll();
        // Both checks run after super.flushAll(), so the base flush still happens when the AUTO
        // flush is skipped.
        if (!isCanUpload()) {
            return;
        }
        if (!enableTrackInCurrentProcess()) {
            return;
        }
        flushAll(DataType.AUTO.a());
    }

    @Override
    public void asyncFlushAll() {
        super.asyncFlushAll();
        // Unlike flushAll, no upload or process check is made here before the message is posted.
        autoWorker.sendFlushAllMessage();
    }

    @Override
    public Uri getAuthorityUrl() {
        return TrackEventContract.a.b();
    }

    @Override
    public void flushWithTrackBeanInCurrentProcess(TrackBean trackEvent) {
        autoWorker.sendFlushWithTrackBeanMessage(trackEvent);
    }

    @Override
    public void flushCheckedInCurrentProcess(int count, int uploadType, int dataType) {
        // Realtime ignores count. For hash and timing, count is compared with a remote-config
        // threshold. For example, if d() returned 20, a count of 25 sends a hash flush at once,
        // while a count of 5 gets a delayed flush using c(). Any uploadType that is neither
        // REALTIME nor HASH falls into the timing branch, which uses b() and a().
        if (uploadType == UploadType.REALTIME.a()) {
            autoWorker.sendRealtimeFlushMessage(dataType);
        } else if (uploadType == UploadType.HASH.a()) {
            if (count >= remoteConfigManager.d()) {
                autoWorker.sendHashFlushMessage(dataType);
            } else {
                autoWorker.sendHashDelayFlushMessage(remoteConfigManager.c(), dataType);
            }
        } else {
            if (count >= remoteConfigManager.b()) {
                autoWorker.sendTimingFlushMessage(dataType);
            } else {
                autoWorker.sendTimingDelayFlushMessage(remoteConfigManager.a(), dataType);
            }
        }
    }

    @Override
    public void sendRealtimeFlushMessage(int dataType) {
        autoWorker.sendRealtimeFlushMessage(dataType);
    }

}
