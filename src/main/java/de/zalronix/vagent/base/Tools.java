package de.zalronix.vagent.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *         Tools fï¿½r die Umwandlung des Vagent-Datenformats.
 */
public class Tools {

	/**
	 * R G B M a s k e n
	 */
	public final static int RGB_MASK = 0x7FFFFF,

			RED_MASK = 0xFF0000,

			GREEN_LOW_MASK = 0xFF00,

			GREEN_UP_MASK = 0x7FFF,

			BLUE_MASK = 0x7F;

	/**
	 * Pattern fï¿½r den Binddestring
	 */
	public final static String NEGPATTERN = "0|[1-9]\\d*|-[1-9]\\d*|##[^##]*##",

			PATTERN = "0|[1-9]\\d*|##[^##]*##";

	/** Pattern */
	public final static Pattern pattern = Pattern.compile(PATTERN),

	/** Negatives Pattern */
	negpattern = Pattern.compile(NEGPATTERN);

	/**
	 * Komprimiere das Bild mit gzip
	 * 
	 * @param image
	 *            Das Bild
	 * @return Das Bytearray mit dem komprimierten Bild
	 */
	public static byte[] crunch(final BufferedImage image) {
		// Writes the image as PNG through a gzip stream, so the result is gzip-wrapped PNG and
		// only extractImage reads it back. Any failure is printed and gives null, never an
		// exception.
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final GZIPOutputStream zipped = new GZIPOutputStream(out);
			ImageIO.write(image, "PNG", zipped);
			// The gzip stream has to be closed before toByteArray, because only close writes the
			// last compressed block and the gzip trailer.
			zipped.close();
			out.close();
			return out.toByteArray();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Verwandle das Bild-Objekt in ein Byte-Array.
	 * 
	 * @param image
	 *            Das Bild
	 * @param type
	 *            Der Typ
	 * @return Das Bytearray
	 */
	public static byte[] getBytes(final BufferedImage image, final String type) {
		// Failures are printed and give null. If ImageIO has no writer for the type, write returns
		// false and the array comes back empty, not null.
		try {
			System.out.println("GETBYTES: " + type);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, type, out);
			out.close();
			return out.toByteArray();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Extrahiert das gespeicherte Bild
	 * 
	 * @param image
	 *            Das Bild
	 * @return Das gelesene Bild
	 * @throws IOException
	 *             Konnte nicht gelesen werden.
	 * @throws RemoteException
	 *             Server nicht erreichbar.
	 */
	public static BufferedImage extractImage(final byte[] image) throws IOException, RemoteException {
		// Reverses crunch: the input must be gzip-wrapped image data. ImageIO.read gives null when
		// no reader knows the format.
		try (final GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(image))) {
			return ImageIO.read(in);
		}
	}

	/**
	 * Stellt eine Sammlung von Bildern auf dem Bildschirm in einem Fenster
	 * dar.
	 * 
	 * @param title
	 *            Der Name des Fensters
	 * @param pics
	 *            Die Sammlung an Bildern
	 */
	public static void showPics(final String title, final Collection<BufferedImage> pics) {
		showPics(title, pics, JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Stellt eine Sammlung von Bildern auf dem Bildschirm in einem Fenster
	 * dar.
	 * 
	 * @param title
	 *            Der Titel des Fensters
	 * @param pics
	 *            Die Bildersammlung
	 * @param operation
	 *            Die Abschlussoperation
	 */
	public static void showPics(final String title, final Collection<BufferedImage> pics, final int operation) {
		// The close operation defaults to DISPOSE_ON_CLOSE in the two-argument form, so closing
		// the window does not end the program. An empty collection gives an empty frame.
		final JFrame f = new JFrame(title);
		f.setDefaultCloseOperation(operation);
		final JPanel p = new JPanel();
		final BoxLayout l = new BoxLayout(p, BoxLayout.LINE_AXIS);

		p.setLayout(l);
		for (final BufferedImage b : pics) {
			p.add(new JLabel(new ImageIcon(b)));
			// A blank label after each image keeps a small gap between neighbouring pictures.
			p.add(new JLabel(" "));
		}
		f.getContentPane().add(p);
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Erzeugt ein neues, gepuffertes Bild von einem gegebenen Bild bei
	 * geï¿½ndertem Bildtyp und Dimension.
	 * 
	 * @param image
	 *            Das Bild
	 * @param width
	 *            Die Breite
	 * @param height
	 *            Die Hï¿½he
	 * @param type
	 *            Der Bildtyp
	 * @return Das neue, gepufferte Bild
	 */
	public static BufferedImage bufferImage(final Image image, final int width, final int height,
			final int type) {
		// Type 0 is TYPE_CUSTOM, which the BufferedImage constructor rejects, so it is replaced by
		// TYPE_INT_RGB.
		final BufferedImage bufferedImage = new BufferedImage(width, height,
				type != BufferedImage.TYPE_CUSTOM ? type : BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = bufferedImage.createGraphics();
		g.setRenderingHints(
				new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC));
		g.drawImage(image, 0, 0, width, height, null);
		return bufferedImage;
	}

	/**
	 * Erzeugt ein neues, gepuffertes Bild von einem gegebenen Bild bei
	 * geï¿½ndertem Bildtyp und Dimension.
	 * 
	 * @param bif
	 *            Das Bild
	 * @param width
	 *            Die Breite
	 * @param height
	 *            Die Hï¿½he
	 * @param type
	 *            Der Bildtyp
	 * @return Das neue, gepufferte Bild
	 */
	public static BufferedImage bufferImage(final BufferedImage bif, final int width, final int height,
			final int type) {
		BufferedImage ret = null;
		// The raster is only used as a template for a compatible raster of the new size. The
		// result keeps the source's colour model and properties.
		final Raster data = bif.getData();
		WritableRaster raster = null;
		ColorModel cm = bif.getColorModel();
		final int imageType = bif.getType();

		if (cm == null) {
			ret = new BufferedImage(width, height, imageType != BufferedImage.TYPE_CUSTOM ? imageType
					: BufferedImage.TYPE_INT_RGB);
			raster = ret.getRaster();
		} else {
			raster = data.createCompatibleWritableRaster(width, height);
			final Hashtable<String, Object> properties = new Hashtable<String, Object>();
			final String[] propertyKeys = bif.getPropertyNames();

			if (propertyKeys != null) {
				for (final String key : propertyKeys) {
					properties.put(key, bif.getProperty(key));
				}
			}

			// Property names are copied one by one. getPropertyNames can return null, which the
			// loop above skips.
			ret = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), properties);
		}
		final Graphics2D g = ret.createGraphics();
		g.setRenderingHints(
				new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC));
		// The source is scaled into the new size with bicubic interpolation, e.g. a 100x50 image
		// drawn into 50x25 halves both sides.
		g.drawImage(bif, 0, 0, width, height, null);
		return ret;
	}

	/**
	 * Gibt das ï¿½bergebene Bild als ein Bild in Graustufen zurï¿½ck.
	 * 
	 * @param image
	 *            Das Bild
	 * @return Das Bild in Graustufen
	 */
	public static BufferedImage fadeToGray(final BufferedImage image) {
		// The result has the source's size. The conversion to gray is done by Graphics2D when
		// drawing into the TYPE_BYTE_GRAY target.
		final BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_BYTE_GRAY);
		final Graphics2D g = bufferedImage.createGraphics();
		final RenderingHints hints = new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		hints.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY));
		g.setRenderingHints(hints);
		g.drawImage(image, 0, 0, null);
		return bufferedImage;
	}

	/**
	 * Berechne die Farb-ï¿½hnlichkeit einer Kachel.
	 * 
	 * @param screen
	 *            Der Bildschirmausschnitt
	 * @param scaled
	 *            Das aktuelle Kachelbild
	 * @param scale
	 *            Der Skalierungsfaktor
	 * @param bounds
	 *            Die Grenzen innerhalb derer jeweils ein Pixel verglichen
	 *            werden soll.
	 * @return Der Grad der ï¿½hnlichkeit beider Bilder
	 */
	public static double calculateDeviationRGB(final BufferedImage screen, final BufferedImage scaled,
			final int scale, final Rectangle bounds) {
		// -1 means failure, e.g. screen smaller than scaled, so getRGB throws and the exception is
		// caught here.
		double d = -1;

		try {
			long sum = 0;
			boolean go = true;

			for (int i = 0; go && i < bounds.width; i++) {
				for (int j = 0; go && j < bounds.height; j++) {
					final int rgb = scaled.getRGB(i, j);
					final int rgb2 = screen.getRGB(i, j);
					// Red keeps 8 bits (0..255) but green and blue keep only their low 7 bits
					// (0..127), since both masks clear bit 7 of the channel. E.g. 0xFF8040 vs
					// 0x808080 gives 127 + 0 + 64 = 191.
					final int red1 = (rgb & Tools.RED_MASK) >>> 16;
					final int red2 = (rgb2 & Tools.RED_MASK) >>> 16;
					final int green1 = ((rgb & Tools.GREEN_LOW_MASK) & Tools.GREEN_UP_MASK) >>> 8;
					final int green2 = ((rgb2 & Tools.GREEN_LOW_MASK) & Tools.GREEN_UP_MASK) >>> 8;
					final int blue1 = rgb & Tools.BLUE_MASK;
					final int blue2 = rgb2 & Tools.BLUE_MASK;
					final int term = Math.abs(red1 - red2) + Math.abs(green1 - green2) + Math.abs(blue1 - blue2);
					sum += term;
				}
			}

			if (go) {
				// Sum is scaled by scale * 64 per pixel. E.g. a 2x2 tile with scale 4 divides by
				// 4*64*4 = 1024. With scale 0 the division gives NaN or Infinity, not an
				// exception.
				final long size = scale * 64L * (bounds.width * bounds.height);
				d = (double) sum / size;
			}
		}

		catch (final Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Berechne den Grauflï¿½chen-ï¿½hnlichkeit einer Kachel.
	 * 
	 * @param screen
	 *            Der Bildschirmausschnitt
	 * @param scaled
	 *            Das aktuelle Kachelbild
	 * @param scale
	 *            Der Skalierungsfaktor
	 * @param bounds
	 *            Die Grenzen innerhalb derer jeweils ein Pixel verglichen
	 *            werden soll.
	 * @return Der Grausttufen-ï¿½hnlichkeits-Grad beider Bilder
	 */
	public static double calculateDeviationGray(final BufferedImage screen, final BufferedImage scaled,
			final int scale, final Rectangle bounds) {
		double d = -1;
		try {
			long sum = 0;
			boolean go = true;
			for (int i = 0; go && i < bounds.width; i++) {
				for (int j = 0; go && j < bounds.height; j++) {
					// Only the low 7 bits of the blue channel are compared, so each pixel adds
					// 0..127.
					final int gray = scaled.getRGB(i, j) & Tools.BLUE_MASK;
					final int gray2 = screen.getRGB(i, j) & Tools.BLUE_MASK;
					final int term = Math.abs(gray - gray2);
					sum += term;
				}
			}
			if (go) {
				// Each pixel is weighted by scale * 32 here, half the colour factor.
				final long size = scale * 32L * (bounds.width * bounds.height);
				d = (double) sum / size;
			}
		}

		catch (final Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Zur Ermittlung eines Grades der ï¿½hnlichkeit zwischen zwei Bildern.
	 * 
	 * @param screen
	 *            Der zu vergleichende SubScreen
	 * @param scaled
	 *            Das zu vergleichende Bild
	 * @param scale
	 *            Die Kachel-GrÃ¶ÃŸe
	 * @param color
	 *            Ob Farbe oder Grautï¿½ne benutzt werden sollen
	 * @return Gibt eine Zahl zurï¿½ck, die, wenn nicht negativ, den Grad
	 *         der Abweichung angibt; -1 im Fehlerfall.
	 */
	public static double getSimilarity(final BufferedImage screen, final BufferedImage scaled, final int scale,
			final boolean color) {
		double d = -1;

		// Only width and height of bounds are used. Pixels are always compared from 0,0 of both
		// images.
		final Rectangle bounds = scaled.getData().getBounds();
		try {
			if (color) {
				d = calculateDeviationRGB(screen, scaled, scale, bounds);
			} else {
				d = calculateDeviationGray(screen, scaled, scale, bounds);
			}
		}

		catch (final Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	/**
	 * Liefert alle mï¿½glichen Kandidaten zurï¿½ck.
	 * 
	 * @param zone
	 *            Die Zone, in der gesucht werden soll.
	 * @param threshold
	 *            Die Abweichung (liefert, ist der Wert kleiner gleich 0, eine
	 *            exakte Treffermenge zurï¿½ck.
	 * @param imageWidth
	 *            Die Originalbreite des Bildes
	 * @param imageHeight
	 *            Die Originalhï¿½he des Bild
	 * @param scale
	 *            Grï¿½ï¿½e der Zellen
	 * @param gray
	 *            Ob Graustufen benutzt werden sollen
	 * @param screenSize
	 *            Die Screen-Dimension
	 * @param swid
	 *            Die skalierte Breite des Bildschirms
	 * @param shei
	 *            Die skalierte Hï¿½he des Bildschirms
	 * @param screen
	 *            Der Screen
	 * @param wid
	 *            Die Breite
	 * @param hei
	 *            Die Hï¿½he
	 * @param scaled
	 *            Das Bild
	 * @return Zonen, die dem mï¿½glichen Bild entsprechen
	 */
	public static ArrayList<Rectangle> getCandidates(final Rectangle zone, final double threshold, final int imageWidth,
			final int imageHeight, final int scale, final boolean gray, final Dimension screenSize, final int swid,
			final int shei, final BufferedImage screen, final int wid, final int hei, final BufferedImage scaled) {
		final ArrayList<Rectangle> hits = new ArrayList<Rectangle>();
		double dev;

		// zentrale Schleife, die Kacheln mit dem Bild vergleicht
		for (int i = 0; i + wid <= swid; i++) {
			for (int j = 0; j + hei <= shei; j++) {
				final BufferedImage subScreen = screen.getSubimage(i, j, wid, hei);
				// A positive threshold uses the graded deviation. Otherwise the exact test yields
				// 0 on a match or -1, so every match is kept.
				if (threshold > 0) {
					dev = getSimilarity(subScreen, scaled, scale, !gray);
				} else {
					dev = getSimilarityExact(subScreen, scaled, scale, !gray);
				}

				// Negative results (errors or no exact match) are never hits.
				if (dev >= 0 && dev <= Math.max(threshold, 0)) {
					// The hit is widened by one cell on each side. E.g. zone.x 100, i 5 and scale
					// 4 give dx 116, with width imageWidth + 8.
					final int dx = zone.x + (i - 1) * scale;
					final int dy = zone.y + (j - 1) * scale;
					final int dw = imageWidth + 2 * scale;
					final int dh = imageHeight + 2 * scale;
					// An origin off screen falls back to the unpadded cell position.
					final int hitx = dx >= 0 && dx < screenSize.width ? dx : zone.x + i * scale,
							hity = dy >= 0 && dy < screenSize.height ? dy : zone.y + j * scale;

					// The padded size is used only if it still fits on the screen; otherwise the
					// plain image size is used.
					hits.add(new Rectangle(hitx, hity, dw + hitx <= screenSize.width ? dw : imageWidth,
							dh + hity <= screenSize.height ? dh : imageHeight));
				}
			}
		}
		return hits;
	}

	/**
	 * Berechne die Farb-ï¿½hnlichkeit einer Kachel (nur bei exakter
	 * ï¿½bereinstimmung, sonst -1).
	 * 
	 * @param screen
	 *            Der Bildschirmausschnitt
	 * @param scaled
	 *            Das aktuelle Kachelbild
	 * @param scale
	 *            Der Skalierungsfaktor
	 * @param bounds
	 *            Die Grenzen innerhalb derer jeweils ein Pixel verglichen
	 *            werden soll.
	 * @return Der Grad der ï¿½hnlichkeit beider Bilder
	 */
	public static double calculateDeviationRGBExact(final BufferedImage screen, final BufferedImage scaled,
			final int scale, final Rectangle bounds) {
		double d = -1;

		try {
			long sum = 0;
			boolean go = true;

			for (int i = 0; go && i < bounds.width; i++) {
				for (int j = 0; go && j < bounds.height; j++) {
					final int rgb = scaled.getRGB(i, j);
					final int rgb2 = screen.getRGB(i, j);
					final int red1 = (rgb & Tools.RED_MASK) >>> 16;
					final int red2 = (rgb2 & Tools.RED_MASK) >>> 16;
					final int green1 = ((rgb & Tools.GREEN_LOW_MASK) & Tools.GREEN_UP_MASK) >>> 8;
					final int green2 = ((rgb2 & Tools.GREEN_LOW_MASK) & Tools.GREEN_UP_MASK) >>> 8;
					final int blue1 = rgb & Tools.BLUE_MASK;
					final int blue2 = rgb2 & Tools.BLUE_MASK;
					final int term = Math.abs(red1 - red2) + Math.abs(green1 - green2) + Math.abs(blue1 - blue2);
					// Stops at the first differing pixel and returns -1. A full match leaves sum
					// at 0, so the result is 0.
					if (term > 0) {
						go = false;
					} else {
						sum += term;
					}
				}
			}

			if (go) {
				final long size = scale * 64L * (bounds.width * bounds.height);
				d = (double) sum / size;
			}
		}

		catch (final Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Berechne den Grauflï¿½chen-ï¿½hnlichkeit einer Kachel (nur bei exakter
	 * ï¿½bereinstimmung, sonst -1).
	 * 
	 * @param screen
	 *            Der Bildschirmausschnitt
	 * @param scaled
	 *            Das aktuelle Kachelbild
	 * @param scale
	 *            Der Skalierungsfaktor
	 * @param bounds
	 *            Die Grenzen innerhalb derer jeweils ein Pixel verglichen
	 *            werden soll.
	 * @return Der Grausttufen-ï¿½hnlichkeits-Grad beider Bilder
	 */
	public static double calculateDeviationGrayExact(final BufferedImage screen, final BufferedImage scaled,
			final int scale, final Rectangle bounds) {
		double d = -1;
		try {
			long sum = 0;
			boolean go = true;
			for (int i = 0; go && i < bounds.width; i++) {
				for (int j = 0; go && j < bounds.height; j++) {
					final int gray = scaled.getRGB(i, j) & Tools.BLUE_MASK;
					final int gray2 = screen.getRGB(i, j) & Tools.BLUE_MASK;
					final int term = Math.abs(gray - gray2);
					// The first differing gray value ends both loops and the result stays -1.
					if (term > 0) {
						go = false;
					} else {
						sum += term;
					}
				}
			}
			if (go) {
				final long size = scale * 32L * (bounds.width * bounds.height);
				d = (double) sum / size;
			}
		}

		catch (final Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Zur Ermittlung eines Grades der ï¿½hnlichkeit zwischen zwei Bildern.
	 * 
	 * @param screen
	 *            Der zu vergleichende SubScreen
	 * @param scaled
	 *            Das zu vergleichende Bild
	 * @param scale
	 *            Die Kachel-GrÃ¶ÃŸe
	 * @param color
	 *            Ob Farbe oder Grautï¿½ne benutzt werden sollen
	 * @return Gibt eine Zahl zurï¿½ck, die, wenn nicht negativ, den Grad
	 *         der Abweichung angibt; -1 im Fehlerfall.
	 */
	public static double getSimilarityExact(final BufferedImage screen, final BufferedImage scaled, final int scale,
			final boolean color) {
		double d = -1;
		final Rectangle bounds = scaled.getData().getBounds();
		try {
			if (color) {
				d = calculateDeviationRGBExact(screen, scaled, scale, bounds);
			} else {
				d = calculateDeviationGrayExact(screen, scaled, scale, bounds);
			}
		}

		catch (final Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	/**
	 * Liefert den Parent einer Klasse als diese zurï¿½ck. Wenn nicht, wird
	 * <i>null</i> zurï¿½ckgegeben.
	 * 
	 * @param <T>
	 *            Das Zieltyp
	 * @param comp
	 *            Die Komponente
	 * @param c
	 *            Die Klasse des Typs
	 * @return Der Parent als T oder <i>null</i>.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T getParentFrame(final Component comp, final Class<T> c) {
		// The search starts at the parent, so comp itself is never returned even if it is of type
		// c.
		for (Container parent = comp.getParent(); parent != null; parent = parent.getParent()) {
			if (c.isInstance(parent)) {
				return (T) parent;
			}
		}
		return null;
	}

	/**
	 * Wandelt ein Farbbild in eine grobe 4-bit Farbpalette um
	 * 
	 * @param image
	 *            Image, welches konvertiert wird
	 * @return 4-bit Bild
	 */
	public static BufferedImage getLowColor_4bit(final BufferedImage image) {
		final byte[] r = new byte[16];
		final byte[] g = new byte[16];
		final byte[] b = new byte[16];

		r[0] = 0;
		g[0] = 0;
		b[0] = 0;

		r[1] = 0;
		g[1] = 0;
		b[1] = (byte) 192;

		r[2] = 0;
		g[2] = 0;
		b[2] = (byte) 255;

		r[3] = 0;
		g[3] = (byte) 192;
		b[3] = 0;

		r[4] = 0;
		g[4] = (byte) 255;
		b[4] = 0;

		r[5] = 0;
		g[5] = (byte) 192;
		b[5] = (byte) 192;

		r[6] = 0;
		g[6] = (byte) 255;
		b[6] = (byte) 255;

		r[7] = (byte) 192;
		g[7] = 0;
		b[7] = 0;

		r[8] = (byte) 255;
		g[8] = 0;
		b[8] = 0;

		r[9] = (byte) 192;
		g[9] = 0;
		b[9] = (byte) 192;

		r[10] = (byte) 255;
		g[10] = 0;
		b[10] = (byte) 255;

		r[11] = (byte) 192;
		g[11] = (byte) 192;
		b[11] = 0;

		r[12] = (byte) 255;
		g[12] = (byte) 255;
		b[12] = 0;

		r[13] = (byte) 80;
		g[13] = (byte) 80;
		b[13] = (byte) 80;

		r[14] = (byte) 192;
		g[14] = (byte) 192;
		b[14] = (byte) 192;

		r[15] = (byte) 255;
		g[15] = (byte) 255;
		b[15] = (byte) 255;

		// Sixteen palette entries make TYPE_BYTE_BINARY use 4 bits per pixel. Drawing maps each
		// source colour onto this palette under the dithering hint.
		final IndexColorModel cm = new IndexColorModel(4, 16, r, g, b);

		final BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_BYTE_BINARY, cm);
		final Graphics2D gr = bufferedImage.createGraphics();
		final RenderingHints hints = new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		hints.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY));
		gr.setRenderingHints(hints);
		gr.drawImage(image, 0, 0, null);
		return bufferedImage;
	}

	/**
	 * Wandelt ein Farbbild mit Floyd-Steinberg dithring in SW um
	 * 
	 * @param bi
	 *            Image, welches konvertiert wird
	 * @return SW Bild
	 */
	public static BufferedImage getBlackWhite(final BufferedImage bi) {
		// Speicher fuer das Original-Bild sammeln
		final int height = bi.getHeight();
		final int width = bi.getWidth();

		final int[] greypicture = new int[height * width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final int rgb = bi.getRGB(x, y);
				// Farbanteile auslesen
				final int red = (rgb & Tools.RED_MASK) >> 16;
				final int green = (rgb & Tools.GREEN_LOW_MASK) >> 8;
				final int blue = (rgb & 0x000000ff);
				// Graustufe nach Luminanz, mit Gewichtung von 30% auf
				// Rot, 59% auf Gruen und 11% auf Blau
				greypicture[y * width + x] = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
			}
		}

		// jetzt ein Binaerbild erzeugen ...
		final BufferedImage result = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		// ... dessen Raster setzen.
		final WritableRaster resultRaster = result.getRaster();
		int pixel[] = new int[1];
		// man koennte auch an Stelle des Single-Pixel-Zugriffs ein Array
		// aus Pixeln setzen ...
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final int value = greypicture[y * width + x];

				// Wenn wir mehr als 127 haben, dann weiﬂ ...
				int error;
				// After diffusion, values can leave 0..255. Only the 127 threshold decides black
				// or white.
				if (value > 127) {
					error = value - 255;
					pixel[0] = 255;
				} else {
					pixel[0] = 0;
					error = value;
				}
				// ... dann den Pixel gesetzt
				resultRaster.setPixel(x, y, pixel);

				// Each share is rounded down separately. The rest goes to the lower-right pixel so
				// little error is lost, e.g. error 10 gives 4, 1, 3 and remainder 2.
				int errorForLastStep = error;

				// error diffuse,
				// wenn nicht der letzte Pixel einer Zeile
				if (x < resultRaster.getWidth() - 1) {
					// Error is pushed only to pixels not yet visited (right and the row below).
					// This keeps the row-by-row, left-to-right order required.
					errorForLastStep -= 7 * error / 16;
					greypicture[y * width + (x + 1)] += 7 * error / 16;
				}
				// Wenn nicht der erste Pixel der Zeile und
				// nicht die letzte Zeile
				if (x > 0 && y < resultRaster.getHeight() - 1) {
					errorForLastStep -= 3 * error / 16;
					greypicture[(y + 1) * width + (x - 1)] += 3 * error / 16;
				}
				// nur wenn nicht die letzte Zeile
				if (y < resultRaster.getHeight() - 1) {
					errorForLastStep -= 5 * error / 16;
					greypicture[(y + 1) * width + x] += 5 * error / 16;
				}
				// nur wenn nicht der letzte Pixel in der Zeile und
				// nicht die letzte Zeile
				if (x < resultRaster.getWidth() - 1 && y < resultRaster.getHeight() - 1) {
					// At the right edge or the last row the leftover error is dropped.
					greypicture[(y + 1) * width + (x + 1)] += errorForLastStep;
				}
			}
		}
		return result;
	}

	/**
	 * Wandelt ein Farbbild in eine grobe 2-bit Farbpalette um
	 * 
	 * @param image
	 *            Image, welches konvertiert wird
	 * @return 2-bit Bild
	 */
	public static BufferedImage getLowColor_2bit(final BufferedImage image) {
		final byte[] r = new byte[4];
		final byte[] g = new byte[4];
		final byte[] b = new byte[4];

		r[0] = 0;
		g[0] = 0;
		b[0] = 0;

		r[1] = 16;
		g[1] = 16;
		b[1] = 0;

		r[2] = 0;
		g[2] = 16;
		b[2] = 16;

		r[3] = (byte) 255;
		g[3] = (byte) 255;
		b[3] = (byte) 255;

		// Four entries give 2 bits per pixel in TYPE_BYTE_BINARY.
		final IndexColorModel cm = new IndexColorModel(2, 4, r, g, b);

		final BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_BYTE_BINARY, cm);
		final Graphics2D gr = bufferedImage.createGraphics();
		final RenderingHints hints = new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		hints.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY));
		gr.setRenderingHints(hints);
		gr.drawImage(image, 0, 0, null);
		return bufferedImage;
	}

	/**
	 * Wandelt ein Farbbild in eine grobe 3-bit Farbpalette um
	 * 
	 * @param image
	 *            Image, welches konvertiert wird
	 * @return 3-bit Bild
	 */
	public static BufferedImage getLowColor_3bit(final BufferedImage image) {
		final byte[] r = new byte[8];
		final byte[] g = new byte[8];
		final byte[] b = new byte[8];

		r[0] = 0;
		g[0] = 0;
		b[0] = 0;

		r[1] = (byte) 255;
		g[1] = 0;
		b[1] = 0;

		r[2] = 0;
		g[2] = (byte) 255;
		b[2] = 0;

		r[3] = 0;
		g[3] = 0;
		b[3] = (byte) 255;

		r[4] = (byte) 255;
		g[4] = (byte) 255;
		b[4] = 0;

		r[5] = (byte) 255;
		g[5] = 0;
		b[5] = (byte) 255;

		r[6] = 0;
		g[6] = (byte) 255;
		b[6] = (byte) 255;

		r[7] = (byte) 255;
		g[7] = (byte) 255;
		b[7] = (byte) 255;

		// With 8 entries, TYPE_BYTE_BINARY stores 4 bits per pixel. The 3 only sets the palette's
		// bit size.
		final IndexColorModel cm = new IndexColorModel(3, 8, r, g, b);

		final BufferedImage bufferedImage = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_BYTE_BINARY, cm);
		final Graphics2D gr = bufferedImage.createGraphics();
		final RenderingHints hints = new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		hints.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY));
		gr.setRenderingHints(hints);
		gr.drawImage(image, 0, 0, null);
		return bufferedImage;
	}

}
