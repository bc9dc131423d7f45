package unnamed;

/**
 * Parses GPS data from an NMEA stream.
 */
final class NmeaParser {
   /**
    * Fixed 2048-byte window; feed() clears it rather than growing it, so unparsed bytes can be
    * lost when a large chunk arrives.
    */
   private byte[] buffer = new byte[2048];
   private int bufferLength = 0;
   /**
    * currentFix collects fields as sentences arrive; lastFix is the instance handed to readers
    * through getLastFix().
    */
   private GpsData currentFix = null;
   private GpsData lastFix = null;
   
   public NmeaParser() {
	   currentFix = new GpsData();
   }

   /**
    * Drops buffered bytes only; currentFix and lastFix keep their values.
    */
   public final void reset() {
      bufferLength = 0;
   }

   /**
    * Update the currentFix with new data
    * @param buffer incoming bytes
    * @param bytes number of incoming bytes
    * @return bit mask of the sentence types parsed */
   public final int feed(final byte[] buffer, final int bytes) {
      // if the amount sent to us will overflow the buffer,
      // simply reset the reader. unlikely to happen.
      if (bufferLength + bytes >= this.buffer.length)
         bufferLength = 0;

      // if incoming data is already too big (more than buffer),
      // ignore the first part
      int start = 0;
      // Only the trailing part of oversized input is kept. For example, 3000 bytes gives start 952
      // and length 2048. bufferLength was already reset above, so the copy fits exactly.
      int length = bytes;
      if (bytes > this.buffer.length) {
         start = bytes - this.buffer.length;
         length -= start;
      }

      // append buffer to our wrapper
      System.arraycopy(buffer, start, this.buffer, this.bufferLength, length);
      this.bufferLength += length;

      // try to process the buffer
      return processBuffer();
   }

   /**
    * Scans from the end backwards so the newest sentence of each type wins. Result bits: 1=GPRMC,
    * 2=GPGGA, 4=GPGSA.
    */
   private int processBuffer() {
      // too little data to hold a complete sentence
      final int dataLength = bufferLength;
      // Under 40 bytes nothing is parsed, but the bytes stay buffered for the next feed().
      if (dataLength < 40)
         return 0;

      // location of the sub-sentence start/end
      int startIndex = -1;

      // don't bother with any partial data
      boolean first = true;
      int result = 0;

      // read backwards through all sentences until whole one is found
      int i = dataLength - 1;
      while (i > 0) {
         // look backwards for the start of a sentence
         int dollar = i;
         while (dollar >= 0 && this.buffer[dollar] != (byte)'$')
            --dollar;
         if (dollar == -1)
        	 break;

         // look for start/end locations
         final int eol = indexOf(this.buffer, (byte)'\n', dollar, dataLength);
         // A '$' with no newline after it is incomplete. Only the last one in the buffer (found
         // first) is kept as startIndex.
         if (eol == -1) {
            // incomplete last sentence: keep it for next time
            if (first)
               startIndex = dollar;
            i = dollar - 1;
         } else {
            final int comma = indexOf(this.buffer, (byte)',', dollar, eol);

            // don't bother processing partial data
            if (comma != -1 && eol <= i) {
               // process it
               try {
                  final String sentenceName = new String(this.buffer, dollar, comma - dollar);
                  // Each type is parsed at most once per call; the bit test skips older duplicates
                  // further back.
                  if (sentenceName.equals("$GPRMC") && (result & 1) == 0)
                     result |= parseSentence(this.buffer, dollar, eol, (short)1);
                  else if (sentenceName.equals("$GPGGA") && (result & 2) == 0)
                  	result |= parseSentence(this.buffer, dollar, eol, (short)2);
                  else if (sentenceName.equals("$GPGSA") && (result & 4) == 0)
                  	result |= parseSentence(this.buffer, dollar, eol, (short)4);
               } catch (final Throwable t) {
                  // Any failure discards the whole buffer and returns the bits gathered so far.
                  // The fix swap below is skipped.
                  Logger.infoWithCause("processSentence: " + "dataLength=" + dataLength + ", "
                        + "Start=" + dollar + ", " + "End=" + eol, t);
                  bufferLength = 0;
                  return result;
               }

               i = dollar - 1;
               // 7 = 1|2|4, every handled type seen.
               if(result == 7) break;	 //All sentences we're looking for handled, no further processing needed
            } else
               i = dollar - 1;
         }

         first = false;
      }
      
      // discard all bytes if no incomplete sentence is pending
      if (startIndex < 0)
         bufferLength = 0;
      else {
         // otherwise, save all bytes from beginning of sentence
    	  bufferLength -= startIndex;
         // Moves the pending partial sentence to the front so the next feed() appends to it.
         System.arraycopy(this.buffer, startIndex, this.buffer, 0, bufferLength);
      }

      //There are no new positions if nothing was parsed
      if (result != 0) {
    	  // The filled instance is published. Later sentences go into a new instance, so this
    	  // parser does not write the published one again.
    	  setLastFix(currentFix);
    	  currentFix = new GpsData(currentFix);	//Keep history of latest fixes, switch to a new instance for updating
      }

      return result;
   }

