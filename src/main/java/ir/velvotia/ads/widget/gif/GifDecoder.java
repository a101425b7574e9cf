package ir.velvotia.ads.widget.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame of a GIF at once, so that any frame and its delay can be asked for by
 * index. The decoding itself is Glide's.
 */
public class GifDecoder {

    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> delays = new ArrayList<Integer>();
    private int loopCount = 1;

    /**
     * @return 0 when the GIF was read, else the decoder's error status
     */
    public int read(InputStream in) {
        StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider() {
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            public void release(Bitmap bitmap) {
            }

            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            public void release(byte[] bytes) {
            }

            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            public void release(int[] array) {
            }
        });
        int status = decoder.read(in, 0);
        for (int i = 0; status == 0 && i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            delays.add(decoder.getDelay(i));
        }
        loopCount = decoder.getLoopCount();
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * @return how many times to show the frames; 0 means without end
     */
    public int getLoopCount() {
        return loopCount;
    }

    public Bitmap getFrame(int n) {
        return frames.get(n);
    }

    /**
     * @return how long frame n shows, in milliseconds
     */
    public int getDelay(int n) {
        return delays.get(n);
    }
}
