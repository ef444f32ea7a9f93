/*
 * Collects form parameters and posts them through HttpPoster on a new thread, handing the listener
 * on to it. Keys and values sit in two vectors at matching indexes, so every addParam call belongs
 * before start. Exceptions that escape the post are only printed.
 */
package dormerix.kartmania;

import java.util.Vector;

public final class HttpRequestTask implements Runnable {
    private String name;
    private Vector keys;
    private Vector values;
    private String serverUrl;
    private String endpoint;
    private ServerListener listener;

    public HttpRequestTask(String name, String serverUrl, String endpoint) {
        this.name = name;
        this.keys = new Vector();
        this.values = new Vector();
        this.serverUrl = serverUrl;
        this.endpoint = endpoint;
    }

    public final void addParam(String key, String value) {
        this.keys.addElement(key);
        this.values.addElement(value);
    }

    public final void start(ServerListener listener) {
        this.listener = listener;
        new Thread(this).start();
    }

    public final void run() {
        try {
            HttpPoster.post(this.name, this.keys, this.values, this.serverUrl, this.endpoint, this.listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
