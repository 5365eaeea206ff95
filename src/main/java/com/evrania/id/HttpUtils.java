/*
 * Sends JSON POST requests on a new thread per call and reports the outcome through an
 * HttpListener. The request map is serialized with Gson and stripped of spaces and newlines. It is
 * then signed with the MD5 hex of that JSON followed by the current millisecond time, and both
 * sign and time go in headers next to the body. A 200 response body is read line by line and
 * handed to onSuccess. Other status codes and I/O errors go to onFail, and I/O errors also show a
 * dialog whose button reissues the same request.
 */
package com.evrania.id;

import com.google.gson.Gson;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    /**
     * Only stored and copied through the accessors below. setHashMap must run before getHashMap,
     * because the HashMap copy constructor rejects null.
     */
    private static HashMap<String, Object> hashMap;
    private static String url = "https://api.example";

    /**
     * Callbacks run on the new background thread, not on the caller's thread.
     */
    public static void HttpPostRequest(boolean isShowToken,String http, Map<String, Object> map, HttpListener listener) {
        new Thread(() -> {
            try {
                URL url = new URL(http); //地址
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();//创建一个连接
                connection.setRequestMethod("POST");//post请求
                connection.setDoOutput(true);//是否输出
                connection.setDoInput(true);//是否输入
                connection.setConnectTimeout(3000);//建立连接超时
                connection.setReadTimeout(100 * 1000);//读取超时
                // A null or empty map is reported through onFail before any body is written.
                if (map == null || map.isEmpty()) {
                    listener.onFail("map is null !!!");
                    return;
                }
                final long timeMillis = new Date().getTime();
                //将map转换成json字符串
                String json = new Gson().toJson(map).replaceAll(" ", "").replace("\n", "");

                LogUtils.w("http request body", json+"==url=="+http);
                //json字符串加时间生成签名
                connection.setRequestProperty("sign", getMD5(json + timeMillis));
                //时间
                connection.setRequestProperty("time", Long.toString(timeMillis));

                // The token header is read from the request map, so callers put it under "token",
                // and it is also sent in the body.
                if(isShowToken){
                    //Token
                    connection.setRequestProperty("token", (String) map.get("token"));
                }
                LogUtils.w("request", connection.getRequestProperties().keySet().toString());
                OutputStream outputStream = connection.getOutputStream();//打开输出流
                outputStream.write(json.getBytes());
                outputStream.flush();//清空但不关闭
                outputStream.close();//关闭输出流

                //判断网络连接成功
                if (connection.getResponseCode() == 200) {
                    InputStream inputStream = connection.getInputStream();//打开输入流
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));//读取数据
                    StringBuilder result = new StringBuilder();//暂存接收到的返回值
                    String temp;
                    // readLine drops line breaks, so a multi-line body reaches onSuccess as one
                    // joined line.
                    while ((temp = bufferedReader.readLine()) != null) {//循环读取内容
                        result.append(temp);
                    }

                    bufferedReader.close();
                    inputStream.close();//关闭输入流
                    LogUtils.w("login", "Http POST request success url==: " + http);
                    LogUtils.w("login", "Http POST request result==: " + result);
                    listener.onSuccess(result.toString());//返回json的String字符串
                } else {
                    LogUtils.w("login", "Http POST request fail url==: " + http);
                    // This second getResponseCode call returns the already received code; it does
                    // not make another request.
                    listener.onFail("http fail,errCode=" + connection.getResponseCode());//请求失败
                }
            } catch (IOException e) {
                // The button calls HttpPostRequest again with the same arguments on a new thread.
                // onFail below has already fired for this attempt, so a listener may see a failure
                // followed later by a success.
                MessageDialog.build()
                        .setTheme(DialogX.THEME.LIGHT)
                        .setTitle("提示")
                        .setMessage("网络连接失败！")
                        .setOkButton("重新连接")
                        .setOkButton((dialog, v) -> {
                            HttpPostRequest(isShowToken,http, map, listener);
                            return false;
                        })
                        .setCancelable(false)
                        .show();
                listener.onFail("网络异常,msg:-1");
            }
        }).start();
    }


    public static void setHashMap(HashMap<String, Object> maps) {
        hashMap = maps;
    }

    public static HashMap<String, Object> getHashMap() {

        // Returns a shallow copy, so callers can add or remove keys without changing the stored
        // map.
        return new HashMap<>(hashMap);
    }

    public static void setUrl(String baseUrl) {
        url = baseUrl;
    }

    public static String getUrl() {
        return url;
    }
    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes as 32 lowercase characters. Returns null only
     * if MD5 is unavailable.
     */
    public static String getMD5(final String s) {
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = md.digest(s.getBytes(StandardCharsets.UTF_8));
            // 把数组每一字节换成16进制连成md5字符串
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // The & 0xff turns negative bytes into 0 to 255, so -1 becomes ff. %02x pads, so
                // 10 becomes 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
