/*
 * Runs a GPS tracking client as a MIDlet. It starts a location receiver, either the built-in one
 * or a Bluetooth device whose connection URL is kept in a record store, and shows each fix on a
 * status canvas. It sends positions, with optional title, text and image, to a web server through
 * worker tasks. A watchdog thread started in startApp wakes every 30 seconds and starts reception
 * when the GPS flag is off and no receiver exists. Every menu action arrives in commandAction,
 * which dispatches on command identity to login, Bluetooth discovery, sending, map and
 * version-check flows. Credentials, GPS state, the current fix and map state sit in static fields,
 * exposed through package-private static accessors.
 */
package dove6;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.location.LocationProvider;

import unnamed.ImageCanvas;
import unnamed.CredentialsForm;
import unnamed.Dove6Utility;
import unnamed.AppForm;
import unnamed.GpsPosition;
import unnamed.GpsReceiver;
import unnamed.GpsSource;
import unnamed.GpsStatusScreen;
import unnamed.GpsStatusCanvas;
import unnamed.ImageSendScreen;
import unnamed.MapCanvas;
import unnamed.PositionTitleForm;
import unnamed.RmsStore;
import unnamed.ServerSender;
import unnamed.Settings;
import dove6.bt.RilevaDevices;
import dove6.bt.RilevaServizi;

/**
 * Implements Runnable so the MIDlet itself is the body of the GPS watchdog thread started in
 * startApp.
 */
public class Dove6 extends BasicDove6 implements Runnable {

	/**
	 * Sent as the title field of a full record by creaStringaDaRecord; replaced by setTitle or by
	 * the send form's title.
	 */
	private static String title = "untitled";
	private static String description = "";

	/**
	 * Set at the start of avvioRicezioneGPS; run() starts a new attempt only while this is false
	 * and no receiver exists.
	 */
	private static boolean gpsStarting = false;

	/**
	 * Static GPS-on flag, written only through setGpsIsOn so the status canvas and map are
	 * refreshed with it.
	 */
	private static boolean gpsOn = false;

	private Command loginCommand;

	/**
	 * Set true when checkLogin finds credentials or the credentials form is saved; read through
	 * isLoggedIn.
	 */
	private static boolean loggedIn = false;
	
	/**
	 * False until the first startApp finishes; afterwards startApp reinitialises GPS only if it is
	 * off.
	 */
	private static boolean isReload = false;

	/* =======================parte login ==================================== */
	private CredentialsForm credentialsForm = null;

	private Command loginBackCommand;

	private Command saveCommand;

	private Command cancelCommand;

	/* =======================fine parte login ==================================== */

	/* =======================parte invio posizione ==================================== */
	private static PositionTitleForm positionForm;

	private Command sendCommand;

	/**
	 * Key of the image file that creaStringaDaRecord reads and attaches; set by setImgTS, cleared
	 * by clearImgTs.
	 */
	private static String imgTs = null;

	/* ======================= fine parte invio posizione ==================================== */

	/* parte gps */
	private Thread gpsThread = null;

	/* parte mappa */
	private static MapCanvas mapCanvas = null;

	/**
	 * Main screen; showForm rebuilds it when null, and most status messages are written to it.
	 */
	private static GpsStatusCanvas statusCanvas;

	/**
	 * Exists only when debug is on; toLog appends to it only when it is non-null.
	 */
	private AppForm logForm;
	
	private static Image mapImage = null;

	/**
	 * Matched by reference in commandAction, and usaBT swaps these two on the status canvas.
	 */
	public static Command trovaBluetoothdDevices;
	public static Command cancellaBluetoothdDevices;
	public static Command selezionaDevice;
	public static Command stopSelezionaDevice;
	public static Command selezionaServizio;
	public static Command stopSelezionaServizio;
	
	/**
	 * Each store is opened on demand and set back to null once its single record has been read or
	 * written.
	 */
	private RmsStore btRecordStore = null;
	private RmsStore loginStore = null;
	
	private Command exitCommand;

	private Command hideCommand;

	private Command sendPositionCommand;

	private Command sendPositionDataCommand;

	private Command updateCommand;
	
	private Command downloadCommand;
	
	private Command skipCommand;
	
	private Command showLogCommand;
	
	private Command closeLogCommand;

	public static Command goWap;
	
	private Command showMapCommand;	

	private RilevaServizi serviceDiscoverer;

	private static String username = null;

    /**
     * Id of the record rewritten when a store already holds data, for both the login and the
     * Bluetooth store.
     */
    private int recordId = 1;

	private static String password = null;
	
	private static String deviceId = null;

	/**
	 * Bluetooth service connection URL of the GPS; null makes avvioRicezioneGPS look for a
	 * built-in receiver.
	 */
	private String gpsBtUrl = null;

	/**
	 * Written together with gpsBtUrl as the second half of the stored Bluetooth record.
	 */
	private String gpsBtUrlServ = null;

	private List devicesList = null;

	/**
	 * Index i here matches entry i of devicesList, because addDevice appends to both in one
	 * synchronized call.
	 */
	private Vector devices = new Vector();

	private List servicesList = null;

	/**
	 * Parallel to servicesList the same way, filled by addServizio.
	 */
	private Vector services = new Vector();

	private RemoteDevice selectedDevice = null;

	private GpsReceiver gpsReceiver = null;

	/* instance of ServerSender. */
	private static ServerSender serverSender;

    /**
     * Endpoint handed to every ServerSender that the class creates.
     */
    public static String serverUrl = "http://www.geotrack.example/gps/RegistraGPSData.php5";

    private Command shareCommand;

	/**
	 * Shared fixes: lastRecord is set from outside, currentPosition holds the latest valid fix,
	 * and mapCenter is the point the map is drawn around.
	 */
	private static GpsPosition lastRecord = null;
	private static GpsPosition currentPosition = null;
	private static GpsPosition mapCenter = null;

