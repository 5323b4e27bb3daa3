import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import de.zalronix.vagent.base.Tools;

/**
 * Shows a picture beside its gray, black-and-white and 4-bit forms and prints how many bytes
 * Tools.crunch makes of it.
 */
public class ShowPicture {
	public static void main(final String[] args) throws IOException {
		if (args.length != 1) {
			System.out.println("usage: java -cp target/classes example/ShowPicture.java PICTURE");
			return;
		}
		final BufferedImage picture = ImageIO.read(new File(args[0]));
		if (picture == null) {
			System.out.println("not a picture ImageIO can read: " + args[0]);
			return;
		}
		Tools.showPics(args[0], Arrays.asList(picture, Tools.fadeToGray(picture), Tools.getBlackWhite(picture),
				Tools.getLowColor_4bit(picture)), JFrame.EXIT_ON_CLOSE);
		System.out.println("Tools.crunch: " + Tools.crunch(picture).length + " bytes");
	}
}
