/*
 * Unchecked application error; as an Error subclass it escapes catch (Exception) blocks.
 */
package unnamed;

public final class AppError extends Error {
    public AppError() {
        super();
    }
    
    public AppError(final String message) {
        super(message);
    }
}