   /**
    * finish is exclusive; returns -1 when the value is absent.
    */
   private static int indexOf(final byte[] source, final byte value, final int start, final int finish) {
      for (int j = start; j < finish; ++j)
         if (source[j] == value)
            return j;
      return -1;
   }
   
   /**
    * Synchronized access to most recent data
    * @return the most recent completed fix
    */
   public final synchronized GpsData getLastFix() {
	   return lastFix;
   }
   
   /**
    * Synchronized to pair with getLastFix(), which may be called from another thread.
    */
   private synchronized void setLastFix(GpsData fix) {
	   lastFix = fix;
   }

   /**
    * Process the complete sentence in the provided byte buffer
    *
    * @param sentence buffer holding the sentence
    * @param start index of the sentence start
    * @param end index of the sentence end
    * @param sentenceCode type of sentence: 1=GPRMC, 2=GPGGA, 4=GPGSA
    * @return the type of sentence read, or 0 if it could not be parsed
    */
   private short parseSentence(final byte[] sentence, int start, final int end, final short sentenceCode) {
	   
	  // too long, cannot process
      if ((end - start) > 128)
         return 0;
      
      // buffer to read into
      SentenceHandler reader = null;

      //Set the reader based on the type of sentence in the passed data
      switch(sentenceCode) {
      	case 1 : reader = new RmcHandler(); break;	//Prepare to get RMC data
      	case 2 : reader = new GgaHandler(); break;		//Get GGA data
      	case 4 : reader = new GsaFieldReader(); break;	//Get GSA data
      	default : reader = null; break;					//Shouldn't ever get here...
      }
      
      // index counts comma-separated fields; fieldStart is where the current field begins.
      short index = 0;
      int fieldStart = 0;
      int checksum = 0;
      int testsum = 0;
      // parse string, filling the buffer until we hit the checksum marker
      for (int j = start; j < end; ++j) {
         final byte element = sentence[j];
         // '$' is excluded from both the fields and the checksum.
         if (element == (byte)'$')
            continue;
         // '*' ends the data; the last field is flushed here, and the two bytes after it hold the
         // hex checksum.
         if (element == (byte)'*') {
        	//If at the end of the block, write last element of data and set up to pull the checksum
            reader.setField(index, sentence, fieldStart, j - fieldStart);
            try {
            	/*Appears that NMEA uses a 2 bytes checksum value (ie: eA)
            	 * Parse the value to integer and match the value based on integers
            	 */
               checksum = Integer.valueOf(new String(sentence, j + 1, 2), 16).intValue();
            } catch (final NumberFormatException nfe) {
               return 0;
            }
            break;
         }
         
         //Calculate the checksum
         testsum ^= element;
         
         //Advance to next piece, write the last part of this piece
         if (element == (byte)',') {
            reader.setField(index, sentence, fieldStart, j - fieldStart);
            ++index;
            fieldStart = j + 1;
         }
      }
      
      // discard if the checksum is incorrect
      if (testsum != checksum)
         return 0;

      //write complete sentence data to the current fix since it's whole
      reader.applyTo(currentFix);
      
      return sentenceCode;	//Return what type of data was found
   }

}
