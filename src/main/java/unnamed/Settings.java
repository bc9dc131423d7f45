package unnamed;

/**
 * Impostazioni per GpsReceiver.create: senza nome il GPS del telefono, con un nome (URL btspp)
 * il ricevitore Bluetooth.
 */
public final class Settings {
	private String name = null;

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
