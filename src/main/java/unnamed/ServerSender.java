package unnamed;

import dove6.BasicDove6;
import dove6.Dove6;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AlertType;

/**
 * Background thread that posts queued reports one at a time, oldest first. A report that hits an
 * IOException goes back to the head of the queue, and the wait before the next try doubles.
 */
public final class ServerSender extends Thread {
  private String serverUrl;
  private boolean running;
  private Vector queue;
  private int retryDelayMs;
  /**
   * Static so that the static sendPost can log and alert. Every new instance replaces it for all
   * of them.
   */
  private static Dove6 dove6;

  public ServerSender(String serverUrl, Dove6 Dove6ref) {
    this.setServerUrl(serverUrl);
    dove6 = Dove6ref;
    running = false; // Non partire automaticamente
    queue = new Vector();
    retryDelayMs = 5000;
  }

  private synchronized void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
    // Wakes a thread already waiting on this monitor. If none is waiting, it has no effect.
    this.notify(); // Attiva il thread magari prima che
                   // sia stato Partito
  }

  /**
   * Only clears the flag. The thread leaves after its current wait or send, within at most
   * retryDelayMs.
   */
  public synchronized final void stopSending() {
    running = false;
  }

  /**
   * The flag is set before the thread starts, so the loop in run sees true on its first check. A
   * second call throws IllegalThreadStateException.
   */
  public synchronized final void start() {
    running = true;
    super.start(); // Chiamato per ultimo, quando tutto e'
                   // pronto.
  }

  public final boolean isRunning() {
    return running;
  }

  public synchronized final void enqueue(String report) {
    queue.addElement(report);
    // Cuts the wait in run short, so a new report does not sit out the full delay, even during
    // backoff.
    this.notify();
  }

  public final void run() {
    boolean lastSendFailed = false;
    Object report = null;

    String reply;
    while (running) {
      synchronized (this) {
        // Waits when there is nothing to send or the last try failed with IOException. A failed
        // report is therefore retried only after the delay or on the next enqueue.
        if (queue.size() == 0 || lastSendFailed) {
          try {
            this.wait(retryDelayMs);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // Checked again after waking, so stopSending() ends the loop without taking another report.
        if (!running) {
          return;
        }
        if (queue.size() == 0) {
          continue;
        }
        // Prendo report dalla coda::
        // =========================
        report = (String) queue.elementAt(0);
        // Drops the first equal string, which is the head just read, while still holding the lock.
        queue.removeElement(report);
      }

      try {
        if (report != null) {
          String serverAddress = this.serverUrl;
          String data = (String) report;
          try {
            byte[] response = sendPost(serverAddress,data);
            if (response != null) {
              reply = new String(response);

              if (BasicDove6.isDebug()) {
                dove6.toLog("ServeConnectionThread.CallServer()" +
                    "Risposta ricevuta: " + reply);
              }
              
              // Any reply equal to R in either case, or ending in an uppercase R, counts as
              // recorded. The current position then becomes the last record.
              if(reply.equalsIgnoreCase("R") || reply.endsWith("R")){
                 dove6.showAlert("Conferma",
                         "Informazione registrata dal server Dove6!", AlertType.INFO); 
                     Dove6.setLastRecord(dove6.getPosizioneCorrente());
              } else {
                  // Not found anywhere in the reply clears the stored credentials and asks for a
                  // new login. The report is not queued again.
                  if(reply.equalsIgnoreCase("Not found") || (reply.indexOf("Not found") != -1)){
                     dove6.showAlert("Attenzione",
                        "Informazione NON registrata dal server Dove6: utente non riconosciuto!",
                         AlertType.ERROR);
                       Dove6.setUsername(null); // azzera autenticazione
                        Dove6.setPassword(null);
                        if (!dove6.checkLogin()) {
                          dove6.showFormLogin(true);
                        }
                        if (BasicDove6.isDebug()) {
                          dove6.toLog(
                                        "Informazione NON registrata dal server Dove6: " + reply);
                        }
                  } else {
                   dove6.showAlert("Attenzione",
                        "Informazione NON registrata dal server Dove6: " + reply,
                         AlertType.ERROR);
                  }
              }
            }
            else {
            	
              // Also reached when sendPost hit a non-200 status or an exception other than an
              // IOException, since it returns null then. The report is dropped, not retried.
              dove6.showAlert("Attenzione",
              "Nessuna risposta dal server dopo invio informazione!",
                               AlertType.WARNING);
            }
          }
          catch (IOException e) {
            // network failure: retried by the catch below
            throw e;
          }
          catch (Exception e) {
            dove6.showAlert("Errore server",
            		e.getMessage(),
                             AlertType.ERROR);
            if (BasicDove6.isDebug()) {
              dove6.toLog(
              "ServerConnectionThread.callServer(" +
              serverAddress + "," + data + ") " +
              "exception:\n" + e.getMessage());
            }
          }

          // Any reply, success or error, resets the backoff to 5 s.
          retryDelayMs = 5000; // ripristina rate originale
          lastSendFailed = false;
        }
        else {
          // Reached only when the queue held a null report.
          dove6.getPrincipale().showMessage(
          "Dove6: nessun dato da inviare al server.");
        }

      }
      catch (IOException ex) {// Ritenta piu' tardi
        // C'e' probabilmente un problema di rete,
        // convale richiesta (rimetti l'oggetto in
        // testa alla coda Vector da cui proviene.)
        lastSendFailed = true;
        // Backoff doubles while under 86400000 ms (one day): 5000, 10000, 20000 and so on. The
        // step from 81920000 gives 163840000, and the next failure sets 86400000.
        retryDelayMs = retryDelayMs < 86400000 ? retryDelayMs <<
            1 : 86400000;
        dove6.toLog(ex.getMessage());
        synchronized (this) {
          // The same report goes back at the head, so queue order is kept.
          queue.insertElementAt(report, 0);
        }
      }
    }
  }
  
  /**
   * Function, to trasmit the post to the url specified and get the
   * reply back.
   * 
   * @param destination
   *          destination url 
   * @param data
   *          data
   * @return reply from server
   */
  public static byte[] sendPost(String destination, String data) throws IOException
  {
     // Returns the body only for HTTP 200. An IOException (a network failure) goes to the caller;
     // any other status, a null connection or any other exception (logged only in debug) gives null.
     byte[] buffer = null;
     HttpConnection c = null; 
     InputStream is = null;
     DataOutputStream os = null;
     String url = null;

      try
      {    
           /**
            * Connetting to the URL.
            */
           url = destination;
           if(BasicDove6.isDebug()) dove6.toLog (
                   "Dove6: connessione al server url:\n"+ url);
           c = (HttpConnection) Connector.open(destination); 
           if (c == null)
           {
        	   if(BasicDove6.isDebug()) dove6.toLog(
                 "Unable to create connection");
                             
               return null;  
           }
          dove6.toLog("Connesso con:"+ c.getHost()); 
        
          c.setRequestMethod(HttpConnection.POST);
          if(BasicDove6.isDebug()) dove6.toLog("request method set POST");
              c.setRequestProperty(
               "Content-Type","application/x-www-form-urlencoded");
         c.setRequestProperty("Content-Length", 
         Integer.toString(data.getBytes().length));
         
         os = c.openDataOutputStream();
      
         if(BasicDove6.isDebug()) dove6.toLog(
                    "\nsending to server the string:" + data);
           os.write(data.getBytes());
            
         if(data != null && data.getBytes().length >0){
        	 if(BasicDove6.isDebug()) {
               dove6.toLog("\ninviati bytes: " +data.getBytes().length);
        	 }
         }
        
         if (c.getResponseCode() == HttpConnection.HTTP_OK)
         {
        	 if(BasicDove6.isDebug()) dove6.toLog("\nrisposta dal server: HTTP_OK");
              // reading... 
              byte response[] = null;
              is = c.openInputStream();
              // getLength is -1 when the server sends no Content-Length. The body is then read
              // byte by byte until end of stream. A length of 0 leaves the response null.
              int cont = (int) c.getLength();
              if (cont > 0) {
                byte[] message_buffer = new byte[cont];
                int read = 0;
                int n;
                while (read < cont && (n = is.read(message_buffer, read, cont - read)) != -1) {
                  read += n;
                }
                response = message_buffer;
              } else {
                if (cont == 0) {
                  if (BasicDove6.isDebug()) {
                    dove6.showAlert(
                        "Errore comunicazione",
                        "Lettura risposta del SERVER fallita",
                        AlertType.ERROR);
                  }
                }
                else {// lunghezza dati non specificata dalla connessione, non so quanto devo leggere! (salto il messaggio lunghezza dalla risposta)
                      // non so quanto dati devo leggere dalla rete, quindi uso questo metodo molto brutto che legge un solo byte alla volta. PORCATA!!
                  ByteArrayOutputStream bytes_read = new ByteArrayOutputStream();
                  int bt;
                  while ( (bt = is.read()) != -1) {
                    bytes_read.write(bt);
                  }
                  response = bytes_read.toByteArray();
                  bytes_read.close();
                }
              }

            buffer = response;
            
         }
         else 
         {
        	 if(BasicDove6.isDebug()) dove6.toLog(
             "Http exit code: " + c.getResponseCode()+"\n");              
         }
      } 
      catch (IOException e)
      {
          throw e;
      }
      catch (Exception e)
      {
          if (Dove6.isDebug())
          {
        	dove6.toLog("Errore di rete:\n");
          	dove6.toLog("Type: " + e);
            dove6.toLog("Messaggio: " + e.getMessage());   
          }
            
      }
      finally 
      {    	 
           // Streams and connection are closed here on every path.
               try{           
                   if(is != null){
                       is.close();
                   }
                   if(os != null){
                       os.close();
                   }
                   if(c != null){
                      c.close();
                   }
               }catch(IOException ex){
                   if (Dove6.isDebug())
                   {
                   	dove6.toLog("Errore di rete:\n");
                     dove6.toLog("Messaggio: " + ex.getMessage());   
                   }
               }//try
      }//finally
      
      
      return buffer;
  }//sendPost


}
