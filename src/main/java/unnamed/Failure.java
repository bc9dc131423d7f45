package unnamed;

/**
 * Esito negativo dell'invocazione del metodo accept(Entry) di Tree.Visitor.
 */
public final class Failure {

	/** Entry per cui si e' verificato l'errore. */
	private Attachable item;
	
	/** Errore verificatosi. */
	private Throwable cause;

	/**
	 * Costruttore.
	 * 
	 * @param item Attachable
	 * @param cause Throwable
	 */
	public Failure(final Attachable item, final Throwable cause) {
		super();
		this.item = item;
		this.cause = cause;
	}

	/**
	 * Ritorna l'abstraction su cui si e' verificato l'errore
	 * @return Abstraction
	 */
	public final Attachable getItem() {
		return this.item;
	}

	/**
	 * Ritorna l'errore
	 * @return Throwable
	 */
	public final Throwable getCause() {
		return this.cause;
	}

	/**
	 * Returns String representation of this object.
	 * 
	 * @return the String
	 */
	public final String toString() {
		StringBuffer s = new StringBuffer();
		// cause must be non-null or this throws NullPointerException. A null item prints as
		// "null".
		s.append(this.item + ": " + this.cause.getMessage());
		return s.toString();
	}
}
