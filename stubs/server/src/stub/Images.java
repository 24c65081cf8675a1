package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Backend stand-in for the app: the pictures the data file names (/img/NAME.png), each a small
 * solid square whose colour is made from its name (64 by 64 unless the name gives a size).
 */
public final class Images {

    private Images() {
    }

    public static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        Color color = new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f));
        // a name ending in _WIDTHxHEIGHT (banner_600x240.png) gives a picture of that size
        int width = 64;
        int height = 64;
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$").matcher(name);
        if (size.find()) {
            width = Math.max(1, Integer.parseInt(size.group(1)));
            height = Math.max(1, Integer.parseInt(size.group(2)));
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
