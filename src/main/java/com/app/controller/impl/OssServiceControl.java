/*
 * Uploads one file per call to Alibaba Cloud OSS. Each call builds a new OSSClient from the chosen
 * config's endpoint and STS credentials and starts an asynchronous put. Progress is reported to
 * the listener as a whole percent. A successful put calls onComplete, and a failed put is only
 * logged. The singleton keeps the application context and a default config set by init.
 */
package com.app.controller.impl;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.OssConfigP;
import com.app.util.MLog;

import java.io.File;

/**
 * 阿里云 OSS 上传：用服务端下发的临时凭证（STS），把文件传到配置里的 endpoint 和 bucket，
 * 对象名为“类型/文件名”。init 记下首页配置，uploadFile 没带配置时用它。
 */
public class OssServiceControl {
    /**
     * Created lazily without locking on first getInstance.
     */
    private static OssServiceControl instance;
    private Context context;
    private OssConfigP config;

    public interface UploadLisetener {
        void onComplete();

        void onProgress(int progress);
    }

    public static OssServiceControl getInstance() {
        if (instance == null) {
            instance = new OssServiceControl();
        }
        return instance;
    }

    public void init(Context context, OssConfigP config) {
        // The application context is kept, so holding the instance does not hold an Activity.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void uploadFile(String type, String path, OssConfigP config, final UploadLisetener listener) {
        // A config passed in wins over the one from init; at least one must be non-null, or the
        // next lines throw.
        OssConfigP c = config != null ? config : this.config;
        // Before init, the context comes from RuntimeData.
        Context ctx = context != null ? context : RuntimeData.getInstance().getContext();
        // endpoint 是 IP 时 SDK 不把 bucket 放进域名，Host 头用这里给的 endpoint 主机
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(Uri.parse(c.getEndpoint()).getAuthority());
        OSSClient oss = new OSSClient(ctx, c.getEndpoint(),
                new OSSStsTokenCredentialProvider(c.getAccessKeyId(), c.getAccessKeySecret(), c.getSecurityToken()), conf);
        // The object key is the type, a slash and the file's last name. Example: type "avatar" and
        // path "/sdcard/pic/b.jpg" give "avatar/b.jpg".
        PutObjectRequest put = new PutObjectRequest(c.getBucket(), type + "/" + new File(path).getName(), path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The multiplication is done in long before the cast. Example: 512 of 2048 bytes
                // gives 25. A total of 0 or less reports 0 instead of dividing by zero. listener
                // must not be null.
                listener.onProgress(totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onComplete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The listener gets no call on failure, so a caller waiting for onComplete waits
                // forever. The service message is logged when present, otherwise the client
                // exception.
                MLog.e(BaseConst.DEBUG_TAG, "oss upload failed: " + (serviceException != null ? serviceException.getRawMessage() : clientException));
            }
        });
    }
}
