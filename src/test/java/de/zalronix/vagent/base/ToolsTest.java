/*
 * Tests Tools on small in-memory pictures, either filled with one colour or filled with seeded
 * random noise, and compares them through their ARGB pixel arrays. The tests cover the crunch and
 * PNG byte round trips, scaling, gray, black-and-white and palette conversions, the similarity
 * grades, the candidate search on a screen image, the lookup of a parent component and the binding
 * patterns. The showPics test opens real frames, so it disposes every frame afterwards.
 */
package de.zalronix.vagent.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class ToolsTest {

	/**
	 * Sets pixels column by column, x outer and y inner, so a seeded supplier always yields the
	 * same picture for the same size.
	 */
	private static BufferedImage image(final int width, final int height, final IntSupplier rgb) {
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, rgb.getAsInt());
			}
		}
		return image;
	}

	private static BufferedImage filled(final int width, final int height, final int rgb) {
		return image(width, height, () -> rgb);
	}

	/**
	 * Draws 24-bit RGB values from a seeded Random, so noise(3, 3, 3) built twice gives two equal,
	 * separate images.
	 */
	private static BufferedImage noise(final int width, final int height, final long seed) {
		final Random random = new Random(seed);
		return image(width, height, () -> random.nextInt(0x1000000));
	}

	/**
	 * Returns the pixels row by row as ARGB ints, with the scan size equal to the width;
	 * TYPE_INT_RGB pixels come back with alpha 0xFF.
	 */
	private static int[] pixels(final BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	void crunchAndExtractImageRestoreThePixels() throws IOException {
		final BufferedImage image = noise(7, 5, 1);
		assertArrayEquals(pixels(image), pixels(Tools.extractImage(Tools.crunch(image))));
		// Plain PNG bytes make extractImage throw, so crunch's output is not just a PNG file.
		assertThrows(IOException.class, () -> Tools.extractImage(Tools.getBytes(image, "png")));
	}

	@Test
	void getBytesEncodesInTheNamedFormat() throws IOException {
		final BufferedImage image = noise(7, 5, 2);
		assertArrayEquals(pixels(image),
				pixels(ImageIO.read(new ByteArrayInputStream(Tools.getBytes(image, "png")))));
		// An unknown format name yields an empty array rather than an exception.
		assertEquals(0, Tools.getBytes(image, "no-such-format").length);
	}

	@Test
	void showPicsOpensADisposableFrameWithTwoLabelsPerPicture() {
		// The nanoTime suffix keeps the title unique, so the search below finds only the frame
		// this test opened.
		final String title = "showPics " + System.nanoTime();
		Tools.showPics(title, Arrays.asList(filled(3, 3, 0xFF0000), filled(4, 2, 0x00FF00)));
		JFrame shown = null;
		for (final Frame frame : Frame.getFrames()) {
			if (title.equals(frame.getTitle())) {
				shown = (JFrame) frame;
			}
		}
		try {
			assertTrue(shown.isVisible());
			assertEquals(JFrame.DISPOSE_ON_CLOSE, shown.getDefaultCloseOperation());
			// Two pictures give four components in the first panel, two labels for each picture.
			assertEquals(4, ((JPanel) shown.getContentPane().getComponent(0)).getComponentCount());
		} finally {
			// Runs even when an assertion fails, or when no frame matched and shown is null, and
			// closes all frames so later tests start with no windows open.
			for (final Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
		}
	}

	@Test
	void bufferImageScales() {
		// The cast selects the Image overload; with type 0 it still returns TYPE_INT_RGB.
		final BufferedImage plain = Tools.bufferImage((Image) filled(4, 4, 0x0000FF), 9, 6, 0);
		assertEquals(BufferedImage.TYPE_INT_RGB, plain.getType());
		assertEquals(9, plain.getWidth());
		assertEquals(6, plain.getHeight());

		final BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		red.createGraphics().drawImage(filled(4, 4, 0xFF0000), 0, 0, null);
		final BufferedImage scaled = Tools.bufferImage(red, 8, 6, BufferedImage.TYPE_INT_RGB);
		// For a BufferedImage source the result keeps the source's colour model, so the given RGB
		// type has no effect, and the far corner stays opaque red.
		assertSame(red.getColorModel(), scaled.getColorModel());
		assertEquals(8, scaled.getWidth());
		assertEquals(0xFFFF0000, scaled.getRGB(7, 5));
	}

	@Test
	void fadeToGrayKeepsTheSizeAndMapsColoursToGray() {
		final BufferedImage gray = Tools.fadeToGray(filled(3, 2, 0xFFFFFF));
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, gray.getType());
		assertEquals(3, gray.getWidth());
		assertEquals(2, gray.getHeight());
		assertEquals(255, gray.getRaster().getSample(2, 1, 0));
		final int red = Tools.fadeToGray(filled(3, 2, 0xFF0000)).getRaster().getSample(0, 0, 0);
		// The bounds are loose on purpose: pure red must come out as a middle gray, neither black
		// nor white.
		assertTrue(red > 32 && red < 224, "gray of pure red: " + red);
	}

	@Test
	void getSimilarityGradesTheDeviation() {
		final BufferedImage image = filled(2, 2, 0xFF8040);
		assertEquals(0, Tools.getSimilarity(filled(2, 2, 0xFF8040), image, 4, true));
		// Per pixel the deviation is 127 for red, 0 for green and 64 for blue, which makes 191.
		// Over 4 pixels that is 764, divided by scale 4 times 64 times 4 pixels, which is 1024,
		// giving 0.74609375.
		assertEquals(191 * 4 / (4 * 64 * 4.0), Tools.getSimilarity(filled(2, 2, 0x808080), image, 4, true));
		// Gray: red and bit 7 of blue are ignored, |0x40 - 0x50| per pixel over scale * 32 per pixel.
		assertEquals(16 * 4 / (4 * 32 * 4.0), Tools.getSimilarity(filled(2, 2, 0xFF00C0), filled(2, 2, 0x50), 4, false));
		// Images of different sizes give -1.
		assertEquals(-1, Tools.getSimilarity(filled(1, 1, 0xFF8040), image, 4, true));
	}

	@Test
	void getSimilarityExactAcceptsOnlyEqualImages() {
		final BufferedImage image = noise(3, 3, 3);
		final BufferedImage other = noise(3, 3, 3);
		assertEquals(0, Tools.getSimilarityExact(other, image, 4, true));
		// Flipping the lowest red bit fails the colour comparison, but the false flag ignores red
		// and still gives 0; flipping the lowest blue bit fails both.
		other.setRGB(2, 2, image.getRGB(2, 2) ^ 0x010000);
		assertEquals(-1, Tools.getSimilarityExact(other, image, 4, true));
		assertEquals(0, Tools.getSimilarityExact(other, image, 4, false));
		other.setRGB(2, 2, image.getRGB(2, 2) ^ 0x01);
		assertEquals(-1, Tools.getSimilarityExact(other, image, 4, false));
	}

	/** A copy of a part of the screen: a subimage would hand on the whole screen's raster. */
	private static BufferedImage cut(final BufferedImage screen, final int x, final int y) {
		final BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		// Copies a 4 by 3 window whose top left corner sits at (x, y).
		image.createGraphics().drawImage(screen.getSubimage(x, y, 4, 3), 0, 0, null);
		return image;
	}

	private static List<Rectangle> find(final Rectangle zone, final double threshold, final boolean gray,
			final BufferedImage screen, final BufferedImage image) {
		// The zone is searched at scale 4, so the image counts as 4 times its pixel size there.
		return Tools.getCandidates(zone, threshold, image.getWidth() * 4, image.getHeight() * 4, 4, gray,
				new Dimension(1000, 1000), screen.getWidth(), screen.getHeight(), screen, image.getWidth(),
				image.getHeight(), image);
	}

	@Test
	void getCandidatesFindsAnImageOnTheScreen() {
		final BufferedImage screen = noise(20, 15, 4);
		final BufferedImage image = cut(screen, 5, 4);
		final Rectangle zone = new Rectangle(100, 50, 80, 60);
		// The cut at (5, 4) scales to offset (20, 16) from the zone at (100, 50), which is (120,
		// 66). The hit widens the 16 by 12 match by 4 on each side, giving (116, 62, 24, 20).
		final List<Rectangle> hit = Collections.singletonList(new Rectangle(116, 62, 16 + 8, 12 + 8));
		assertEquals(hit, find(zone, 0, false, screen, image));
		assertEquals(hit, find(zone, 0.01, true, screen, image));
		// Thresholds of 0.01 in gray and of -1 both still report the exact match.
		assertEquals(hit, find(zone, -1, false, screen, image));
		// Unrelated noise matches nowhere, so the list is empty.
		assertTrue(find(zone, 0, false, screen, noise(4, 3, 5)).isEmpty());
		// At the origin the widened hit would start at (-4, -4); its corner is held at 0 while the
		// size stays 24 by 20.
		assertEquals(Collections.singletonList(new Rectangle(0, 0, 24, 20)),
				find(new Rectangle(0, 0, 80, 60), 0, false, screen, cut(screen, 0, 0)));
		// The last possible position, (16, 12), gives 100 + 64 - 4 = 160 and 50 + 48 - 4 = 94.
		assertEquals(Collections.singletonList(new Rectangle(160, 94, 24, 20)),
				find(zone, 0, false, screen, cut(screen, 16, 12)));
	}

	@Test
	void getParentFrameFindsTheNearestAncestorOfTheClass() {
		final JPanel outer = new JPanel();
		final JPanel inner = new JPanel();
		final JButton button = new JButton();
		outer.add(inner);
		inner.add(button);
		// The search starts at the parent, so inner is found first, and inner itself yields outer
		// rather than itself.
		assertSame(inner, Tools.getParentFrame(button, JPanel.class));
		assertSame(outer, Tools.getParentFrame(inner, JPanel.class));
		// Gives null when no ancestor has the class.
		assertNull(Tools.getParentFrame(button, JScrollPane.class));
	}

	@Test
	void lowColorPalettesMapPureColours() {
		final BufferedImage image = new BufferedImage(4, 1, BufferedImage.TYPE_INT_RGB);
		// Pure red, green, blue and white come out unchanged in the 4-bit and 3-bit palettes.
		final int[] pure = { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF };
		image.setRGB(0, 0, 4, 1, pure, 0, 4);
		final BufferedImage four = Tools.getLowColor_4bit(image);
		final BufferedImage three = Tools.getLowColor_3bit(image);
		final BufferedImage two = Tools.getLowColor_2bit(image);
		assertArrayEquals(pure, pixels(four));
		assertArrayEquals(pure, pixels(three));
		// The 2-bit palette cannot hold these colours, so each output pixel only has to be one of
		// these four entries.
		final List<Integer> entries = Arrays.asList(0xFF000000, 0xFF101000, 0xFF001010, 0xFFFFFFFF);
		for (final int rgb : pixels(two)) {
			assertTrue(entries.contains(rgb), Integer.toHexString(rgb));
		}
		// The sample size is the number of bits stored per pixel.
		assertEquals(4, four.getSampleModel().getSampleSize(0));
		assertEquals(4, three.getSampleModel().getSampleSize(0));
		assertEquals(2, two.getSampleModel().getSampleSize(0));
	}

	@Test
	void getBlackWhiteDithersGrayToHalfWhite() {
		int white = 0;
		for (final int rgb : pixels(Tools.getBlackWhite(filled(16, 16, 0x808080)))) {
			white += rgb == 0xFFFFFFFF ? 1 : 0;
		}
		// Half-gray dithered over 256 pixels should turn about half of them white, which the test
		// allows as 108 to 148.
		assertTrue(white > 108 && white < 148, "white pixels: " + white);
		for (final int rgb : pixels(Tools.getBlackWhite(filled(5, 5, 0xFFFFFF)))) {
			assertEquals(0xFFFFFFFF, rgb);
		}
	}

	@Test
	void bindingPatternsMatchNumbersAndQuotedText() {
		for (final String s : new String[] { "0", "42", "##any text##" }) {
			assertTrue(Tools.pattern.matcher(s).matches(), s);
		}
		// The pattern rejects a negative number and leading zeros, while negpattern accepts -3.
		assertFalse(Tools.pattern.matcher("-3").matches());
		assertFalse(Tools.pattern.matcher("007").matches());
		assertTrue(Tools.negpattern.matcher("-3").matches());
	}
}
