/*
 * Keeps one socket.io websocket connection for the app, with the second part of the stored login
 * token in its URL. getInstance builds it lazily, and startConnect attaches the listeners and
 * connects. The server's "ckey" event stores a key that sendContent mixes into the signature of
 * each "loc" message. stopConnect tears everything down and clears the singleton so the next
 * getInstance starts over.
 */
package com.example.user.ddkd.socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.user.ddkd.utils.JsonMemoryUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SocketClient {
    private Socket socket;
    private static SocketClient client;
    private String url = "http://ws.courier-app.example?token=";
    /**
     * Used for both connect and "servermsg". A connect passes no args, so the empty branch logs
     * success, while server messages log their first arg.
     */
    private Emitter.Listener listener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                Log.i(">>>>>", "Server返回信息："+String.valueOf(args[0]));
            } else {
                Log.i(">>>>>", "Socket:连接成功！");

            }
        }
    };

    /**
     * Saves the server-sent key under "socketKey". sendContent appends it to every signed string,
     * so a send made before this fires signs with the preferences default instead.
     */
    private Emitter.Listener getSocketKeyListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                SharedPreferencesUtils.setParam(context,"socketKey",String.valueOf(args[0]));
            }
        }
    };

    /**
     * Counts disconnects seen while not connected. Only stopConnect resets it, so one client makes
     * at most three automatic reconnects.
     */
    private int reconnectCount = 0;
    //监听断开重连事件
    private Emitter.Listener disConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if ((socket != null)&&!socket.connected()) {
                reconnectCount ++;
                if (reconnectCount<=3){
                    startConnect();
                }

            }
        }
    };

    private Context context;

    private SocketClient(Context context){
        try {
            this.context = context;
            String token = (String) SharedPreferencesUtils.getParam(context, "token", "");
            if (!TextUtils.isEmpty(token)) {
                // The stored token holds space-separated parts, and only the second goes into the
                // URL. A token without a space throws here, and the catch leaves socket null.
                token = token.split(" ")[1];
                IO.Options options = new IO.Options();
                options.transports = new String[]{"websocket"};
                options.path = "/ks/sck";
                // a new connection for each client, so a new login's token is the one sent
                options.forceNew = true;
                if (socket == null) {
                    socket = IO.socket(url + token, options);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only creation is locked. The context is replaced on every call, so preferences use the
     * latest caller's context.
     */
    public static SocketClient getInstance(Context context){
        synchronized (SocketClient.class){
            if (client != null){
                return client;
            }
            client = new SocketClient(context);
        }
        client.context = context;
        return client;
    }

    public void startConnect(){
        // Does nothing if there is no socket or it is already connected. The once listeners are
        // removed after their first event.
        if (socket != null && !socket.connected()) {
            socket.once(Socket.EVENT_CONNECT, listener);
            socket.once("ckey", getSocketKeyListener);
            socket.on(Socket.EVENT_DISCONNECT, disConnectListener);
            socket.on("servermsg", listener);
            socket.connect();
        }
    }
    //上传信息
    public void sendContent(Map<String,String> infoMap,String type){

        if (socket != null) {
            Map<String,String> data = new HashMap<>();
            data.put("data", new Gson().toJson(infoMap));
            data.put("action", type);
            data.put("timestamp", String.valueOf(System.currentTimeMillis()));
            data.put("platform", "android");
            // reg_id carries the whole stored token, while the URL uses only its second part.
            data.put("reg_id",(String) SharedPreferencesUtils.getParam(context,"token",""));
            // Sorting gives a fixed order: action, data, platform, reg_id, timestamp.
            String[] keys = data.keySet().toArray(new String[0]);
            Arrays.sort(keys);
            StringBuilder sb = new StringBuilder();
            for(String s : keys){
                sb.append(s);
                sb.append("=");
                sb.append(data.get(s));
                sb.append("&");
            }
            // The example string is
            // action=<type>&data={...}&platform=android&reg_id=...&timestamp=...&ckey=<socketKey>.
            // sign is put in afterwards, so it is not part of what md5Utils hashes.
            sb.append("ckey");
            sb.append("=");
            sb.append(SharedPreferencesUtils.getParam(context,"socketKey",""));
            data.put("sign", JsonMemoryUtils.md5Utils(sb.toString()));
            socket.emit("loc",new Gson().toJson(data));
        }
    }

    public boolean isConnected(){
        return socket != null && socket.connected();
    }

    public void stopConnect(){
        // no socket: none is made without a token, or another main screen closed it already
        if (socket == null) {
            // Clearing client lets the next getInstance build a fresh socket with the current
            // token.
            client = null;
            return;
        }
        socket.disconnect();
        socket.off(Socket.EVENT_DISCONNECT,disConnectListener);
        socket.off("servermsg",listener);
        socket.off(Socket.EVENT_CONNECT,listener);
        socket.off();
        socket.close();
        socket = null;
        client = null;
        reconnectCount = 0;
    }
}
