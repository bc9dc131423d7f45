/*
 * Draws a GPS status screen from state held in fields, most of them static and so shared by every
 * instance: a header with a GPS or bluetooth icon, a sharing icon and the label plus status text,
 * then latitude and longitude, the date and time, a compass with a heading arrow, speed and
 * altitude lines and an optional wrapped message. The setters store new values and call repaint,
 * and paint reads everything back. setMessage also records a minimum height, which the overridden
 * getHeight reports whenever it exceeds the real canvas height.
 */
package unnamed;

import dove6.BasicDove6;
import dove6.Dove6;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas class per visualizzazione i dati GPS raccolti dal dispositivo mobile.
 * Permette la visualizzazione del Nord, posizione, velocita' e altitudine.
 */
public final class GpsStatusCanvas extends ScreenBase implements GpsStatusScreen {
	
	/**
	 * These are static, so every instance shares them, and each constructor call replaces the
	 * owner and the label.
	 */
	private static BasicDove6 dove = null;
	private static String label = null;
	/**
	 * Only updateGpsState changes this, and paint uses it to pick between the bluetooth icon and
	 * the GPS-off icon.
	 */
	private boolean gpsOn = false;
	private static Image gpsOffIcon = null;
	private static Image btIcon = null;
	private static Image infoIcon = null;
	private static Image infoIconNo = null;
	private static String statusText = "Attendere";
	/**
	 * Left null until setGpsInfo is called; paint creates a default GpsPosition if it is still
	 * null.
	 */
	private static GpsPosition gpsInfo = null;
	private static String message = null;
	/**
	 * Stays 0 until setMessage runs, so until then getHeight returns the real height.
	 */
	private int minHeight;
	/**
	 * Body text starts at y 32, just below this 30-pixel header.
	 */
	private int headerHeight = 30;
	
	public GpsStatusCanvas(BasicDove6 sdove) {
		dove = sdove;
		label = "GPS";
		// carica le icone da utilizzare
		try {
			// If one image fails to load, the ones after it are never loaded, which is why paint
			// checks each icon for null.
			gpsOffIcon = Image.createImage("/at.png");
			btIcon = Image.createImage("/bt.png");
			infoIcon = Image.createImage("/omini.png");
			infoIconNo = Image.createImage("/omini_no.png");
		} catch (IOException e) {
			if (BasicDove6.isDebug()) {
				dove.toLog(e.getMessage());
			}
		}

	}