	/**
	 * Default constructor.
	 */
	 public Dove6() {
		if(isDebug()) toLog("Dove6.Dove6()");
		controlloDevices();
		// The log form is built before the commands so every later toLog call in the constructor
		// can reach it.
		if(debug) logForm  = new AppForm("Dove6 log",this);
		try {
			if(debug) {
				this.showLogCommand = new Command("Mostra log",Command.SCREEN,3);
				this.closeLogCommand = new Command("Chiudi log",Command.SCREEN,0);
				if(debug) logForm.addCommand(closeLogCommand);
				if(debug) logForm.setCommandListener(this);
			}
			this.loginCommand = new Command("Login", Command.SCREEN, 3);
			this.updateCommand = new Command("Aggiornamento", Command.OK, 3);
			this.goWap = new Command("Web", Command.SCREEN, 3);
			this.hideCommand = new Command("Nascondi Dove6", Command.SCREEN, 2);

			this.saveCommand = new Command("Salva", Command.OK, 0);

			this.loginBackCommand = new Command("Esci", Command.EXIT, 2);
			this.cancelCommand = new Command("Annulla", Command.EXIT, 2);
			this.sendCommand = new Command("Invia", Command.OK, 0);
			this.shareCommand = new Command("Non condividere", Command.OK, 0);
			this.exitCommand = new Command("Esci", Command.EXIT, 0);
			selezionaDevice = new Command("Scegli", Command.ITEM, 0);
			stopSelezionaDevice = new Command("Esci", Command.EXIT, 0);
			selezionaServizio = new Command("Scegli", Command.ITEM, 0);
			stopSelezionaServizio = new Command("Esci", Command.EXIT, 0);
			this.sendPositionCommand = new Command("Invia posizione", Command.OK, 0);
			this.sendPositionDataCommand = new Command("Invia posizione + dati", Command.OK, 0);
			this.showMapCommand = new Command("Mostra la mappa",Command.SCREEN,3);
			trovaBluetoothdDevices = new Command("Cerca Bluetooth", Command.OK, 0);
			cancellaBluetoothdDevices = new Command("Disconnetti Bluetooth", Command.OK, 0);
			// createStatusCanvas attaches the commands built above, so it has to run after them;
			// an exception before this line leaves the canvas unset.
			statusCanvas = createStatusCanvas();

			// The sender is created here but started only by the Web command.
			serverSender = new ServerSender(serverUrl, this);
		} catch (Exception e) {
			e.printStackTrace();
			if(debug) toLog("Dove6 costruttore " + e.toString() + e.getMessage());
		}
	}

	public void startApp() {
		if(isDebug()) toLog("Dove6.startApp() isReload " +isReload + "\n gpson: " +isGpsIsOn());
		// The status canvas is shown before any GPS work, so messages from the startup path land
		// on a visible screen.
		Display.getDisplay(this).setCurrent(statusCanvas);
		// On first start, or on resume with GPS off, a non-empty saved Bluetooth URL selects
		// Bluetooth mode; otherwise usaBT(false) deletes the stored record. Both paths go on to
		// start reception.
		if(!isReload || !isGpsIsOn()) {
			if(isDebug()) toLog("Dove6.startApp() avvio GPS ");
			this.gpsBtUrl = readBtRecord();
			if (this.gpsBtUrl != null && this.gpsBtUrl.length() > 0) {
				this.usaBT(true);
			} else {
				this.usaBT(false);
			}
		}
		// Keeps one watchdog thread; it is recreated only after stop() has cleared the field.
		if (this.gpsThread == null) 		
		{
		      this.gpsThread = new Thread(this);
		      gpsThread.start();
		      if(isDebug()) toLog("Dove6.startApp() avvio Thread(this) controllo stato GPS ");
		}
		if(debug) {
			if(!isReload) showSystemProperty();
		}
		// Marks the start as done, so a resume after pauseApp skips reading the store and the
		// system property dump.
		isReload= true;
	}

	public void pauseApp() {
		if(isDebug()) toLog("Dove6.pauseApp() isReload "+isReload);
		// Setting a null current displayable asks the MIDP platform to move the application to the
		// background.
		Display.getDisplay(this).setCurrent(null);
	}


	public void destroyApp(boolean unconditional) {
		// stop() ends the watchdog loop at its next check, up to 30 seconds later; onClose then
		// drops the receiver and the sender.
		stop();
		onClose();
		if(isDebug()) toLog("Dove6.destroyApp() isReload "+isReload);
	}

	/**
	 * Builds the main screen with its menu; the two Bluetooth commands are added later by usaBT.
	 */
	private GpsStatusCanvas createStatusCanvas() {
		GpsStatusCanvas sc = new GpsStatusCanvas(this);
		sc.addCommand(this.exitCommand);
		sc.addCommand(this.sendPositionCommand);
		sc.addCommand(this.sendPositionDataCommand);
		sc.addCommand(this.shareCommand);
		sc.addCommand(this.hideCommand);
		sc.addCommand(showMapCommand);
		// showLogCommand is only created in debug mode, so it is added only then.
		if(debug) sc.addCommand(this.showLogCommand);
		sc.addCommand(this.goWap);
		sc.addCommand(this.loginCommand);
		sc.addCommand(this.updateCommand);
		sc.setCommandListener(this);
		return sc;
	}

	public boolean checkLogin() {
		String stored = null;
		int stopUser = 0;
		int stopPass = 0;
		String userStoredName = null;
		String passStoredPass = null;
		String deviceStoredId = null;
		// Reads the store only when both in-memory credentials are null; if either is set, the
		// user counts as logged in without a check.
		if ((username == null) && (password == null)) {
			loginStore = new RmsStore(this, "LoginRecord");
			// stored record format: user,password,device
			stored = loginStore.getSingleRecord();
			if (stored != null) {
				 stopUser = stored.indexOf(',');
				 stopPass = stored.lastIndexOf(',');

				// A comma at index 0 means an empty user name, so nothing is parsed and the check
				// below fails.
				if (stopUser > 0) {
				 userStoredName = stored.substring(0,stopUser);
				 passStoredPass = stored.substring(stopUser + 1,stopPass);
				 deviceStoredId = stored.substring(stopPass + 1,stored.length());
				}
			}
			// An empty or missing user name or password counts as not logged in and leaves the
			// static fields untouched.
			if ((userStoredName == null) || (userStoredName.equalsIgnoreCase(""))
					|| (passStoredPass == null) || (passStoredPass.equalsIgnoreCase(""))) {
				loginStore = null;
				return false;
			} else {
				username = userStoredName;
				password = passStoredPass;
				deviceId = deviceStoredId;
				loggedIn = true;
				loginStore = null;
				return true;
			}

		} else {
			loggedIn = true;
			return true;
		}
	}

