package de.zalronix.vagent.base;

/**
 * Exception die im Fehlerfalle zur Verfï¿½ung steht.
 */
public class VAgentException extends Exception {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class keeps a
	 * compatible shape.
	 */
	private static final long serialVersionUID = -978815944106881902L;

	/** Konstruktor */
	public VAgentException() {
		super();
	}

	/**
	 * Konstruktor
	 * 
	 * @param message
	 *            Die Fehlermeldung
	 * @param cause
	 *            Die Ursache
	 */
	public VAgentException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Konstruktor
	 * 
	 * @param message
	 *            Die Fehlermeldung
	 */
	public VAgentException(final String message) {
		super(message);
	}

	/**
	 * Konstruktor
	 * 
	 * @param cause
	 *            Die Ursache
	 */
	public VAgentException(final Throwable cause) {
		super(cause);
	}
}
