package de.zalronix.vagent.base;

/**
 * Die automatisierte Belegung eines Full-Keycodes (Ziffer oder Buchstabe). Es
 * kï¿½nnen Shift, Alt, Alt Gr und Strg belegt sein, sowie der eigentliche Keycode.
 */
public class VKey {
	private boolean strg = false;
	private boolean alt = false;
	private boolean shift = false;
	private boolean alt_gr = false;
	private int keycode = 0;

	/**
	 * Konstruktor
	 * 
	 * @param code
	 *            Der Code
	 * @param shift
	 *            Umschalten
	 * @param strg
	 *            Strg gedrueckt
	 * @param alt
	 *            Alt gedrueckt
	 */
	public VKey(final int code, final boolean shift, final boolean strg, final boolean alt) {
		// The four-argument form always leaves Alt Gr unpressed.
		this(code, shift, strg, alt, false);
	}

	/**
	 * Konstruktor
	 * 
	 * @param code
	 *            Der Code
	 * @param shift
	 *            Umschalten
	 * @param strg
	 *            Strg gedrueckt
	 * @param alt
	 *            Alt gedrueckt
	 * @param alt_gr
	 *            Alt Gr gedrueckt
	 */
	public VKey(final int code, final boolean shift, final boolean strg, final boolean alt, final boolean alt_gr) {
		// The parameters run shift, strg, alt, so callers must not follow the field order. There
		// is no equals, so two equal-looking keys are still different objects.
		this.keycode = code;
		this.shift = shift;
		this.alt = alt;
		this.strg = strg;
		this.alt_gr = alt_gr;
	}

	/** Getter */
	public boolean isStrg() {
		return strg;
	}

	/** Setter */
	public void setStrg(final boolean strg) {
		this.strg = strg;
	}

	/** Getter */
	public boolean isAlt() {
		return alt;
	}

	/** Setter */
	public void setAlt(final boolean alt) {
		this.alt = alt;
	}

	/** Getter */
	public boolean isShift() {
		return shift;
	}

	/** Setter */
	public void setShift(final boolean shift) {
		this.shift = shift;
	}

	/** Getter */
	public boolean isAlt_gr() {
		return alt_gr;
	}

	/** Setter */
	public void setAlt_gr(final boolean alt_gr) {
		this.alt_gr = alt_gr;
	}

	/** Getter */
	public int getKeycode() {
		return keycode;
	}

	/** Setter */
	public void setKeycode(final int keycode) {
		// All fields stay mutable after construction. A shared instance changes for every holder.
		this.keycode = keycode;
	}
}
