package unnamed;

import java.util.TimerTask;

/**
 * Task che muove il rotore della barra di progresso
 *
 * Classe indipendente
 */
final class TickTask extends TimerTask {

	/**
	 * Riferimento alla barra di progresso che deve utilizzare
	 */
	private final ProgressBar owner;

	/**
	 * Costruttore
	 * @param bar riferimento alla classe genitore
	 */
	TickTask(final ProgressBar bar) {
		owner = bar;
	}

	/**
	 * Avanza il rotore di una unità
	 */
	public final void run() {
		// The index cycles through twelve positions: 0, 1, …, 11, then back to 0.
		ProgressBar.setSpinIndex(owner, (ProgressBar.getSpinIndex(owner) + 1) % ProgressBar.SPINNER_LENGTH);
		owner.refresh();
	}
}
