/*
 * Holds one stream connection and its input and output streams, taken either from an already-open
 * StreamConnection or by opening a URL through Connector. Both constructors open the streams at
 * once, and closeAll releases the streams and the connection.
 */
package dormerix.kartmania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class NetworkConnection {
   private StreamConnection streamConnection;
   private InputStream input;
   private OutputStream output;
   public String host;
   private String url;
   public String address;

   public final InputStream getInput() {
      return this.input;
   }

   public final OutputStream getOutput() {
      return this.output;
   }

   /**
    * Nulls the stream after closing so later calls do nothing; close errors are ignored.
    */
   public final void closeOutput() {
      try {
         if(this.output != null) {
            this.output.close();
            this.output = null;
         }
      } catch (Exception e) {
      }

   }

   public final void closeInput() {
      try {
         if(this.input != null) {
            this.input.close();
            this.input = null;
         }
      } catch (Exception e) {
      }

   }

   public NetworkConnection(StreamConnection connection, String name, String host) throws IOException {
      this.host = host;
      // An accepted connection keeps an empty URL and no address.
      this.url = "";
      this.streamConnection = connection;
      this.openStreams();
   }

   public NetworkConnection(String url, String name, String host, String address) throws IOException {
      this.host = host;
      this.url = url;
      this.address = address;
      this.streamConnection = (StreamConnection)Connector.open(this.url);
      this.openStreams();
   }

   /**
    * Opens input before output; if either fails, everything opened so far is closed and the
    * IOException is rethrown.
    */
   private void openStreams() throws IOException {
      try {
         this.input = this.streamConnection.openInputStream();
         this.output = this.streamConnection.openOutputStream();
      } catch (IOException e) {
         this.closeAll(); // no object reaches the caller to close them
         throw e;
      }
   }

   /**
    * Closes output, input and then the connection, each in its own try so one failure does not
    * leave the rest open; the fields are nulled so repeat calls do nothing.
    */
   public final synchronized void closeAll() {
      try {
         if(this.output != null) {
            this.output.close();
            this.output = null;
         }
      } catch (IOException e) {
      }

      try {
         if(this.input != null) {
            this.input.close();
            this.input = null;
         }
      } catch (IOException e) {
      }

      try {
         if(this.streamConnection != null) {
            this.streamConnection.close();
            this.streamConnection = null;
         }
      } catch (IOException e) {
      }

   }
}