	/**
	 * Any exception stops drawing at that point and is only printed, so the frame can be left
	 * partly drawn.
	 */
	protected final void paint(final Graphics g) {

		try {
			g.setFont(font);
			g.setColor(0xffffff); 
			g.fillRect(0, 0, getWidth()-5, getHeight());
			
			//HEADER
			g.setColor(Dove6Utility.colorLow);
			Theme.fillGradient(g, 0, 0, getWidth(), headerHeight, true, Dove6Utility.colorHigh, Dove6Utility.colorMid, 0x00);
			g.setColor(0);
			g.drawRect(0, 0, getWidth(), headerHeight);
			g.setStrokeStyle(Graphics.SOLID);
			

			// The label's x offset, which becomes the icon width plus 5 when an icon is drawn; for
			// example, a 20-pixel icon puts the label at x 25.
			int padLabel = 0;
			// se ho le icone del gps on e bt, disegno l'antenna gps
			if ((gpsOn == true && btIcon != null) || (gpsOn == false && gpsOffIcon != null)) {
				
				if ((gpsOn == true && btIcon != null) ) {
					g.drawImage(btIcon, 2, headerHeight/2, Graphics.LEFT | Graphics.VCENTER);
					padLabel += btIcon.getWidth() + 5;
				}
				
				if ((gpsOn == false && gpsOffIcon != null)) {
					g.drawImage(gpsOffIcon, 2, headerHeight/2, Graphics.LEFT | Graphics.VCENTER);
					padLabel += gpsOffIcon.getWidth() + 5;
				}
				
			}
			// The right-hand icon follows the static BasicDove6.isInfoCondivisa flag and sits 3
			// pixels from the right edge.
			Image icon = infoIcon;
			if (!BasicDove6.isInfoCondivisa) {
				icon = infoIconNo;
			}
			if (icon != null) {
				g.drawImage(icon, getWidth() - (icon.getWidth()+3), headerHeight/2, Graphics.LEFT | Graphics.VCENTER);
			}

			// se ho una etichetta da visualizzare, la disegno
			try {
				if (label != null) {
					g.setColor(Dove6Utility.colorWhite);
					// Centres the text in the header using a bottom anchor: with a 16-pixel font,
					// 15 + 8 puts the bottom at y 23.
					int padY = (headerHeight / 2) + g.getFont().getHeight() / 2;
					g.drawString(label + " " + statusText, padLabel, padY,
							Graphics.LEFT | Graphics.BOTTOM);
				}
			} catch (IllegalArgumentException ex) {
				dove.toLog(ex.getMessage());
			}
			
			int w = getWidth();
			
			//BODY
			//Mostra le informazioni di posizione GPS (lat, long, time, altitudine)
			if (gpsInfo == null) {
				 // The cast requires the owner to be a Dove6; if it is not, the outer catch ends
				 // the paint here.
				 gpsInfo = new GpsPosition((Dove6) dove );
	         }
			
			String latitude = gpsInfo.getLatitude();
			if (latitude == null)
				latitude = "";
			else
				latitude = TextUtils.truncate(latitude, 8);
			
			
			String longitude = gpsInfo.getLongitude();
			if (longitude == null) 
				longitude = "";
			else
				longitude = TextUtils.truncate(longitude, 8);
            
			String speed = gpsInfo.getSpeedMps();
            String speedKmh = null;
            String speedKnots = null;
            String altitude = gpsInfo.getAltitude();
            
            if (altitude == null || altitude.equalsIgnoreCase("NaN")) {
            	altitude = "0.0";
            }
            String altitudeAll = "Alt. " + altitude +" m";
            
            // An invalid or zero speed draws only the m/s line, because speedKmh and speedKnots
            // stay null and their lines are skipped below.
            if (speed == null || speed.equalsIgnoreCase("NaN") || speed.equalsIgnoreCase("null")
                  || speed.equalsIgnoreCase("") || speed.equalsIgnoreCase("0.0")) {
               
            	speed = "0.0";
            	speed += " m/s";
            }
            else {
               speed = gpsInfo.getSpeedMps();
               speed += " m/s";
               
               speedKmh = gpsInfo.getSpeedKmh();
               speedKmh += " km/h";
               
               speedKnots = gpsInfo.getSpeedKnots();
               speedKnots += " kn";
            }
			
            String north = "N";
            String south = "S";
            String east = "E";
            String west = "O";
            
            g.setColor(0,0,0);
            
            int fontHeight = g.getFont().getHeight();
            // bordo sinistro della bussola, almeno a 90 pixel
            int compassX = w/2 - (fontHeight*5 + 32)/2;
            if (compassX < 90) {
            	compassX = 90;
            }
            // compassY is the compass top and dimCompass its diameter. Font 16 gives compassY=80 and
            // diameter 64, so the centre is at (122,112) when compassX is 90.
            int compassY = (fontHeight*3)+32;
            int dimCompass = (fontHeight*2)+32;
			int centroComX = compassX + (dimCompass/2);
			int centroComY = compassY + ((dimCompass)/2);
			
			double angolo = 0;
			// The heading value is read from getHeading(). An empty, NaN or unparsable value leaves
			// heading at 0.
			String headingString = gpsInfo.getHeading();

			if (headingString == null || headingString.equalsIgnoreCase("") || headingString.equalsIgnoreCase("NaN") ) {
				headingString = "0.0";
			}
			
			double heading = 0.0;
			
			try {
				// A value that cannot be parsed is printed and leaves heading at 0.
				heading = Double.parseDouble(headingString);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("QUI");
			}
			
			angolo = heading;
			// rad_a and rad_b lie 165° either side of the tip and form the arrow's base corners.
			double rad = Math.toRadians(angolo);
			// Heading is in degrees clockwise from north, since x uses sin and y subtracts cos: 0
			// points up and 90 points right.
			double rad_a = Math.toRadians(angolo + 165);
			double rad_b = Math.toRadians(angolo - 165);
			
			g.drawString("Lat.: " + latitude + "  " + "Lon.: " + longitude , 1, 32, Graphics.LEFT
					| Graphics.TOP);
			
			
			// Data e ora correnti
			Calendar cal = Calendar.getInstance();
			// The time shown is read from the device clock at each paint, not from gpsInfo.
			Date currentDate = new Date();
			cal.setTime(currentDate);
			int hour = 	cal.get(Calendar.HOUR_OF_DAY);
			int minute =  cal.get(Calendar.MINUTE);
			int second =  cal.get(Calendar.SECOND);
			int month =  cal.get(Calendar.MONTH)+1;
			int day =  cal.get(Calendar.DAY_OF_MONTH);
			int year =  cal.get(Calendar.YEAR);
			// The fields are not zero-padded, so 9:05:03 appears as 9:5:3.
			g.drawString("GPS time: " + day + "-"+ month + "-" + year + " " + hour
					+ ":" + minute + ":" + second, 1,
					32 + (0 + g.getFont().getHeight()),
					Graphics.LEFT | Graphics.TOP);
			
			
			// scrivi il nord
			if (heading > 0)
				g.setColor(0,0,0);
			else
				g.setColor(Dove6Utility.colorAccent);
			// A heading of exactly 0, which includes a missing heading, draws in the accent
			// colour; any positive heading draws in black. This disc is 2 pixels wider on each
			// side, so it shows as a ring around the white face.
			g.fillArc(centroComX - (dimCompass/ 2)-2, centroComY
					- (dimCompass/ 2)-2, dimCompass+4, dimCompass+4, 0, 360);
			g.setColor(0xffffff);
			g.fillArc(centroComX - (dimCompass/ 2), centroComY
					- (dimCompass/ 2), dimCompass, dimCompass, 0, 360);
			g.setColor(Dove6Utility.colorAccent);
			g.drawArc(centroComX - (dimCompass/ 2), centroComY
					- (dimCompass/ 2), dimCompass, dimCompass, 0, 360);
			
			if (heading > 0)
				g.setColor(0,0,0);
			else
				g.setColor(Dove6Utility.colorAccent);
			// N sits 4 pixels above the dial and S one font height below it; E and W are shifted
			// by their own width because they are anchored at their horizontal centre.
			g.drawString(north, centroComX,
					centroComY - (dimCompass/2) - 4, Graphics.BASELINE
							| Graphics.HCENTER);
			g.drawString(south, centroComX,
					centroComY + (dimCompass/2)+font.getHeight(), Graphics.BASELINE
							| Graphics.HCENTER);
			g.drawString(east, centroComX + (dimCompass/2)+font.stringWidth(east)+1,
					centroComY + font.getHeight()/2, Graphics.BASELINE
							| Graphics.HCENTER);
			g.drawString(west, centroComX - (dimCompass/2) - font.stringWidth(west)-1,
					centroComY + font.getHeight()/2, Graphics.BASELINE
							| Graphics.HCENTER);
			
			// velocita'
			g.setColor(Dove6Utility.colorDark);
				
			int spaceBetVel = 5;
			// The speed column starts at the compass centre's y, at x 2, and each line drawn moves
			// down by the font height plus 5.
			int posVel = centroComY;
			
			g.drawString(speed, 2,posVel,Graphics.LEFT
					| Graphics.TOP);
			
			posVel += (font.getHeight()+spaceBetVel); 
			
			if (speedKmh!=null  && (!speedKmh.equalsIgnoreCase("null"))) {
				g.drawString(speedKmh, 2,posVel,Graphics.LEFT
						| Graphics.TOP);
				posVel += (font.getHeight()+spaceBetVel); 
			}
			
			if (speedKnots!=null  && !speedKnots.equalsIgnoreCase("null")) {
				g.drawString(speedKnots, 2, posVel,Graphics.LEFT
						| Graphics.TOP);
				posVel += (font.getHeight()+spaceBetVel); 
			}
			
			// Altitude is always drawn, as 0.0 when missing or NaN.
			g.drawString(altitudeAll, 2,posVel,Graphics.LEFT
					| Graphics.TOP);
			posVel += (font.getHeight()+spaceBetVel); 
			
			// freccia di direzione
			
			if (heading > 0)
				g.setColor(Dove6Utility.colorDark);
			else
				g.setColor(Dove6Utility.colorAccent);
	        // The tip lies on the dial edge in the heading direction; with heading 90 and diameter
	        // 64 it is at (centroComX + 32, centroComY).
	        int x1 = (int) (centroComX+dimCompass*Math.sin(rad)/2);
	        int y1 = (int) (centroComY-dimCompass*Math.cos(rad)/2);
	        int x2 = (int) (centroComX+dimCompass*Math.sin(rad_a)/2);
	        int y2 = (int) (centroComY-dimCompass*Math.cos(rad_a)/2);
	        
	        int x3 = (int) (centroComX+dimCompass*Math.sin(rad_b)/2);
	        int y3 = (int) (centroComY-dimCompass*Math.cos(rad_b)/2);
	        
	        g.fillTriangle(x1, y1, x2, y2, x3, y3);
			
			if ((message != null) && (message.length() > 0)) {
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				g.setColor(0, 0, 0);
				TextWrapper wrapper = new TextWrapper();
				// The message is wrapped to the canvas width in the small font and drawn below the
				// last speed or altitude line; empty lines are skipped.
				Vector lines = wrapper.wrap(message, g.getFont(), w);
				for (int i = 0; i < lines.size(); i++) {
					if ((lines.elementAt(i) != null)
							&& (((String) lines.elementAt(i)).length() > 0)) {
						String line = (String) lines.elementAt(i);
						g.drawString(line, 1, posVel, Graphics.LEFT
								| Graphics.TOP);
						posVel += (g.getFont().getHeight() + 1);
					}
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}


	public final void setMessage(String str) {
		message = str;
		// Estimates the needed height: 32, plus 6 font heights, plus the font height + 2 for each
		// wrapped line; with a 16-pixel font and 3 lines that gives 32 + 96 + 54 = 182.
		int h = 32;
		h += 6*font.getHeight();
		if (message != null) { //Calcolo altezza sotto
			TextWrapper wrapper = new TextWrapper();
			Vector lines = wrapper.wrap(message, font, getWidth());
			for (int i = 0; i < lines.size(); i++) {
				h += (font.getHeight()+2);
			}
		}

		this.minHeight = h; 
		repaint();
	}
	
	public final void showMessage(String str) {
		setMessage(str);
	}

	/**
	 * Forza repaint della canvas inserendo o rimuovendo le icone bluetooth e GPS
	 */
	public final void updateGpsState() {
		// Reads the GPS state from the owner, so the header icon changes on the next paint.
		this.gpsOn = dove.isGpsIsOn();
		repaint();
	}
	
	/**
	 * Imposta le informazioni GPS per la visualizzazione nel canvas
	 * @param inf
	 */
	public final void setGpsInfo(GpsPosition inf) {
		gpsInfo = inf;
		repaint();
	}
	
	/**
	 * Imposta il testo di stato GPS
	 * @param text
	 */
	public final void setStatusText(String text) {
		// Null becomes an empty string, so the header never shows the word null after the label.
		if (text == null)
			text = "";
		statusText = text;
		repaint();
	}
	
	/**
	 * Restituisce l'altezza della canvas: almeno l'altezza minima calcolata
	 * in base alle stringhe da visualizzare.
	 */
	public final int getHeight() {
		// paint fills the background using this value, so a long message makes the painted area
		// taller than the screen.
		if (super.getHeight() > this.minHeight)
			return super.getHeight();
		else
			return this.minHeight;
	}
	
	
}
