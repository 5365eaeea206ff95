/*
 * Queues named analytics events and posts them from one background thread that starts when the
 * singleton is created. upload only enqueues. processQueue takes tasks in order, and performUpload
 * builds a request body from the activity's Android ID and version code and hands it to HttpUtils.
 * The HttpUtils callback re-enqueues a failed task until it has failed MAX_TRIES times. stop
 * clears isRunning and interrupts the thread, so it drains the remaining tasks without blocking.
 */
package com.evrania.id;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.wa.sdk.common.utils.WAUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventUpload {
    private static final String TAG = "EventUpload";
    private static final int MAX_TRIES = 3;
    /**
     * Created eagerly when the class loads, so the upload thread starts on first use of the class
     * and is started only once.
     */
    private static final EventUpload eventUpload = new EventUpload();
    private final BlockingQueue<UploadTask> uploadQueue = new LinkedBlockingQueue<>();
    /**
     * Volatile because stop writes it on the caller's thread while the upload thread reads it in
     * its loop.
     */
    private volatile boolean isRunning = true;
    private final Thread uploadThread;

    // 上传任务包装类
    private static class UploadTask {
        final Activity activity;
        final String eventName;
        /**
         * Counts failed HTTP attempts for this task. It is changed from the thread HttpUtils runs
         * the callback on, not from the upload thread.
         */
        int failures;

        UploadTask(Activity activity, String eventName) {
            this.activity = activity;
            this.eventName = eventName;
        }
    }

    public static synchronized EventUpload getInstance() {
        return eventUpload;
    }

    private EventUpload() {
        // 启动专用上传线程
        uploadThread = new Thread(this::processQueue);
        uploadThread.start();
    }

    /**
     * Returns at once. The task keeps a reference to the activity until it is sent or dropped.
     */
    public void upload(Activity activity, String eventName) {
        // 立即返回，不阻塞主线程
        UploadTask task = new UploadTask(activity, eventName);
        uploadQueue.offer(task);
    }

    private void processQueue() {
        // Keeps looping after stop until the queue is empty, so tasks offered before stop are
        // still sent.
        while (isRunning || !uploadQueue.isEmpty()) {
            try {
                // 运行中阻塞获取任务，避免忙等待；停止后取完剩下的任务
                UploadTask task = isRunning ? uploadQueue.take() : uploadQueue.poll();
                performUpload(task);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. After stop, the loop rechecks isRunning and drains
                // with poll instead of take.
                Thread.currentThread().interrupt();
                LogUtils.w(TAG, "Upload thread interrupted: " + e.getMessage());
            }
        }
    }

    private void performUpload(UploadTask task) {
        // 执行实际的网络上传
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("Uid", WAUtil.getAndroidId(task.activity));
            map.put("ChanUser", WAUtil.getAndroidId(task.activity));
            map.put("Game", 1);
            map.put("Sdk", 55);
            map.put("Platform", 2);
            map.put("Version", getVersion(task.activity) + "");
            map.put("EventName", task.eventName);

            // 网络请求异步执行
            HttpUtils.HttpPostRequest(false,
                    HttpUtils.getUrl() + "/p60/client/event/customize",
                    map, new HttpListener() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.w(TAG, "Android upload success: " + result);
                        }

                        @Override
                        public void onFail(String errMessage) {
                            LogUtils.w(TAG, "Android upload fail: " + errMessage);
                            // 失败后重新放入队列，最多上传 MAX_TRIES 次
                            if (++task.failures < MAX_TRIES) {
                                uploadQueue.offer(task);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.w(TAG, "Perform upload failed: " + e.getMessage());
        }
    }

    private int getVersion(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(TAG, "Android getVersion fail: " + e.getMessage());
        }
        // Returns -1 when the package lookup fails, so the Version field is sent as "-1".
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    // 优雅关闭方法
    public void stop() {
        isRunning = false;
        uploadThread.interrupt();
    }
}
