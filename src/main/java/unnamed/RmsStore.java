package unnamed;

import dove6.BasicDove6;
import dove6.Dove6;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Wraps one named record store. Each public method opens it and closes it again, so it stays
 * closed between calls.
 */
public final class RmsStore {

  private RecordStore store = null;
  private String storeName;
  /**
   * Static, so every instance and removeRecordStore log through the last one constructed.
   */
  private static Dove6 dove6;
 
  public RmsStore(Dove6 _Dove6, String storeName) {
    dove6 = _Dove6;
    this.storeName = storeName;
  }

//  apre uno store di appoggio
  private RecordStore openStore() {
    try {
      // true creates the store if missing. AUTHMODE_PRIVATE limits access to this MIDlet suite.
      store = RecordStore.openRecordStore(
          storeName,
          true, /* crea automaticamente */
          RecordStore.AUTHMODE_PRIVATE,
          false);
    }
    catch (Exception re) {
      if (BasicDove6.isDebug()) {
        dove6.toLog(re.getMessage());
      }
    }
    // If the open failed, this returns the previous store value, which is null if no open ever
    // succeeded.
    return store;
  }

  // chiude lo store di appoggio
  private boolean closeStore() {
    boolean result = true;
    try {
      store.closeRecordStore();
    }
    catch (Exception ex) {
      if (BasicDove6.isDebug()) {
        dove6.toLog(ex.getMessage());
      }
      result = false;
    }
    return result;
  }
  
  /**
   * Returns either a confirmation holding the new record ID (the first ID in a store is 1) or the
   * exception message. Both are plain strings.
   */
  public final String addRecord(String record) {

    try {
      store = openStore();
      byte[] rec = record.getBytes();
      // finalmente registra il record nella memoria del telefono
      int recordId = store.addRecord(rec, 0, rec.length);
      // torna un messaggio di conferma
      closeStore();
      return "record " + record +
      " registrato pos: " + recordId;
    }
    catch (Exception re) {
      closeStore();
      if (Dove6.isDebug()) {
        dove6.toLog(re.getMessage());
      }
      return re.getMessage();
    }
  }

  /**
   * id must be an existing record ID. Otherwise setRecord throws and the exception message is
   * returned.
   */
  public final String updateRecord(String record, int id) {

    try {
      store = openStore();
      byte[] rec = record.getBytes();
      // finalmente aggiorna il record indicato (dall'id)
      store.setRecord(id, rec, 0, rec.length);
      // torna un messaggio di conferma
      closeStore();
      return "record " + record +
      " aggiornato pos: " + id + ".";
    }
    catch (Exception re) {
      closeStore();
      if (BasicDove6.isDebug()) {
        dove6.toLog(re.getMessage());
      }
      return re.getMessage();
    }
  }

  public final boolean hasRecords() {

    boolean result = false;
    try {
      store = openStore();
      if (store.getNumRecords() > 0) {
        result = true;
      }
      closeStore();
    }
    catch (Exception e) {
      if (BasicDove6.isDebug()) {
        dove6.toLog(e.getMessage());
      }
      closeStore();
    }
    return result;
  }

 
  private String[] getAllRecords() {

    // Stays null on a RecordStoreException. The array length follows getNumRecords, and
    // enumeration order is not defined.
    String records[] = null;

    try {
      // open the RecordStore
      openStore();

      if (store != null) {

        // Get the number of records
        int recordCount = store.getNumRecords();
        records = new String[recordCount];

        // Get all the records. The entries are
        // in bytes, and needs to be converted
        // to String

        // get an enumeration
        RecordEnumeration re =
          store.enumerateRecords(null, null, false);

        int i = 0;
        while (re.hasNextElement()) {

          records[i] = new String(re.nextRecord());

          i++;
        }
      }

      // close the open RecordStore
      closeStore();

    }
    catch (RecordStoreFullException e) {
      closeStore();
      if (BasicDove6.isDebug()) {
        dove6.toLog(e.getMessage());
      }
    }
    catch (RecordStoreNotFoundException e) {
      closeStore();
      if (BasicDove6.isDebug()) {
        dove6.toLog(e.getMessage());
      }
    }
    catch (RecordStoreException e) {
      closeStore();
      if (Dove6.isDebug()) {
        dove6.toLog(e.getMessage());
      }
    }

    return records;
  }

  /**
   * Reads the record with the highest ID ever assigned. For example, after IDs 1, 2 and 3 the next
   * ID is 4, so record 3 is read. If that record was deleted, getRecord throws and null is
   * returned.
   */
  public final String getSingleRecord() {

    String record = null;
    try {
       // carica tutti i dati
      String records[] = getAllRecords();
      // check se ci sono o no
      // suppongo non ce ne siano mai + di 1
      if(records.length > 0) {
        // dato che il numero minimo di id e' 1
         // ed il massimo e' il numero dei dati che ce' nel recordset.
        int recordID = 1; 
        int nextID = getNextRecordId();
        // prendo dal DB il record con id storeName e pos (nextID-1)
        if (nextID > 1) {
          recordID = nextID - 1;
        }
        openStore();
        byte[] recordData = store.getRecord(recordID);
        if (recordData.length > 0) {
          // suppongo ci sia un solo record nell'array
          record = new String(recordData);
        } 
        if(Dove6.debug){
          dove6.toLog(
            "GestioneRMS.getSingleRecord() nome: " +
                storeName + "\n" + 
                " numero records: " +
                records.length + " nextid: " +
                nextID + " id: " +
                recordID + "\n"+
                "record: " + record);
        }
     }
               
      // close the open RecordStore
      closeStore();
    }
    catch (Exception e) {
      closeStore();
      if (BasicDove6.isDebug())
        dove6.toLog(e.getMessage());
    }
    return record;
  }
    
  private int getNextRecordId() {

    int id = 0;
    try {
     // open the RecordStore
      openStore();
      id = store.getNextRecordID();
      // close the open RecordStore
      closeStore();
    }
    catch (Exception e) {
      closeStore();
      if (BasicDove6.isDebug())
        dove6.toLog(e.getMessage());
    }
    return id;
  }
  
  /**
   * A store that does not exist counts as removed. Only other RecordStoreException cases, such as
   * a store still open, give false.
   */
  public static boolean removeRecordStore(String name) {
    boolean result = false;
    try {
        RecordStore.deleteRecordStore(name);
        result = true;
    }
    catch( RecordStoreNotFoundException rsnfe) { 
        // non ci sono dati, messaggio solo in debug
      result = true;
      if (BasicDove6.debug) {
        dove6.toLog(
              "GestioneRMS.removeRecordStore()\n" +
              "errore: " + rsnfe.getMessage());
      }
    }
    catch (RecordStoreException rse) { 
        // ERRORE di unpersistenza
      result = false;
      if (BasicDove6.debug) {
        dove6.toLog(
             "GestioneRMS.removeRecordStore() " +
              rse.getMessage());
      }
    }
    return result;
  }
  
}
