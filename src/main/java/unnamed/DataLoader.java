package unnamed;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class DataLoader implements Runnable {
   private String body;

   public static String[] ids = new String[10];
   private static String[] kinds = new String[10];
   public static String[] labels = new String[10];
   private static String[] notes = new String[10];
   private static String[] sizes = new String[10];
   public static String[] ratings = new String[10];
   private static String[] urls = new String[10];
   
   private int entryCount;
   private HttpConnection[] subConnections = new HttpConnection[10];
   public static int[] failures = new int[10];
   private HttpConnection connection;
   private String url;
   private Thread worker;


   static boolean loaded = false;

   DataLoader(String url) {
      this.url = url;
      // loaded is reset and remoteEntries and failures cleared before the worker starts, so results
      // from an earlier load never mix with this one.
      loaded = false;
      Engine.designCanvas.remoteEntries.removeAllElements();
      failures = new int[10];
      worker = new Thread(this);
      worker.start();
   }

   private void fetchSubResources() {
      try {
         // All connections are opened before any is read, and all are closed together in the
         // finally block.
         for (int i = 0; i < entryCount; i++) {
            subConnections[i] = (HttpConnection) Connector.open(urls[i]);

         }
         for (int i = 0; i < entryCount; i++) {
            int value = 0;
            ByteArrayOutputStream tempbody = new ByteArrayOutputStream();
            InputStream in = subConnections[i].openInputStream();
            while ((value = in.read()) != -1) {
               // the bytes are kept as they came, whatever the platform encoding
               tempbody.write(value);
            }
            in.close();
            byte[] imageBytes = tempbody.toByteArray();
            // only payloads of exactly 1560 bytes are decoded
            if (imageBytes.length != 1560) {
               // A failed entry is flagged by index and gets an empty grid, so later grids still
               // line up with labels and ratings.
               failures[i] = 1;
               Engine.designCanvas.remoteEntries.addElement(new int[60][26]);
            } else {
               int[][] grid = DesignCanvas.decodeGrid(imageBytes);
               Engine.designCanvas.remoteEntries.addElement(grid);
            }
         }
         loaded = true;
         Engine.designCanvas.loadSucceeded = true;
      }

      catch (IOException e) {
         e.printStackTrace();
         // loaded is set even on error so that anything waiting on it stops waiting; loadSucceeded
         // tells the two cases apart.
         loaded = true;
         Engine.designCanvas.loadSucceeded = false;
         return;
      }

      finally {
         closeSubConnections();
      }
   }

   private void closeSubConnections() {
      for (int i = 0; i < subConnections.length; i++) {
         if (subConnections[i] != null) {
            try {
               subConnections[i].close();
               subConnections[i] = null;
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      System.gc();
   }

   // Each record holds seven comma-separated fields and ends with '|'
   private static int parseRecords(String record) {
      // Fields are cut one at a time from the front of s; each field but the last must be followed
      // by a comma, or indexOf returns -1 and substring throws.
      String s = record;
      int f = 0;
      // The loop stops when no '|' is left, so trailing text after the last '|' is ignored; more
      // than ten records overruns the fixed arrays of size 10.
      while (s.indexOf('|') != -1) {
         ids[f] = s.substring(0, s.indexOf(","));
         s = s.substring(s.indexOf(',') + 1);
         // Underscores in the three text fields are shown as spaces; ids, sizes, ratings and urls
         // keep them.
         kinds[f] = s.substring(0, s.indexOf(",")).replace('_', ' ');
         s = s.substring(s.indexOf(',') + 1);
         labels[f] = s.substring(0, s.indexOf(",")).replace('_', ' ');
         s = s.substring(s.indexOf(',') + 1);
         notes[f] = s.substring(0, s.indexOf(",")).replace('_', ' ');
         s = s.substring(s.indexOf(',') + 1);
         sizes[f] = s.substring(0, s.indexOf(","));
         s = s.substring(s.indexOf(',') + 1);
         ratings[f] = s.substring(0, s.indexOf(","));
         s = s.substring(s.indexOf(',') + 1);
         urls[f] = s.substring(0, s.indexOf("|"));
         try {
            s = s.substring(s.indexOf('|') + 1);
         } catch (Exception e) {
            break;
         }
         // f counts only records that were fully parsed, and becomes entryCount, the number of
         // sub-resources fetched.
         f++;
      }
      return f;
   }

   public final void run() {
      try {
         body = "";
         connection = (HttpConnection) Connector.open(url);
         InputStream inputStream = connection.openInputStream();
         connection.getType();
         connection.getLength();
         connection.getResponseCode();
         int value = 0;

         while ((value = inputStream.read()) != -1) {
            body += (char) value;
         }
         inputStream.close();
         entryCount = parseRecords(body);
         fetchSubResources();
      } catch (Exception e) {
         e.printStackTrace();
         // as in fetchSubResources: a failed list request also ends the wait
         loaded = true;
         Engine.designCanvas.loadSucceeded = false;
      } finally {
         if (connection != null) {
            try {
               connection.close();
            } catch (Exception ignored) {
            }
         }
      }

   }

}
