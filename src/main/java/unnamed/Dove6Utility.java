package unnamed;

import dove6.BasicDove6;
import dove6.Base64;
import dove6.Dove6;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

/**
 * Static helpers and colour values. Abstract only so it cannot be instantiated.
 */
public abstract class Dove6Utility {


  /************* API ***************/

  /** livello corrente, al massimo 15 */
 public static int level = 15;

  /** Basso colore */
  public static int colorLow = 42819; // 0x00A743
  /** Medio colore */
  public static int colorMid = 3947426; // 0x3C3BA2
  /** Alto colore */
  public static int colorHigh = 15329506; // 0xE9E8E2
  /** colore bianco */
  public static int colorWhite = 16777215; // 0xFFFFFF
  /** colore accent */
  public static int colorAccent = 15329506; // 0xE9E8E2
  /** colore scuro */
  public static int colorDark = 3161978; // 0x303F7A

  /**
   * There is no lower bound, so the value can go below zero.
   */
  public static void decreaseLevel() {
    level--;
  }

  public static void increaseLevel() {
    // Capped at 15: 14 becomes 15, and 15 stays 15.
    level = (level < 15 ? ++level : level);
  }

  /**
   * elimina i caratteri ':' dalla stringa passata
   * @param text stringa da ripulire
   * @param c non usato
   * @return la stringa senza ':' oppure null se text e' null
   */
  public static String removeColons(String text, char c) {
    // Builds a new String for each kept character, which suits short inputs. For example, 12:34
    // becomes 1234.
    String result = null;
    if(text == null){
    	return null;
    }
    result = "";
    for(int j = 0; j < text.length(); j++) {
      if(text.charAt(j)!= ':') {
        result = result+text.charAt(j);
      }
    }
    return result;
  }
  
   /**
    * crea i settings di default
    * @return i nuovi settings
    */
   public static Settings getDove6Criteria(BasicDove6 dove6) {
	   // The catch covers only the Settings constructor. Both paths return a fresh Settings.
	   Settings myCriteria = null;
       try {
           
    	   //nuovi settings
    	   myCriteria = new Settings();
           
       }//try
       catch(Exception ee) {
           ee.printStackTrace();
           myCriteria = new Settings();//default
           if (Dove6.isDebug()) {
             dove6.toLog(
           	      "Dove6utility.getDove6Criteria() " +
                 ee.getMessage());
           }
       } //catch
       return myCriteria;
   } //getDove6Criteria
   
   

  /**
   * ritorna la memoria libera attuale del
   * telefono
   * @return
   */
  public static long freeMemory() {
    return Runtime.getRuntime().freeMemory();
  }
  
  /**
   * recupera l'immagine dal file system e la
   * trasforma in base64.
   * @param file path dell'immagine sul file system
   * @return l'immagine codificata in Base64 String
   * oppure null di fallimento.
   */
  public static String readImageFile(Dove6 dove6, String file)
  {
	  // Returns null for a null path, a missing file or any error. Errors are logged only in
	  // debug, and only a null path shows an alert.
	  String coded= null; // immagine codificata da restituire
	  FileConnection fc = null;
	  InputStream is = null;

      try
      {         
           if(file == null){
        	   dove6.showAlert(
        			   "Attenzione",
           		"Nessuna immagine da inviare, operazione annullata!",  
                   AlertType.ERROR);
           	return coded;
           }//if
           fc = (FileConnection)
           Connector.open(file);
           long free = 0;
           
           free = Dove6Utility.freeMemory();
          
           // legge dati binari dal file
           if(fc.exists()){
              is = fc.openInputStream();
              int m = (int) fc.fileSize(); 
              
              byte[] msg = new byte[m];
              int bytesRead = 0;  
              int TotalBytesRead = 0;  
              // read may return fewer bytes than asked for, so it loops until the buffer is full
              // or read returns -1.
              while (TotalBytesRead < msg.length && 
            		  (bytesRead = is.read(msg, TotalBytesRead,  
                               msg.length - TotalBytesRead)) >= 0) {  
              	TotalBytesRead += bytesRead;  
              }  
              // A file that ended early is treated as an error, and null is returned.
              if(TotalBytesRead < msg.length){  
             	 throw new IOException(  
    			 "Could not completely read file "  
     					  + file); 
              }  
               
              is.close();
              fc.close();
              coded = Base64.encode(msg);
              
           }else {
        	   throw new IOException("File does not exists");
           }
     }
     catch (Exception e)
     {
         if(BasicDove6.isDebug())
         dove6.toLog(
            "CanvasImageToSend.getFile()\n" +
            "errore: " +e.getMessage());
         try {
            if(is != null) is.close();
            if(fc != null) fc.close();
         } catch (IOException e2) {
         }
     }
     return coded;
 }
  
}
