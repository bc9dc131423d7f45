/*
 * Builds the luminance and chrominance quantization tables for a JPEG encoder at a chosen quality,
 * plus a table of reciprocals for each. The constructor allocates four 64-entry arrays and calls
 * setQuality once. setQuality loads base values, scales them by quality, clamps them to 1..255,
 * and derives the reciprocals. Finally it publishes the arrays at index 0 (luminance) and index 1
 * (chrominance) of quantTables and reciprocalTables.
 */
package unnamed;

/* The two quantization tables. */
final class QuantTables {
    /** Block size. */
    public int blockSize = 8;

    /** The two quantization tables. */
    public Object[] quantTables = new Object[2];
    /**
     * Each slot holds the same double[] that setQuality fills, not a copy. Slot 0 is luminance and
     * slot 1 is chrominance, and readers must cast.
     */
    public Object[] reciprocalTables = new Object[2];

    /** Luminance quantization table. */
    private int[] lumaQuant;

    /** Inverse of the above. */
    private double[] lumaReciprocal;

    /** Chrominance quantization table. */
    private int[] chromaQuant;

    /** Inverse of the above. */
    private double[] chromaReciprocal;

    /**
     * Initializes the quantization tables.
     */
    public QuantTables(JpegEncoder parent, int quality) {
        // blockSize * blockSize gives 64 entries per table, one for each coefficient of an 8x8
        // block.
        this.lumaQuant = new int[this.blockSize * this.blockSize];
        this.lumaReciprocal = new double[this.blockSize * this.blockSize];
        this.chromaQuant = new int[this.blockSize * this.blockSize];
        this.chromaReciprocal = new double[this.blockSize * this.blockSize];
        setQuality(quality);
    }

