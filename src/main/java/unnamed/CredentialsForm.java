package unnamed;

import dove6.BasicDove6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Form utilizzata per richiedere username e password Dove6 all'utente.
 */
public final class CredentialsForm extends AppForm {

   /** Campo di testo user name. */
   private TextField userField = null;

   /** Campo di testo password. */
   private TextField passwordField = null;

   /** Campo di testo nome dispositivo mobile. */
   private TextField deviceNameField = null;

   /**
    * Costruttore. Crea i campi di inserimento previsti.
    * 
    * @param owner
    *           Applicazione proprietaria della form.
    * @param registerComm
    *           Comando di registrazione.
    * @param cancelComm
    *           Comando di cancellazione registrazione.
    */
   public CredentialsForm(final BasicDove6 owner, final Command registerComm, final Command cancelComm) {
      // Fields are created only here, so every setter relies on this constructor having run.
      super("Dati obbligatori per accesso a Dove6", owner);

      // messaggio di intro
      final StringItem intro = new StringItem("", "Indica il tuo username e password di accesso al sito Dove6\ne un identificativo a tua scelta per il dispositivo mobile:");
      intro.setFont(smallFont);
      append(intro);

      // campi di inserimento
      userField = new TextField("* User:", null, 30, TextField.ANY
            | TextField.NON_PREDICTIVE);
      passwordField = new TextField("* Passwd:", null, 15, TextField.PASSWORD);
      deviceNameField = new TextField("* Nome dispositivo:", null, 30, TextField.ANY
            | TextField.NON_PREDICTIVE);

      append(userField);
      append(passwordField);
            
      // Default device name: the IMEI application property if set, else the device.model system
      // property, else fixed text.
      String idImeiDefault = owner.getAppProperty("IMEI");
		String modelloCellulare = System.getProperty("device.model");
		String defaultDeviceName = "il mio cellulare";
            
		if (idImeiDefault != null) {
			defaultDeviceName = idImeiDefault;
		} else if (modelloCellulare != null) {
			modelloCellulare = System.getProperty("device.model");
			defaultDeviceName = modelloCellulare;
		}
            
      deviceNameField.setString(defaultDeviceName);            
      append(deviceNameField);

      // aggiunta comandi
      addCommand(registerComm);
      addCommand(cancelComm);

      // imposta i listener comandi
      super.setCommandListener(owner);
   }

   /**
    * Restituisce il valore nel campo user name.
    * 
    * @return Restituisce il valore nel campo user name, oppure <code>null</code>
    *         se il campo non esiste.
    */
   public final String getUser() {
      // Returns null only if the field was never created; the constructor always creates it.
      if (userField != null) {
         return userField.getString();
      }

      return null;
   }

   /**
    * Restituisce il valore nel campo password.
    * 
    * @return Restituisce il valore nel campo password, oppure <code>null</code>
    *         se il campo non esiste.
    */
   public final String getPassword() {
      if (passwordField != null) {
         return passwordField.getString();
      }

      return null;
   }

   /**
    * Restituisce il nome del dispositivo mobile inserito.
    * 
    * @return Restituisce il nome del dispositivo mobile inserito o
    *         <code>null</code> se il campo nome del dispositivo mobile non
    *         esiste.
    */
   public final String getDeviceName() {
      if (deviceNameField != null) {
         return deviceNameField.getString();
      }

      return null;
   }

   /**
    * Imposta il nome del dispositivo mobile.
    * 
    * @param deviceName
    *           Nome del dispositivo mobile da impostare. Se <code>null</code>,
    *           attiva una stringa vuota.
    */
   public final void setDeviceName(String deviceName) {
      // null is stored as an empty string; the field itself is not checked for null.
      if (deviceName == null) {
         deviceName = "";
      }
      deviceNameField.setString(deviceName);
   }

   /**
    * Imposta il valore della password immessa password. Se <code>null</code>,
    * attiva una stringa vuota.
    * 
    * @param password
    *           Valore della password da impostare.
    */
   public final void setPassword(String password) {
      if (password == null) {
         password = "";
      }
      passwordField.setString(password);
   }

   /**
    * Imposta il valore del nome utente da visualizzare nell'apposita casella di
    * testo.
    * 
    * @param user
    *           Valore del nome utente da impostare. Se <code>null</code>,
    *           verra' impostatra una stringa vuota.
    */
   public final void setUser(String user) {
      if (user == null) {
         user = "";
      }
      userField.setString(user);
   }
}
