package unnamed;

/**
 * Funzioni matematiche che CLDC 1.1 non offre.
 */
public final class MathUtil {
	private MathUtil() {
	}

	/** Arrotonda all'intero piu' vicino, le meta' verso l'alto. */
	public static long round(double value) {
		return (long) Math.floor(value + 0.5);
	}
}
