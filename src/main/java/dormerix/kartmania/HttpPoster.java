/*
 * Posts one results form and reports through the listener. Keys and values are paired by index
 * into a url-encoded body, sent with its Content-Length, and a 200 reply is read whole as UTF-8.
 * Any other status, or an exception while encoding, connecting or reading, leaves body null and
 * ends in onFailed. Streams and connection are closed before the listener is called.
 */
package dormerix.kartmania;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the world results server: one HTTP POST of url-encoded form
 * parameters to serverUrl + endpoint. A 200 reply reaches the listener as a
 * NamedText whose subtitle is the reply body; anything else is a failure.
 */
final class HttpPoster {
    private HttpPoster() {
    }

    static void post(String name, Vector keys, Vector values, String serverUrl, String endpoint, ServerListener listener) {
        HttpConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        String body = null;
        try {
            StringBuffer form = new StringBuffer();
            // Pairs are joined with '&' and no trailing separator, so two keys give "k0=v0&k1=v1";
            // values needs at least as many elements as keys, else elementAt throws and the post
            // fails.
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    form.append('&');
                }
                form.append(ImageUtils.urlEncode((String) keys.elementAt(i)));
                form.append('=');
                form.append(ImageUtils.urlEncode((String) values.elementAt(i)));
            }
            // getBytes uses the platform's default charset, while the reply below is decoded as
            // UTF-8.
            byte[] data = form.toString().getBytes();

            connection = (HttpConnection) Connector.open(serverUrl + endpoint);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", Integer.toString(data.length));
            output = connection.openOutputStream();
            output.write(data);
            output.flush();

            // Only a 200 reply is read; any other status keeps body null, so a server error page
            // is reported as a failure, not passed on.
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                input = connection.openInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                int c;
                while ((c = input.read()) != -1) {
                    reply.write(c);
                }
                body = new String(reply.toByteArray(), "UTF-8");
            }
        } catch (Exception e) {
            body = null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }

        // Runs on the caller's thread after cleanup, and exactly one of the two callbacks fires.
        if (body == null) {
            listener.onFailed();
        } else {
            NamedText reply = new NamedText(name);
            reply.subtitle = body;
            listener.onConnected(reply);
        }
    }
}