    /**
     * Sets up the quantization tables using the given quality 0..100 scale
     */
    private void setQuality(int quality) {
        int i, j;
        int scaled;
        final double aanScaleFactor[] = {
            1.0, 1.387039845, 1.306562965, 1.175875602,
            1.0, 0.785694958, 0.541196100, 0.275899379
        };

        // Quality is clamped to 1..100 first, so 0 or a negative value cannot cause a division by
        // zero in the 5000 / quality step.
        if (quality <= 0) {
            quality = 1;
        }
        if (quality > 100) {
            quality = 100;
        }

        // Quality becomes a percentage scale factor. Quality 25 gives 5000 / 25 = 200 (double
        // every step), 50 gives 100 (unchanged), 75 gives 50 (halve), and 100 gives 0.
        if (quality < 50) {
            quality = 5000 / quality;
        } else {
            quality = 200 - (quality << 1);
        }

        // Setup the luminance table
        this.lumaQuant[0] = 16;
        this.lumaQuant[1] = 11;
        this.lumaQuant[2] = 10;
        this.lumaQuant[3] = 16;
        this.lumaQuant[4] = 24;
        this.lumaQuant[5] = 40;
        this.lumaQuant[6] = 51;
        this.lumaQuant[7] = 61;
        this.lumaQuant[8] = 12;
        this.lumaQuant[9] = 12;
        this.lumaQuant[10] = 14;
        this.lumaQuant[11] = 19;
        this.lumaQuant[12] = 26;
        this.lumaQuant[13] = 58;
        this.lumaQuant[14] = 60;
        this.lumaQuant[15] = 55;
        this.lumaQuant[16] = 14;
        this.lumaQuant[17] = 13;
        this.lumaQuant[18] = 16;
        this.lumaQuant[19] = 24;
        this.lumaQuant[20] = 40;
        this.lumaQuant[21] = 57;
        this.lumaQuant[22] = 69;
        this.lumaQuant[23] = 56;
        this.lumaQuant[24] = 14;
        this.lumaQuant[25] = 17;
        this.lumaQuant[26] = 22;
        this.lumaQuant[27] = 29;
        this.lumaQuant[28] = 51;
        this.lumaQuant[29] = 87;
        this.lumaQuant[30] = 80;
        this.lumaQuant[31] = 62;
        this.lumaQuant[32] = 18;
        this.lumaQuant[33] = 22;
        this.lumaQuant[34] = 37;
        this.lumaQuant[35] = 56;
        this.lumaQuant[36] = 68;
        this.lumaQuant[37] = 109;
        this.lumaQuant[38] = 103;
        this.lumaQuant[39] = 77;
        this.lumaQuant[40] = 24;
        this.lumaQuant[41] = 35;
        this.lumaQuant[42] = 55;
        this.lumaQuant[43] = 64;
        this.lumaQuant[44] = 81;
        this.lumaQuant[45] = 104;
        this.lumaQuant[46] = 113;
        this.lumaQuant[47] = 92;
        this.lumaQuant[48] = 49;
        this.lumaQuant[49] = 64;
        this.lumaQuant[50] = 78;
        this.lumaQuant[51] = 87;
        this.lumaQuant[52] = 103;
        this.lumaQuant[53] = 121;
        this.lumaQuant[54] = 120;
        this.lumaQuant[55] = 101;
        this.lumaQuant[56] = 72;
        this.lumaQuant[57] = 92;
        this.lumaQuant[58] = 95;
        this.lumaQuant[59] = 98;
        this.lumaQuant[60] = 112;
        this.lumaQuant[61] = 100;
        this.lumaQuant[62] = 103;
        this.lumaQuant[63] = 99;

        // Each step is scaled with rounding: (base * scale + 50) / 100, clamped to 1..255. At
        // quality 75, base 16 becomes (800 + 50) / 100 = 8. At quality 100 every step is 0, which
        // is clamped to 1.
        for (i = 0; i < 64; i++) {
            if ((scaled = ((this.lumaQuant[i] * quality + 50) / 100)) <= 0) {
                scaled = 1;
            }
            if (scaled > 255) {
                scaled = 255;
            }
            this.lumaQuant[i] = scaled;
        }

        for (i = 0, j = 0; i < 8; i++) {
            for (int k = 0; k < 8; k++) {
                // j counts row-major, so j = i * 8 + k pairs each step with its row factor i and
                // column factor k. The reciprocal is 1 / (step * rowFactor * colFactor * 8). Step
                // 8 at position 0 gives 1 / 64, since both factors there are 1.0.
                this.lumaReciprocal[j] = (1.0 / (this.lumaQuant[j] * aanScaleFactor[i] * aanScaleFactor[k] * 8.0));
                j++;
            }
        }


        // Setup the chrominance quant table
        this.chromaQuant[0] = 17;
        // The chrominance base table is mostly 99; only the top-left corner holds smaller values.
        this.chromaQuant[1] = 18;
        this.chromaQuant[2] = 24;
        this.chromaQuant[3] = 47;
        this.chromaQuant[4] = 99;
        this.chromaQuant[5] = 99;
        this.chromaQuant[6] = 99;
        this.chromaQuant[7] = 99;
        this.chromaQuant[8] = 18;
        this.chromaQuant[9] = 21;
        this.chromaQuant[10] = 26;
        this.chromaQuant[11] = 66;
        this.chromaQuant[12] = 99;
        this.chromaQuant[13] = 99;
        this.chromaQuant[14] = 99;
        this.chromaQuant[15] = 99;
        this.chromaQuant[16] = 24;
        this.chromaQuant[17] = 26;
        this.chromaQuant[18] = 56;
        this.chromaQuant[19] = 99;
        this.chromaQuant[20] = 99;
        this.chromaQuant[21] = 99;
        this.chromaQuant[22] = 99;
        this.chromaQuant[23] = 99;
        this.chromaQuant[24] = 47;
        this.chromaQuant[25] = 66;
        this.chromaQuant[26] = 99;
        this.chromaQuant[27] = 99;
        this.chromaQuant[28] = 99;
        this.chromaQuant[29] = 99;
        this.chromaQuant[30] = 99;
        this.chromaQuant[31] = 99;
        this.chromaQuant[32] = 99;
        this.chromaQuant[33] = 99;
        this.chromaQuant[34] = 99;
        this.chromaQuant[35] = 99;
        this.chromaQuant[36] = 99;
        this.chromaQuant[37] = 99;
        this.chromaQuant[38] = 99;
        this.chromaQuant[39] = 99;
        this.chromaQuant[40] = 99;
        this.chromaQuant[41] = 99;
        this.chromaQuant[42] = 99;
        this.chromaQuant[43] = 99;
        this.chromaQuant[44] = 99;
        this.chromaQuant[45] = 99;
        this.chromaQuant[46] = 99;
        this.chromaQuant[47] = 99;
        this.chromaQuant[48] = 99;
        this.chromaQuant[49] = 99;
        this.chromaQuant[50] = 99;
        this.chromaQuant[51] = 99;
        this.chromaQuant[52] = 99;
        this.chromaQuant[53] = 99;
        this.chromaQuant[54] = 99;
        this.chromaQuant[55] = 99;
        this.chromaQuant[56] = 99;
        this.chromaQuant[57] = 99;
        this.chromaQuant[58] = 99;
        this.chromaQuant[59] = 99;
        this.chromaQuant[60] = 99;
        this.chromaQuant[61] = 99;
        this.chromaQuant[62] = 99;
        this.chromaQuant[63] = 99;

        for (i = 0; i < 64; i++) {
            // The same rounding rule as luminance applies. At quality 1 the scale is 5000, so 99
            // becomes (495000 + 50) / 100 = 4950, which is clamped to 255.
            if ((scaled = ((this.chromaQuant[i] * quality + 50) / 100)) <= 0) {
                scaled = 1;
            }
            if (scaled >= 255) {
                scaled = 255;
            }
            this.chromaQuant[i] = scaled;
        }

        for (i = 0, j = 0; i < 8; i++) {
            for (int k = 0; k < 8; k++) {
                this.chromaReciprocal[j] = (1.0 / (this.chromaQuant[j] * aanScaleFactor[i] * aanScaleFactor[k] * 8.0));
                j++;
            }
        }

        // Set up the table objects for return
        this.quantTables[0] = this.lumaQuant;
        // Publishing happens last, so the shared arrays are complete and hold this quality's
        // values.
        this.reciprocalTables[0] = this.lumaReciprocal;
        this.quantTables[1] = this.chromaQuant;
        this.reciprocalTables[1] = this.chromaReciprocal;
    }
}
