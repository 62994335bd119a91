/*
 * Holds one key's font sizes in dp for the base, standard, large, extra large and elder cases,
 * fixed at construction.
 */
package org.velreren.context.font;

public class FontSizeValues {
    private float extraLargeSize;
    private float largeSize;
    private float standardSize;
    private float baseSize;
    private float elderSize;

    /**
     * The elder size copies the extra large size; for example, (13, 13, 15, 15) gives elder 15.
     */
    FontSizeValues(float baseSize, float size, float largeSize, float extraSize) {
        this(baseSize, size, largeSize, extraSize, extraSize);
    }

    public float getElderSize() {
        return elderSize;
    }

    public float getExtraLargeSize() {
        return extraLargeSize;
    }

    public float getLargeSize() {
        return largeSize;
    }

    public float getBaseSize() {
        return baseSize;
    }

    public float getStandardSize() {
        return standardSize;
    }


    /**
     * The second argument becomes standardSize, so (12, 12, 14, 14, 18) is base 12, standard 12,
     * large 14, extra large 14 and elder 18.
     */
    FontSizeValues(float baseSize, float size, float largeSize, float extraSize, float elderSize) {
        this.extraLargeSize = extraSize;
        this.largeSize = largeSize;
        this.standardSize = size;
        this.baseSize = baseSize;
        this.elderSize = elderSize;
    }

}
