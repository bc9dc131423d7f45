package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class JpegEncoderTest {

	private static final int[] COLOURS = {0xff0000, 0x00c000, 0x2040ff, 0xe0e0e0};

	@Test
	public void encodedImageDecodesWithItsSizeAndColours() throws Exception {
		// MicroEmulator's Image needs a device: the headless emulator sets up its default one
		org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false"});

		// 32x24 in four quadrants; the bottom ones start at row 12, inside a block row
		int[] argb = new int[32 * 24];
		for (int y = 0; y < 24; y++) {
			for (int x = 0; x < 32; x++) {
				argb[y * 32 + x] = COLOURS[(y < 12 ? 0 : 2) + (x < 16 ? 0 : 1)];
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JpegEncoder(Image.createRGBImage(argb, 32, 24, false), 0x64, out);

		byte[] jpeg = out.toByteArray();
		assertEquals(0xd8, jpeg[1] & 0xff);
		assertEquals(0xd9, jpeg[jpeg.length - 1] & 0xff);
		BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(jpeg));
		assertEquals(32, decoded.getWidth());
		assertEquals(24, decoded.getHeight());
		// one point in a block of each quadrant's colour alone, one in the mixed block row
		int[][] points = {{4, 4, 0}, {27, 3, 1}, {5, 20, 2}, {28, 19, 3}, {3, 10, 0}, {29, 13, 3}};
		for (int i = 0; i < points.length; i++) {
			int got = decoded.getRGB(points[i][0], points[i][1]);
			int want = COLOURS[points[i][2]];
			for (int shift = 0; shift < 24; shift += 8) {
				int delta = Math.abs((got >> shift & 0xff) - (want >> shift & 0xff));
				assertTrue("point " + i + " " + Integer.toHexString(got), delta <= 8);
			}
		}
	}
}