	public void showFormLogin(boolean autoCompile) {
		this.credentialsForm = new CredentialsForm(this, this.saveCommand, this.loginBackCommand);

		// Prefills the form with the in-memory credentials, as the Login command does after a
		// successful checkLogin.
		if (autoCompile) {
			this.credentialsForm.setDeviceName(deviceId);
			this.credentialsForm.setPassword(password);
			this.credentialsForm.setUser(username);
		}
		setDisplayable(this.credentialsForm);
	}

	public void commandAction(Command c, Displayable d) {
		// Exit tears down threads and sender before telling the platform the MIDlet is finished.
		if (c == this.exitCommand) {
			destroyApp(true);
			notifyDestroyed();
			return;
		}

		// Opens the web view with the credentials in the query string. It then starts the sender,
		// queues one message and stops it at once; stopServer nulls the field, so the next use
		// builds a fresh sender.
		if(c == this.goWap) {
			if (!checkLogin()) {
				showFormLogin(false);
				return;
			} else {
				String sURL = "http://www.geotrack.example/index.php5?wap=1&wapu="+ Dove6.getUsername() +"&wapp="+ Dove6.getPassword();
				try {
					platformRequest(sURL);
				} catch (ConnectionNotFoundException e1) {
					e1.printStackTrace();
				}
				if (serverSender == null)
					serverSender = new ServerSender(serverUrl, this);
				if (!serverSender.isRunning()) {
					serverSender.start();
				}
				serverSender.enqueue("prova");
				stopServer();
				return;
			}
		}


		// The status canvas and the map share one hide path: both send the application to the
		// background.
		if ((c == this.hideCommand) || (c == MapCanvas.hideCommand)) {
			Display.getDisplay(this).setCurrent(null);
			return;
		}

		if (c == this.sendPositionCommand) {
			sendPosition();
			return;
		}

		// Only opens the title/comment form; the actual send happens when its sendCommand is
		// chosen.
		if (c == this.sendPositionDataCommand) {
			if(checkGpsAndLogin()) {
				positionForm = new PositionTitleForm(this ,this.sendCommand, this.cancelCommand);
				setDisplayable(positionForm);
			}
			return;
		}

		// Credentials are lowercased before validation. Any empty field resets all three to null,
		// so the next checkLogin reads the store again instead of trusting partial input.
		if (c == this.saveCommand) {
			String credentialsAlert = "";
			int notCorrect = 0;
			if (this.credentialsForm != null){
			username = this.credentialsForm.getUser().toLowerCase();
			password = this.credentialsForm.getPassword().toLowerCase();
			deviceId = this.credentialsForm.getDeviceName().toLowerCase();
			if ((username == null) || (username.length() <= 0)) {
				credentialsAlert = credentialsAlert
						+ "L'username è necessario per utilizzare Dove6\n";
				notCorrect = 1;
			}
			if ((password == null) || (password.length() <= 0)) {
				credentialsAlert = credentialsAlert
						+ "La password è necessaria per utilizzare Dove6\n";
				notCorrect = 1;
			}
			if ((deviceId == null) || (deviceId.length() <= 0)) {
				credentialsAlert = credentialsAlert
						+ "Un identificativo del dispostivo è necessario per utilizzare Dove6\n";
				notCorrect = 1;
			}

			// Valid input is written to the login store and marks the session logged in at once.
			if (notCorrect == 0) {
				saveAccessData(username, password, deviceId);
				loggedIn = true;
				this.credentialsForm = null;
				showForm();
				return;
			}
			username = null;
			password = null;
			deviceId = null;
			statusCanvas.setMessage(credentialsAlert);
			showForm();
			}
			return;
		}

		if (c == this.loginBackCommand) {
			this.credentialsForm = null;
			showForm();
			return;
		}

		if (c == this.shareCommand) {
			this.invertiCondivisione();
			return;
		}
		
		// Copies title and description into the static fields read by creaStringaDaRecord, then
		// sends directly or goes through the image screen when an image is attached.
		if (c == this.sendCommand) {
			if (positionForm != null) {
				title = positionForm.getTitleText();
				this.setDescrizione(positionForm.getComment());
				if (!positionForm.isImageAttached()) {
					sendPosition();
				} else {
					showImageCanvasToSend();
				}
			} else {
				if(debug) toLog("Impossibile rilevare i dati per la posizione da inviare.");
			}	

			return;
		}

		if (c == this.cancelCommand) {
			showForm();
			return;
		}
		
		if (c == this.showLogCommand) {
			showLogForm();
			return;
		}
		
		if (c == this.closeLogCommand) {
			showForm();
			statusCanvas.setMessage("");
			return;
		}
		
		// The map's locate command always forces a reload of the map data.
		if (c == MapCanvas.locateCommand) {
				loadMap(true, false);
				return;
		}
		// The first display needs a reload because no center exists yet; later ones reuse the
		// stored center.
		if (c == this.showMapCommand) {
			boolean reload = false;
			if(mapCenter == null) {
				reload = true;
			}
			loadMap(reload, false);
			return;
		}
		if(c == MapCanvas.saveAsCommand) {
			if(mapCanvas != null) {
				try {
					// Saving the map runs on its own thread so the event thread is not held during
					// file access.
					new Thread(new SaveAsTask(this)).start();
				} catch (Exception e) {
				
					e.printStackTrace();
				}			
				return;
			} else {
				if(isDebug()) toLog("c == MapCanvas.saveaS mapCanvas nullo impossibile istanziare gestione file.");
			}
			return;
		}
		if ((c == ImageCanvas.back) || (c == MapCanvas.closeCommand)) {
			showForm();
			return;
		}
		
		if(c == cancellaBluetoothdDevices) {
			this.usaBT(false);
			return;
		}

		// Clears earlier results; devicesList is nulled so addDevice builds a new list. Inquiry
		// uses the general access code, so any discoverable device can answer.
		if (c == trovaBluetoothdDevices) {
			try {
				statusCanvas.setMessage("Attendere ricerca di un dispositivo Bluetooth....");
				if (this.devices == null) {
					this.devices = new Vector();
				} else {
					this.devices.removeAllElements();
				}
				this.devicesList = null;
				new RilevaDevices(this, DiscoveryAgent.GIAC);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// Drops the device data; the next search recreates the vector at the null check above.
		if (c == stopSelezionaDevice) {
			showForm();
			this.devicesList = null;
			this.devices = null;
			return;
		}

		// The selected list index indexes the parallel devices vector to get the RemoteDevice.
		if (c == selezionaDevice) {
			showForm();
			int selIndex = this.devicesList.getSelectedIndex();
			try {

				this.selectedDevice = (RemoteDevice) this.devices.elementAt(selIndex);
				statusCanvas.setMessage("attendere ricerca servizi in:\n"+ this.selectedDevice.getFriendlyName(false) + " ....");
				// services is null after an earlier cancel, so it is recreated before clearing.
				if (this.services == null) {
					this.services = new Vector();
				}
				this.services.removeAllElements();

				this.serviceDiscoverer = new RilevaServizi(
						this, this.selectedDevice);
				this.serviceDiscoverer.start();
				try {
					// Pauses the calling thread for three seconds after service discovery starts;
					// an interruption shows its message on the status canvas.
					Thread.sleep(3000);
				}
				// if interruption occurs print message
				catch (Exception e) {
					statusCanvas.setMessage(e.getMessage());
					return;
				}
			} catch (Exception e) {
				if(debug) toLog(e.getMessage());
			}
			return;
		}

		// Cancelling the service list also discards the device search results.
		if (c == stopSelezionaServizio) {
			showForm();
			this.servicesList = null;
			this.services = null;
			this.devicesList = null;
			this.devices = null;
			return;
		}

		if (c == selezionaServizio) {
			statusCanvas.setMessage("");
			int selIndex = this.servicesList.getSelectedIndex();
			// Builds the connection URL with no authentication or encryption and without requiring
			// the master role, and uses it both as URL and service URL.
			this.gpsBtUrl = ((ServiceRecord)(this.services.elementAt(selIndex))).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT,	false);
			this.gpsBtUrlServ = this.gpsBtUrl;
			showForm();
			// A usable URL is saved and starts Bluetooth reception; otherwise Bluetooth mode is
			// cleared and the user is told.
			if (this.gpsBtUrl != null) {
				saveBtRecord(this.gpsBtUrl, this.gpsBtUrlServ);
				usaBT(true);
			} else {
				usaBT(false);
				statusCanvas.setMessage("\nNessun bluetooth per GPS");
			}
			this.servicesList = null;
			this.services = null;
			this.devicesList = null;
			this.devices = null;
			return;
		}

		if (c == this.loginCommand) {
			// The form is prefilled only when stored or in-memory credentials were found.
			this.showFormLogin(this.checkLogin());
			return;
		}

		if (c == this.updateCommand) {
			final Dove6 midlet = this;
			final GpsStatusCanvas canvasPrincipale = (GpsStatusCanvas) getPrincipale();
			final String myVersion = midlet.getAppProperty("MIDlet-Version");
			// These two commands exist only after the first update check, so the download and skip
			// branches below can match only from then on.
			midlet.downloadCommand = new Command("Scarica", Command.OK, 0);
			midlet.skipCommand = new Command("Salta", Command.CANCEL, 0);
			// la richiesta di rete non blocca il thread degli eventi
			new Thread(new Runnable() {
				public void run() {
					try {
						String sURL = "http://www.geotrack.example/gps/getVersion.php";
						if(debug) toLog("Dove6.checkVersion()+ a:"+ sURL);
						// Posts the local version and reads the reply as the latest version. Both
						// are compared as doubles: local "1.2" and server "1.3" give 1.3 > 1.2, so
						// the download alert appears.
						String lastVersion = new String(ServerSender.sendPost(
								sURL, myVersion));
						double lastVersionDouble = Double.parseDouble(lastVersion);
						if(isDebug()) toLog("Dove6.checkVersion() from web: "+ lastVersionDouble);
						double myVersionDouble = Double.parseDouble(myVersion);
						if(isDebug()) toLog("Dove6.checkVersion() local: "+ myVersionDouble);
						
						if (lastVersionDouble > myVersionDouble) {
							Alert vdfAlert = new Alert("Controllo versione",
									"E' possibile scaricare una nuova versione di Dove6", null, AlertType.INFO);
							vdfAlert.setTimeout(Alert.FOREVER);
							vdfAlert.addCommand(midlet.downloadCommand);
							vdfAlert.addCommand(midlet.skipCommand);
							vdfAlert.setCommandListener(midlet);
							showAlert(vdfAlert, canvasPrincipale);
						} else {
							midlet
									.showAlert(
											"Controllo versione",
											"Il tuo Dove6 è aggiornato all'ultima versione",
											AlertType.INFO);
						}
					} catch (Exception e) {
						// Network or number-format failures end the check with only a debug log
						// line.
						if (isDebug()) toLog("Dove6.checkVersion("+ e.getMessage());
					}
				}
			}).start();
			return;
		}
		if(c == downloadCommand) {
			try {
				// Returns to the status screen, then asks the platform to open the download page.
				showForm(Display.getDisplay(this).getCurrent());
				platformRequest("http://www.geotrack.example/download.php");
				return;
			} catch (ConnectionNotFoundException e) {
				if(debug) toLog("Dove6 commandAction() downloadNewVersion");
				e.printStackTrace();
				return;
			}
		}
		
		if(c == skipCommand) {
			showForm(Display.getDisplay(this).getCurrent());
		}


	}

	/**
	 * Item commands are not acted on; they are only logged in debug mode.
	 */
	public void commandAction(Command c, Item item) {
		if (debug)
			toLog("Dove6.item commandAction() " + c.getLabel()
					+ " item: " + item.getLabel());
	}

	private void loadMap(boolean forceReload, boolean forceRedraw) {
		
		// Size is read from the screen current before the login check, with the 200 by 400
		// fallback from the getters.
		int width = getDisplayWidth();
		int height = getDisplayHeight();
		if(!checkLogin()) {
			showFormLogin(false);
			return;
		}
		// MapLoader does the loading on its own thread with the requested reload and redraw flags.
		new Thread(new MapLoader(this, forceReload, forceRedraw, width, height)).start();
	}

	/**
	 * Shows the list built by addDevice with its select and exit commands; devicesList must
	 * already exist.
	 */
	public void showDevices() {
		this.devicesList.addCommand(selezionaDevice);
		this.devicesList.addCommand(stopSelezionaDevice);
		this.devicesList.setCommandListener(this);
		setDisplayable(this.devicesList);
	}

	/**
	 * Same as showDevices, for the service list built by addServizio.
	 */
	public void showServizi() {
		this.servicesList.addCommand(selezionaServizio);
		this.servicesList.addCommand(stopSelezionaServizio);
		this.servicesList.setCommandListener(this);
		setDisplayable(this.servicesList);
	}
	
	public void showLogForm() {
		setDisplayable(this.logForm);
	}
	
	public void showImageCanvasToSend() {
		
		  // The image screen is constructed only; it is not passed to setDisplayable here.
		  new ImageSendScreen(this);
		 
	}

	public void showForm() {
		if (statusCanvas == null) {
			statusCanvas = createStatusCanvas();
		}
		setDisplayable(statusCanvas);
	}
	
	/**
	 * The argument is ignored; every caller lands on the status canvas.
	 */
	public void showForm(Displayable abstractDisplayable) {
		showForm();
	}

	// this function is called to associate the form to midlet display.
	public synchronized boolean setDisplayable(Displayable abstractDisplayable) {
		// A null displayable is ignored and reported as false, so the current screen stays.
		Display display = Display.getDisplay(this);
		if (abstractDisplayable != null) {
			display.setCurrent(abstractDisplayable);
			return true;
		}
		return false;
	}

	// this function is called to associate the form to midlet display.
	public synchronized void setDisplayable(Displayable abstractDisplayable, Displayable nextDispayable) {
		// The second screen is ignored; only the first is shown.
		setDisplayable(abstractDisplayable);
	}

	/**
	 * Appends a line to the log form, if there is one, and prints it to the
	 * standard output.
	 * 
	 * @param text -
	 *            comment to be written.
	 */
	public void toLog(String text) {
		if (logForm != null) {
			// Each entry begins with a newline so successive log lines stay separate on the form.
			logForm.append(new StringItem(null,   "\n" + text));
		}
		System.out.println(text);
	}

	/**
	 * This method clears the log Form.
	 */
	public void clearLog() {
		if (logForm == null) {
			return;
		}
		logForm.deleteAll();
	}

	/**
	 * Synchronized with addDevice so the list and the vector grow in step and their indices stay
	 * aligned.
	 */
	public synchronized void addServizio(ServiceRecord sRecord, String serviceName) {
		if (this.servicesList == null) {
			servicesList = new List("Scegli un Servizio", Choice.IMPLICIT);
		}
		servicesList.append(serviceName, null);
		services.addElement(sRecord);

	}

	public synchronized void addDevice(RemoteDevice bDevice, String deviceName) {
		if (this.devicesList == null) {
			this.devicesList = new List("Scegli un dispositivo",
					Choice.IMPLICIT);
		}
		this.devices.addElement(bDevice);
		this.devicesList.append(deviceName, null);
	}

	public void avvioRicezioneGPS() {
		try {
			
			// Marks an attempt in progress so the watchdog loop does not start a second one.
			this.gpsStarting = true;
			String guiMessage = "Avvio interrogazione GPS..";
			Settings criteria = Dove6Utility.getDove6Criteria(this);

			// With no Bluetooth URL a built-in receiver is requested from the criteria; with one,
			// the built-in path is skipped.
			if (this.gpsBtUrl == null) {
				this.gpsReceiver = GpsReceiver.create(criteria);
			} else {
				this.gpsReceiver = null;
			}
			
			if (this.gpsReceiver == null) {
				guiMessage = "Nessun dispositivo GPS integrato rilevato.";
				// Neither source is available: the user is told to run a Bluetooth search, and no
				// receiver is created.
				if (this.gpsBtUrl == null) {
					showAlert("Info GPS",
							"Scegli Cerca Bluethoot dal menu.",
							AlertType.WARNING);
					return;
				} else {
					// The Bluetooth receiver gets fresh criteria named by the service URL.
					Settings criteria2 = Dove6Utility.getDove6Criteria(this);
					criteria2.setName(this.gpsBtUrl);
					this.gpsReceiver = GpsReceiver.create(criteria2);
					this.gpsReceiver.connect(this, 7, -1, -1);
					this.setGpsIsOn(true);
					statusCanvas.setMessage(guiMessage);
					if (debug)
						toLog("Dove6.avvioRicezioneGps() avviato BTGPS");
				}
			} else {
				// The built-in receiver is connected with different arguments from the Bluetooth
				// one.
				this.gpsReceiver.connect(this, 8, 2, -1);
				this.setGpsIsOn(true);
				statusCanvas.setMessage(guiMessage);
			}
			this.gpsStarting = false;
		} catch (SecurityException se) {
			// Any failure on the start path leaves the GPS flag off.
			this.setGpsIsOn(false);
			this.gpsStarting = false;
			if (isDebug()) toLog("avvioRicezioneGPS() " +se.getMessage());
			se.printStackTrace();
		} catch (IOException e) {
			this.setGpsIsOn(false);
			this.gpsStarting = false;
			if (isDebug()) toLog("avvioRicezioneGPS" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			this.setGpsIsOn(false);
			this.gpsStarting = false;
			if (isDebug()) toLog("avvioRicezioneGPS() " +e.getMessage());
			e.printStackTrace();
		}
		this.gpsStarting = false;
	}

	/**
	 * Clearing gpsThread makes run() leave its loop after the current sleep ends.
	 */
	public void stop() {
		this.gpsThread = null;
	}

	public void run() {
		Thread thisThread = Thread.currentThread();
		// runs until stop() clears gpsThread
		while (thisThread == gpsThread) {
			try {
				if (!this.isGpsIsOn()) {
					if (debug) toLog("Dove6.run() GPS OFF...");
					// A new attempt starts only when no receiver exists and none is starting, so
					// an existing receiver that reports off is not reconnected here.
					if ((this.gpsReceiver == null)
							&& (this.gpsStarting == false)) {
						this.avvioRicezioneGPS();
					}
				} else {
					if(debug) toLog("Dove6.run() GPS ON!!!");
				}

			} catch (Exception e) {
				if (debug) toLog("Dove6.run() " +e.getMessage());
			}
			try {
				// The state is checked every 30 seconds; an interruption only cuts one sleep
				// short.
				Thread.sleep(30 * 1000);
			} catch (InterruptedException e) {
				if (debug) toLog("Dove6.run() Thread.sleep(20000) " + e.getMessage());
			}
		}
	}

	private void sendPosition() {
		// Stops here when GPS is off or login is missing; checkGpsAndLogin has already shown the
		// reason.
		if(!checkGpsAndLogin()) return;
		if (positionForm != null) positionForm = null;			
		showForm();
		try {
			// PositionSender builds and sends the record on its own thread while the status canvas
			// is shown.
			new Thread(new PositionSender(this)).start();
		} catch (Exception e) {
			if(debug) toLog("Dove6.inviaPosizioneCorrente()"+e.getMessage());
		}
	}

	private boolean checkGpsAndLogin() {
		// With GPS off this starts reception and warns, but still returns false, so the user must
		// repeat the action.
		if (!this.isGpsIsOn()) {
			this.avvioRicezioneGPS();
			showAlert("Info GPS",
					"invio di informazioni GPS non disponibile!",
					AlertType.WARNING);
			return false;
		}
		if (!checkLogin()) {
			showFormLogin(false);
			return false;
		}
		return true;

	}

	/**
	 * Builds the record sent to the server, or null when actualData is null or any getter fails.
	 */
	public String creaStringaDaRecord(GpsPosition actualData, boolean forTrack) {
		String stringa = null;
		String uname = Dove6.getUsername();
		String upass = Dove6.getPassword();
		String udevice = Dove6.deviceId;
		String image = "";
		String infoCondivisa = Dove6.isInfoCondivisaToString();
		String testoSub1 = "";
		String testoSub2 = "";
		String testoSub3 = "";
		String testoSub4 = "";

		// An attached image is read from the file named by imgTs and goes into the image field.
		if (imgTs != null) {
			image = Dove6Utility.readImageFile(this, imgTs);
		}

		try {
			if (actualData != null) {
				String datum;
				String method;
				String user = "";
				String pass ="";
				String device = "";
				// Track records omit credentials, datum and method, so they carry only the
				// measurement fields.
				if (!forTrack) {
					 user = uname.trim() + Dove6.RECORD_SEP;
					 pass = upass.trim() + Dove6.RECORD_SEP;
					 device = udevice.trim() + Dove6.RECORD_SEP;
				}
				if (!forTrack) {
					datum = actualData.getDatumName().trim() + Dove6.RECORD_SEP;
					method = actualData.getMethodName().trim() + Dove6.RECORD_SEP;
				} else {
					datum = "";
					method = "";
				}
				String latitude = actualData.getLatitude().trim() + Dove6.RECORD_SEP;
				String longitude = actualData.getLongitude().trim() + Dove6.RECORD_SEP;
				// Accuracy fields end in " m&" instead of the separator.
				String hAccuracy = actualData.getHorizontalAccuracy().trim()	+ " m&";
				String altitude = actualData.getAltitude().trim() + Dove6.RECORD_SEP + "m"+Dove6.RECORD_SEP;
				String vAccuracy = actualData.getVerticalAccuracy().trim() + " m&";
				String dTime = null;
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date()); 
				// MONTH is zero-based, hence the +1; no field is zero-padded, so 9 h 7 min 2 s
				// renders as 9:7:2.
				dTime = "" +  cal.get(Calendar.YEAR) +  "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
				dTime = dTime.trim();
				String speedMS = actualData.getSpeedMps().trim()+Dove6.RECORD_SEP+"m/s";
				 // The ternary covers the whole tail: a track record ends with TRACK_RECORD_SEP
				 // after speed, while a full record goes on with heading, title, untrimmed
				 // description, four empty text fields, image and sharing flag.
				 stringa = user
						+ pass
						+ device
						+ datum
						+ method
						+ latitude
						+ longitude
						+ hAccuracy
						+ altitude
						+ vAccuracy
						+ dTime +Dove6.RECORD_SEP
						+ speedMS
						+(forTrack ? Dove6.TRACK_RECORD_SEP : Dove6.RECORD_SEP
						+ actualData.getHeading().trim() 
						+Dove6.RECORD_SEP
						+ title.trim()
						+ Dove6.RECORD_SEP
						+description
						+ Dove6.RECORD_SEP
						+ testoSub1.trim()
						+ Dove6.RECORD_SEP
						+ testoSub2.trim()
						+ Dove6.RECORD_SEP 
						+ testoSub3.trim()
						+ Dove6.RECORD_SEP 
						+ testoSub4.trim()
						+ Dove6.RECORD_SEP
						+image.trim()
						+Dove6.RECORD_SEP+infoCondivisa.trim());
			}
		} catch (Exception e) {
			if (debug) toLog(e.getMessage());
			stringa = null;
		}
		return stringa;
	}

	/**
	 * Stops the <CODE>ServerSender</CODE>, if there is one.
	 */
	private static void stopServer() {
		if (serverSender != null) {
			serverSender.stopSending();
			// un thread fermato non riparte: il prossimo uso ne crea uno nuovo
			serverSender = null;
		}
	}

	/**
	 * Writes "user,password,device", the form checkLogin parses; the first save adds a record and
	 * later saves rewrite record recordId.
	 */
	public void saveAccessData(String username, String password, String device) {
		String dataToInser = null;
		 loginStore = new RmsStore(this, "LoginRecord");
		dataToInser = username + "," + password + "," + device;

		if (!loginStore.hasRecords()) {
			String rResult = loginStore.addRecord(dataToInser);
			if(debug) toLog(rResult);
		} else {
			String rUpdated = loginStore.updateRecord(dataToInser, recordId);
			if(debug) toLog(rUpdated);
		}
		loginStore = null;

	}
	
	/**
	 * Drops the thread and receiver references, stops any sender and leaves the display empty.
	 */
	public void onClose() {
		if (this.gpsThread != null)
			this.gpsThread = null;
		this.gpsReceiver = null;
		stopServer();
		Display.getDisplay(this).setCurrent(null);
	}
	
	public GpsStatusScreen getPrincipale() {
		return statusCanvas;
	}

	public String getGPS_BT_URL() {
		return gpsBtUrl;
	}

	public void setGPS_BT_URL(String gpsBtUrl) {
		this.gpsBtUrl = gpsBtUrl;
	}

	public String getGPS_BT_URL_SERV() {
		return gpsBtUrlServ;
	}

	public void setGPS_BT_URL_SERV(String gpsBtUrlServ) {
		this.gpsBtUrlServ = gpsBtUrlServ;
	}

	public static void setLastRecord(GpsPosition lastRecord) {
		Dove6.lastRecord = lastRecord;
	}
	
	public GpsPosition getPosizioneCorrente() {
		return currentPosition;
	}
	
	public static GpsPosition getLastRecord() {
		return lastRecord;
	}
	
	public boolean isGpsIsOn() {
		return gpsOn;
	}

	/**
	 * Every state change also refreshes the status canvas and, when present, the map; statusCanvas
	 * must already exist.
	 */
	public void setGpsIsOn(boolean gpsIsOn) {
		gpsOn = gpsIsOn;
		statusCanvas.updateGpsState();
		if(mapCanvas!=null) mapCanvas.repaint();
	}

	/**
	 * Moves the shared map center south by 0.1 in place and reloads with redraw, e.g. latitude
	 * 45.0 becomes 44.9.
	 */
	public void mapToDown() {
		if(mapCenter!= null && mapCenter.getLatitude()!= null && mapCenter.getLongitude() != null) {
			double latitude = Double.parseDouble(mapCenter.getLatitude())-0.1;
			mapCenter.setLatitude(String.valueOf(latitude));
			loadMap(true,true);
		} 
	}	

	/**
	 * Moves the center west by 0.1 in longitude and reloads with redraw.
	 */
	public void mapToLeft() {
		if(mapCenter!= null && mapCenter.getLatitude()!= null && mapCenter.getLongitude() != null) {
			double longitude = Double.parseDouble(mapCenter.getLongitude())-0.1;
			mapCenter.setLongitude(String.valueOf(longitude));
			loadMap(true,true);
		}
	}

	/**
	 * Moves the center east by 0.1 in longitude and reloads with redraw.
	 */
	public void mapToRight() {
		if(mapCenter!= null && mapCenter.getLatitude()!= null && mapCenter.getLongitude() != null) {
			double longitude = Double.parseDouble(mapCenter.getLongitude())+0.1;
			mapCenter.setLongitude(String.valueOf(longitude));

			loadMap(true,true);
		}
	}

	/**
	 * Moves the center north by 0.1 in latitude and reloads with redraw.
	 */
	public void mapToUp() {
		if(mapCenter!= null && mapCenter.getLatitude()!= null && mapCenter.getLongitude() != null) {
			double latitude = Double.parseDouble(mapCenter.getLatitude())+0.1;
			mapCenter.setLatitude(String.valueOf(latitude));

			loadMap(true,true);
		}
	}

	/**
	 * Changes the zoom level held by Dove6Utility, then forces a reload and redraw.
	 */
	public void mapZoomIn() {
		Dove6Utility.decreaseLevel();
		loadMap(true,true);
	}

	public void mapZoomOut() {
		Dove6Utility.increaseLevel();
		loadMap(true,true);
	}

	/**
	 * Falls back to 200 wide when no screen is current, for example while the application is in
	 * the background.
	 */
	public int getDisplayWidth() {
		Display d = Display.getDisplay(this);
		if((d!= null) && (d.getCurrent() != null)) {
			return d.getCurrent().getWidth();
		}
		return 200;
	}
	
	/**
	 * Falls back to 400 high when no screen is current.
	 */
	public int getDisplayHeight() {
		Display d = Display.getDisplay(this);
		if((d!= null) && (d.getCurrent() != null)) {
			return d.getCurrent().getHeight();
		}
		return 400;
	}

	public void showAlert(String title, String description, AlertType type) {
		// A null message shows nothing; otherwise the alert lasts four seconds and returns to the
		// screen current when it is shown.
		if (description == null)
			return;
		Alert vdfAlert = new Alert(title, description, null, type);
		vdfAlert.setTimeout(4000);
		showAlert(vdfAlert, null);
	}

	/**
	 * Shows vdfAlert once the screen change that is pending (a menu's, say) has taken effect. After
	 * it comes next, or without one the screen current then (the status screen in place of none or
	 * of an alert).
	 */
	private void showAlert(final Alert vdfAlert, final Displayable next) {
		final Display display = Display.getDisplay(this);
		display.callSerially(new Runnable() {
			public void run() {
				Displayable currentDisplayable = (next != null) ? next : display.getCurrent();
				if((currentDisplayable == null)||(currentDisplayable instanceof Alert)) currentDisplayable = statusCanvas;
				display.setCurrent(vdfAlert, currentDisplayable);
			}
		});
	}

	public void showAlert(String title, String description, AlertType type,
			Displayable next) {
		// Shows for three seconds; an Alert or null as next is replaced by the status canvas so
		// the alert never leads to another alert.
		if (description == null)
			return;
		Alert vdfAlert = new Alert(title, description, null, type);
		vdfAlert.setTimeout(3000);
		showAlert(vdfAlert,
				(((next != null) && !(next instanceof Alert)) ? 
						next : statusCanvas));
	}

	/**
	 * The display argument is ignored; the key is stored before sendPosition so the record
	 * includes the image.
	 */
	public void setImgTS(String imgTS, Displayable display) {
		showForm();
		Dove6.imgTs = imgTS;
		sendPosition();
	}

	/**
	 * Parses the stored "url,serviceUrl" record, splitting at the first comma. It sets
	 * gpsBtUrlServ as a side effect and returns null on a missing record, a malformed record or
	 * any failure.
	 */
	private String readBtRecord() {
		String btUrl = null;
		try {
			if (this.btRecordStore == null) {
				this.btRecordStore = new RmsStore(this, "BTrecord");
			}
			String stored = btRecordStore.getSingleRecord();
			if (stored != null) {
				int stop = 0;
				if(isDebug()) toLog("Dove6.thereIsBT(): Individuato RMS per BThoot");
				if ((stop = stored.indexOf(",")) > 0) {
					btUrl = stored.substring(0, stop);
					gpsBtUrlServ = stored.substring(stop + 1, stored.length());
					if(isDebug()) toLog("Dove6.thereIsBT(): GPS_BT_URL_SERV: " + gpsBtUrlServ);
				}
			}
			this.btRecordStore = null;
		} catch (Exception e) {
			btUrl = null;
			if(debug) toLog("Dove6.thereIsBT()\nerrore: " + e.getMessage());
		}
		return btUrl;
	}

	/**
	 * Writes "url,serviceUrl", or an empty record when either part is empty. Returns false only on
	 * an exception.
	 */
	private boolean saveBtRecord(String btUrl, String btServiceUrl) {
		boolean result = true;
		try {
			if (this.btRecordStore == null)
				this.btRecordStore = new RmsStore(this, "BTrecord");
			String dataToInser = "";
			if (!(btUrl.equalsIgnoreCase("")) && (btUrl != null)
					&& !(btServiceUrl.equalsIgnoreCase("")) && (btServiceUrl != null)) {
				dataToInser = btUrl + "," + btServiceUrl;
			} else {
				dataToInser = "";
			}

			if (!(this.btRecordStore.hasRecords())) {
				String rResult = btRecordStore.addRecord(dataToInser);
				toLog(rResult);
			} else {
				String rUpdated = btRecordStore.updateRecord(dataToInser, recordId);
				toLog(rUpdated);
			}
			this.btRecordStore = null;
		} catch (Exception e) {
			result = false;
			if(debug) toLog("Dove6.registraBT()\nerrore: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Turning Bluetooth off forgets the URL and receiver and deletes the stored record. Either way
	 * the menu shows the matching command and reception is restarted.
	 */
	public void usaBT(boolean btOn) {
		if (btOn) {
			this.statusCanvas.addCommand(cancellaBluetoothdDevices);
			this.statusCanvas.removeCommand(trovaBluetoothdDevices);
		} else {
			this.gpsBtUrl = null;
			this.gpsReceiver = null;
			RmsStore.removeRecordStore("BTrecord");
			statusCanvas.removeCommand(cancellaBluetoothdDevices);
			statusCanvas.addCommand(trovaBluetoothdDevices);

		}
		this.avvioRicezioneGPS();
	}

	public static void setPassword(String password) {
		Dove6.password = password;
	}

	public static void setUsername(String username) {
		Dove6.username = username;
	}

	public static String getUsername() {
		return Dove6.username;
	}

	public static String getId_dispositivo() {
		return Dove6.deviceId;
	}

	public static String getPassword() {
		return Dove6.password;
	}

	public static String getDescrizione() {
		return Dove6.description;
	}

	public static void setDescrizione(String description) {
		Dove6.description = description;
	}
	
	/**
	 * Command labels cannot change after construction, so the share command is replaced with one
	 * whose label offers the opposite action.
	 */
	public boolean invertiCondivisione() {
		isInfoCondivisa = !isInfoCondivisa;
		if(isInfoCondivisa) {
			statusCanvas.removeCommand(this.shareCommand);
			this.shareCommand = null;
			this.shareCommand = new Command("Non condividere", Command.OK, 0);
			statusCanvas.addCommand(this.shareCommand);								
			showAlert("Attenzione", "Le informazioni inviate a geotrack.example saranno condivise con i tuoi cari e amici!", AlertType.INFO);
		} else {
			statusCanvas.removeCommand(this.shareCommand);
			this.shareCommand = null;
			this.shareCommand = new Command("Condividi", Command.OK, 0);
			statusCanvas.addCommand(this.shareCommand);
			showAlert("Attenzione", "Le informazioni inviate a geotrack.example non saranno condivise con altri!", AlertType.INFO);
		}
		 
		return isInfoCondivisa;
	 }

	public void locationUpdated(GpsReceiver gpsReceiver, GpsSource provider) {
		GpsPosition actualGpsData = null;

		// Only a valid provider yields a new position; an invalid one clears the shown fix.
		if ((provider != null) && (provider.isValid())) {
			actualGpsData  = new GpsPosition(this);
			actualGpsData.update(provider);				
		} else {
			statusCanvas.setGpsInfo( null);
			statusCanvas.setMessage("Posizione non valida.");
		}
		if (actualGpsData != null) {
			if ((currentPosition != null) && (currentPosition.getCoordinates() != null)
					&& (actualGpsData.getCoordinates() != null)) {
				 currentPosition.distanceTo(actualGpsData.getCoordinates());
			}
			statusCanvas.setGpsInfo( actualGpsData);
			statusCanvas.setMessage("Posizione valida.");
			// The valid fix becomes currentPosition, which the send and map paths read.
			currentPosition = actualGpsData;
			actualGpsData = null;
		}
		if ((provider != null) && !provider.isValid()) {
			if(debug) {
				toLog("Dove6.locationUpdated() isvalid: " + provider.isValid());
				toLog(provider.toString());
			}
		}
	}

	/**
	 * Shows the readable state; getHumanState also updates the GPS flag.
	 */
	public void providerStateChanged(GpsReceiver gpsReceiver, int newState) {
		String state = getHumanState(newState);
		statusCanvas.setStatusText(state);

		if(debug) toLog("Dove6.locationUpdated()\n stato: " + state);
	}
	
	// states: 1 available, 3 out of service, 2 temporarily unavailable
	public String getHumanState(int gpsReceiverState) {
		String state = " SCONOSCIUTO";
		boolean available = false;
		
		if (gpsReceiverState == LocationProvider.AVAILABLE) {
			state  = " Disponibile";
			available = true;
		} else if (gpsReceiverState == LocationProvider.OUT_OF_SERVICE) {
			state  = " Fuori servizio";
			statusCanvas.setMessage("");
			available = false;
		} else if (gpsReceiverState == LocationProvider.TEMPORARILY_UNAVAILABLE) {
			state = " Non disponibile";
			statusCanvas.setMessage("");
			available = false;
		}
		this.setGpsIsOn(available);
		return state;
	}

	/**
	 * @return the mapCanvas
	 */
	static MapCanvas getMapCanvas() {
		return mapCanvas;
	}

	/**
	 * @return the mapCenter
	 */
	static GpsPosition getMapCenter() {
		return mapCenter;
	}

	/**
	 * @param mapCenter the mapCenter to set
	 */
	static GpsPosition setMapCenter(GpsPosition mapCenter) {
		// Returns its argument so callers can assign and use the center in one expression.
		Dove6.mapCenter = mapCenter;
		return mapCenter;
	}

	/**
	 * @return the username
	 */
	static String getStoredUsername() {
		return username;
	}

	/**
	 * @return the password
	 */
	static String getStoredPassword() {
		return password;
	}

	/**
	 * @return the mapImage
	 */
	static Image getMapImage() {
		return mapImage;
	}

	/**
	 * @param mapImage the mapImage to set
	 */
	static Image setMapImage(Image mapImage) {
		// Returns its argument, like setMapCenter.
		Dove6.mapImage = mapImage;
		return mapImage;
	}

	/**
	 * @param mapCanvas the mapCanvas to set
	 */
	static MapCanvas setMapCanvas(MapCanvas mapCanvas) {
		Dove6.mapCanvas = mapCanvas;
		return mapCanvas;
	}

	/**
	 * @return the loggedIn
	 */
	static boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * @param title the title to set
	 */
	static void setTitle(String title) {
		Dove6.title = title;
	}

	/**
	 * The argument is ignored; the image key is cleared and null is returned.
	 */
	static String clearImgTs(String tsPar) {
		imgTs = null;
		return null;
	}
}
