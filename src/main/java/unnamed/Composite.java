package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Ogni istanza rappresenta una collezione di altre Abstraction.
 * 
 */
public final class Composite implements Attachable {

	/**
	 * Contiene all'interno Abstraction.
	 */
	private Vector items = new Vector<Attachable>(10); // initial capacity

	/**
	 * Costruttore di default, non fa nulla.
	 */
	public Composite() {
		// don't do anything
	}

	/**
	 * Aggiunge un'abstraction alla collezione.
	 * 
	 * @param entry
	 *            Abstraction da aggiungere
	 */
	public final void add(final Attachable entry) {
		// entry must not be null, because getType and attach dereference every element. Duplicates
		// are kept.
		this.items.addElement(entry);
	}

	/**
	 * Ritorna la somma dei tipi delle Abstraction contenute.
	 * 
	 * @return an integer which defines the set of types included in this
	 *         Composite
	 */
	public final int getType() {
		// The sum works as a set of types only if each type is a distinct bit and none repeats.
		// For example, 1 + 2 = 3, but 1 + 1 = 2 is the same as type 2. An empty Composite gives 0.
		int sum = 0;
		// loop on contained Abstraction
		int i = 0;
		for (int len = this.items.size(); i < len; i++) {
			final Attachable entry = (Attachable) this.items.elementAt(i);
			sum += entry.getType();
		}
		return sum;
	}

	/**
	 * Applies the specified Tree visitor to the underlying Abstraction,
	 * stopping when the visitor asks to.
	 * 
	 * @param visitor
	 *            Visitor to the Abstraction architecture
	 */
	public final void attach(final Visitor visitor) {
		// loop on contained Abstraction
		for (final Enumeration e = this.items.elements(); e.hasMoreElements() && !visitor.shouldStop();) {
			final Attachable entry = (Attachable) e.nextElement();
			// shouldStop is checked before each entry. Once it is true the remaining entries are
			// skipped, and a nested Composite checks it again.
			entry.attach(visitor);
		}
	}

	/**
	 * Ritorna una stringa di identificazione dell'istanza.
	 * 
	 * @return String
	 */
	public final String toString() {
		return super.toString();
	}
}
