package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Media that the stand-in server makes itself for every media path of any host: MP3 (twenty seconds of silence, as
 * long as a seeded article, in valid MPEG-2 Layer III frames), WAV (two seconds of a 440 Hz tone) and a plain picture (JPEG, PNG or GIF) of one
 * colour taken from the path, so that playback, downloads and pictures load something real.
 */
final class Media {


    private Media() {
    }

    static void register(Routes routes) {
        routes.on("*.mp3", req -> Reply.bytes("audio/mpeg", mp3()));
        routes.on("*.wav", req -> Reply.bytes("audio/wav", wav()));
        routes.on("*.jpg", req -> Reply.bytes("image/jpeg", picture("jpg", req.path)));
        routes.on("*.jpeg", req -> Reply.bytes("image/jpeg", picture("jpg", req.path)));
        routes.on("*.png", req -> Reply.bytes("image/png", picture("png", req.path)));
        routes.on("*.gif", req -> Reply.bytes("image/gif", picture("gif", req.path)));
    }

    /** MPEG-2 Layer III, 8 kbit/s, 16 kHz, mono; frames whose side information is all zero decode to silence. */
    static byte[] mp3() {
        int frameLength = 72 * 8000 / 16000;
        int frames = 20 * 16000 / 576;
        byte[] data = new byte[frames * frameLength];
        for (int i = 0; i < frames; i++) {
            int at = i * frameLength;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xF3; // MPEG-2, layer III, no CRC
            data[at + 2] = (byte) 0x18; // 8 kbit/s, 16 kHz, no padding
            data[at + 3] = (byte) 0xC0; // mono
        }
        return data;
    }

    /** 16-bit mono PCM at 16 kHz. */
    static byte[] wav() {
        int rate = 16000;
        int samples = 2 * rate;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        buffer.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return buffer.array();
    }

    static byte[] picture(String format, String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
