package ir.velvotia.karinautils.image;

/**
 * The ImageTools transformation a loader applies to a downloaded bitmap.
 */
public enum TransformationType {
    FULLY_CIRCLED_IMAGE, ELIPSE_IMAGE, MONO_CHROME_IMAGE, ROUNHDED_CORNER_IMAGE, WALL_ROUNDED_IMAGE
}
