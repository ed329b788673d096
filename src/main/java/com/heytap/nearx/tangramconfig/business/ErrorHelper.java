/*
 * Turns the download state of one config into a ConfigResult code. A locally stored version read
 * from DirConfig wins at once with code 0; otherwise the current step of the TangramConfigCtrl
 * trace for that config is mapped to -200, 0, -100 or -1. The caller's fallback file is passed
 * through unchanged in every result. When the config id is empty or either collaborator is null,
 * null is returned instead of a result.
 */
package com.heytap.nearx.tangramconfig.business;

import android.text.TextUtils;

import com.heytap.common.Logger;
import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.heytap.nearx.tangramconfig.bean.ConfigTrace;
import com.heytap.nearx.tangramconfig.datasource.DirConfig;

import java.io.File;

public class ErrorHelper {

    private static final String TAG = "CloudConfig-ErrorMr";
    private DirConfig dirConfig;
    private TangramConfigCtrl tangramConfigCtrl;
    private Logger logger;

    public ErrorHelper(TangramConfigCtrl tangramConfigCtrl, DirConfig dirConfig) {
        this.tangramConfigCtrl = tangramConfigCtrl;
        this.dirConfig = dirConfig;
        // The logger is read once here, so a logger set on the controller later is not picked up
        // by this helper.
        this.logger = tangramConfigCtrl.getLogger();
    }

    /**
     * Logs only when the controller supplied a logger; otherwise messages are dropped silently.
     */
    private void print(String key, String msg) {
        if (logger != null) {
            logger.log(key, msg, null, "");
        }
    }

    /**
     * @param afterFailedSplitFile 首次下载失败，若有旧版本可用，则返回旧版本zip文件
     */
    public ConfigResult errorCode(String configId, File afterFailedSplitFile) {
        if (!TextUtils.isEmpty(configId) && dirConfig != null && tangramConfigCtrl != null) {
            int code = 0;
            // Called with 0 as the second argument; any value above 0 counts as a usable local
            // version.
            int configVersion = dirConfig.configVersion(configId, 0);
            print(TAG, "---------------configVersion : " + configVersion);

            // An existing version means the caller can keep using it, so code 0 is returned even
            // if the latest download failed, and the trace is never consulted.
            if (configVersion > 0) {
                return new ConfigResult(afterFailedSplitFile, 0);
            }

            ConfigTrace trace = tangramConfigCtrl.trace(configId);
            // Without a trace the step stays at configVersion, which is at most 0 here; for
            // example version 0 and no trace gives switch(0), the default branch, and code -1.
            int curStep = configVersion;

            if (trace != null) {
                print(TAG, "---------------trace : " + trace);
                curStep = trace.getCurrStep();
                print(TAG, "---------------curStep : " + curStep);
            }

            // Example: a trace step of -3 gives -200, -6 gives -100, -5 gives 0, and an unlisted
            // step such as -9 falls to the default and gives -1.
            switch (curStep) {
                case -8:
                case -3:
                case -2:
                    code = -200;
                    break;

                case -5:
                    code = 0;
                    break;

                case -101:
                case -7:
                case -6:
                case -4:
                    code = -100;
                    break;

                default:
                    if (configVersion > 0) {
                        // 成功下载
                        code = 0;
                    } else {
                        code = -1;
                    }
                    break;
            }

            print(TAG, code + "");
            return new ConfigResult(afterFailedSplitFile, code);
        }
        return null;
    }

}
