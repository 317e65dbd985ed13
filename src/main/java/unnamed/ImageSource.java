package unnamed;

/**
 * A null answer is not final: a sprite built from a name asks again on a later draw.
 */
public interface ImageSource {

    // null while the image is not there yet
    Bitmap loadImage(String name);
}
