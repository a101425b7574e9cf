// Stand-in for the unserved com.coolerfall android-http-download-manager: downloads requests over HTTP
// on a pool of threads into their destination files and tells their listeners on the main thread.
package com.coolerfall.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<Integer, DownloadRequest>();

    public DownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        running.put(request.downloadId, request);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return request.downloadId;
    }

    public void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null)
            request.canceled = true;
    }

    private void download(final DownloadRequest r) {
        final int id = r.downloadId;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(r.url).openConnection();
            if (c.getResponseCode() / 100 != 2) {
                fail(r, c.getResponseCode(), c.getResponseMessage());
                return;
            }
            final long total = c.getContentLength();
            post(new Runnable() {
                public void run() {
                    if (r.downloadListener != null) r.downloadListener.onStart(id, total);
                }
            });
            File dest = new File(r.destinationPath);
            dest.getParentFile().mkdirs();
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            long written = 0;
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0 && !r.canceled; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    final long soFar = written;
                    post(new Runnable() {
                        public void run() {
                            if (r.downloadListener != null) r.downloadListener.onProgress(id, soFar, total);
                        }
                    });
                }
            } finally {
                in.close();
                out.close();
            }
            if (r.canceled) {
                dest.delete();
                return;
            }
            running.remove(id);
            post(new Runnable() {
                public void run() {
                    if (r.downloadListener != null) r.downloadListener.onSuccess(id, r.destinationPath);
                }
            });
        } catch (Exception e) {
            // A failure is reported at once and never retried, so onRetry is never called here,
            // unlike the library, which can retry a failed request first.
            fail(r, 0, e.toString());
        }
    }

    private void fail(final DownloadRequest r, final int statusCode, final String message) {
        running.remove(r.downloadId);
        post(new Runnable() {
            public void run() {
                if (r.downloadListener != null) r.downloadListener.onFailure(r.downloadId, statusCode, message);
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
