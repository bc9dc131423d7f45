/*
 * Encodes an LCDUI Image into a baseline JPEG stream entirely inside its constructor.
 * JpegImageInfo supplies the component sample planes and per-component table indexes, QuantTables
 * supplies the quantization tables and their reciprocals, and Huffman supplies the code tables and
 * the bit buffer. The constructor writes the marker segments, then the entropy-coded scan, then
 * the end-of-image marker, and then flushes. Each 8x8 block goes through a level shift, a
 * separable fast DCT, reciprocal quantization, and Huffman coding of the DC difference and of the
 * zigzag-ordered AC run lengths. I/O errors caught here are printed, and the remaining steps still
 * run.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

/*
 * A JPEG encoder that produces baseline JPEGs.
 * It is used like this:
 *     new JpegEncoder(image, quality, outputstream);
 * where image is the image to encode and outputstream receives the data.
 * The quality argument is ignored; the quality is always 100.
 */


public final class JpegEncoder  {


    /**
     * Provides the image dimensions, the per-component sample planes, sampling factors and
     * component ids, and the quantization and Huffman table indexes that both the headers and the
     * scan read.
     */
    private  JpegImageInfo source;

    /**
     * Wraps the caller's stream; the encoder flushes it at the end but does not close it, so
     * closing is left to the caller.
     */
    private  DataOutputStream out;
    /**
     * Holds the integer tables written in DQT and the reciprocal tables that the scan multiplies
     * coefficients by.
     */
    private  QuantTables quantization;

    /**	Huffman encoding state */
    private  Huffman huffman;

    /**
     * Copies of the source dimensions, used to size the block loops of the scan.
     */
    private  int imageHeight;
    private  int imageWidth;

    /**
     * Maps a position in JPEG zigzag order to a row-major index into an 8x8 block, e.g. zigzag[2]
     * is 8, which is row 1, column 0. It reorders both the DQT entries and the AC coefficients.
     */
    public static int[] zigzag = {
        0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
        12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
        35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
        58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63
    };

    /**
     * The value handed to QuantTables; the constructor's parameter of the same name is shadowed by
     * this.quality and is never read.
     */
    private int quality = 100;
    /**
     * Constructor, creates tables and encodes the image to the stream
     */
    public JpegEncoder (Image image, int quality, OutputStream out) {

        // The source must exist before the tables, because its dimensions size the Huffman state
        // and every later step reads its per-component data.
        source = new JpegImageInfo(this, image);

        imageHeight = source.height;
        imageWidth = source.width;

        this.out = new DataOutputStream(out);

        quantization = new QuantTables(this, this.quality);
        huffman = new Huffman(this, imageWidth, imageHeight);

        // The order follows the JPEG layout: headers up to SOS, then the entropy-coded data, then
        // the EOI marker 0xFFD9.
        writeHeaders(this.out);
        encodeScan(this.out);

        writeMarker(new byte[]{(byte)0xff, (byte)0xd9}, this.out);

        // Only flushes; the stream stays open for the caller.
        try {
            this.out.flush();
        }
        catch(IOException e) { System.out.println("IO Error: "+e.getMessage()); }
    }

    /**
     * The heart of the Jpeg encoder, this function handles all the block
     * traversal, the forward DCT, quantization and Huffman coding.
     */
    private  void encodeScan(DataOutputStream out) {

        // DU holds one 8x8 block copied out of a component plane before the transform.
        float[][] DU = new float[8][8];
        float[][] plane;
        int[] quant;
        // Per-component DC predictors start at 0, as JPEG requires at the start of a scan; each
        // block's DC is coded as the difference from the previous block of the same component.
        int[] lastDc = new int[source.componentCount];
        int mcuWidth = 0;

        // Rounds the pixel width up to a multiple of 8: width 100 gives floor(12.5)+1 = 13,
        // shifted left by 3 = 104, while an exact multiple such as 96 is kept.
        if (imageWidth % 8!=0) mcuWidth = (int)(Math.floor((double)imageWidth / 8) + 1) << 3;
        else mcuWidth = imageWidth;

        int mcuHeight = 0;

        if (imageHeight % 8!=0) mcuHeight = (int)(Math.floor((double)imageHeight / 8) + 1) << 3;
        else mcuHeight = imageHeight;

        // The loop count actually used is the smallest of the rounded value and every component's
        // blocksPerLine or blocksPerColumn, so the block indexes stay within the counts the source
        // reports.
        for (int comp=0; comp < source.componentCount; comp++) {
            mcuWidth = Math.min(mcuWidth, source.blocksPerLine[comp]);
            mcuHeight = Math.min(mcuHeight, source.blocksPerColumn[comp]);
        }

        int mcuX = 0;
        int mcuY = 0;

        for (mcuY=0 ; mcuY < mcuHeight ; mcuY++){

            for (mcuX=0 ; mcuX < mcuWidth ; mcuX++){
                // Pixel offsets of this block column and row, at 8 pixels per step.
                int mcuOffsetX = mcuX << 3;
                int mcuOffsetY = mcuY << 3;
                int blockOffsetX;
                int blockOffsetY;
                int compX;
                int compY;

                for (int j = 0; j < source.componentCount; j++) {

                    // Planes are stored untyped and are cast back to float rows indexed [y][x].
                    plane = (float[][]) source.components[j];

                    // Visits each of the component's vertical-by-horizontal sampling blocks in
                    // this MCU, each offset by a further 8 pixels per step.
                    for (int v=0 ; v < source.verticalSampling[j]; v++) {

                        for (int h=0;h<source.horizontalSampling[j];h++) {
                            blockOffsetX = h << 3;
                            blockOffsetY = v << 3;

                            for(compY=0;compY<8;compY++){
                                for(compX=0;compX<8;compX++) {
                                    DU[compY][compX] = plane[mcuOffsetY + blockOffsetY + compY][mcuOffsetX + blockOffsetX + compX];
                                }
                            }

                            // forward DCT of the level shifted block
                            double[][] output = new double[quantization.blockSize][quantization.blockSize];
                            // Subtracting 128 centers 8-bit samples on zero, as the baseline DCT
                            // expects; a flat block of 128 then yields all-zero coefficients.
                            for (int row=0;row<8;row++) {
                                for (int col=0;col<8;col++) {
                                    output[row][col] = DU[row][col] - 128.0;
                                }
                            }

                            // rows
                            for (int row=0;row<8;row++) {
                                // One in-place 1-D butterfly pass per row: the sums tmp0..tmp3
                                // feed the even outputs 0, 2, 4 and 6, and the differences
                                // tmp4..tmp7 feed the odd outputs 1, 3, 5 and 7. No normalizing
                                // factor is applied, so a row of eight equal values a gives 8a at
                                // index 0 and 0 elsewhere.
                                double tmp0 = output[row][0] + output[row][7];
                                double tmp7 = output[row][0] - output[row][7];
                                double tmp1 = output[row][1] + output[row][6];
                                double tmp6 = output[row][1] - output[row][6];
                                double tmp2 = output[row][2] + output[row][5];
                                double tmp5 = output[row][2] - output[row][5];
                                double tmp3 = output[row][3] + output[row][4];
                                double tmp4 = output[row][3] - output[row][4];

                                double tmp10 = tmp0 + tmp3;
                                double tmp13 = tmp0 - tmp3;
                                double tmp11 = tmp1 + tmp2;
                                double tmp12 = tmp1 - tmp2;

                                output[row][0] = tmp10 + tmp11;
                                output[row][4] = tmp10 - tmp11;

                                double z1 = (tmp12 + tmp13) * 0.707106781;
                                output[row][2] = tmp13 + z1;
                                output[row][6] = tmp13 - z1;

                                double odd10 = tmp4 + tmp5;
                                double odd11 = tmp5 + tmp6;
                                double odd12 = tmp6 + tmp7;

                                double z5 = (odd10 - odd12) * 0.382683433;
                                double z2 = odd10 * 0.5411961 + z5;
                                double z4 = odd12 * 1.306562965 + z5;
                                double z3 = odd11 * 0.707106781;

                                double z11 = tmp7 + z3;
                                double z13 = tmp7 - z3;

                                output[row][5] = z13 + z2;
                                output[row][3] = z13 - z2;
                                output[row][1] = z11 + z4;
                                output[row][7] = z11 - z4;
                            }

                            // columns
                            for (int col=0;col<8;col++) {
                                // The same butterfly applied down each column completes the
                                // separable 2-D transform; a flat block of value a ends with 64a
                                // at [0][0], so the reciprocal-table multiply below is the only
                                // scaling applied.
                                double tmp0 = output[0][col] + output[7][col];
                                double tmp7 = output[0][col] - output[7][col];
                                double tmp1 = output[1][col] + output[6][col];
                                double tmp6 = output[1][col] - output[6][col];
                                double tmp2 = output[2][col] + output[5][col];
                                double tmp5 = output[2][col] - output[5][col];
                                double tmp3 = output[3][col] + output[4][col];
                                double tmp4 = output[3][col] - output[4][col];

                                double tmp10 = tmp0 + tmp3;
                                double tmp13 = tmp0 - tmp3;
                                double tmp11 = tmp1 + tmp2;
                                double tmp12 = tmp1 - tmp2;

                                output[0][col] = tmp10 + tmp11;
                                output[4][col] = tmp10 - tmp11;

                                double z1 = (tmp12 + tmp13) * 0.707106781;
                                output[2][col] = tmp13 + z1;
                                output[6][col] = tmp13 - z1;

                                double odd10 = tmp4 + tmp5;
                                double odd11 = tmp5 + tmp6;
                                double odd12 = tmp6 + tmp7;

                                double z5 = (odd10 - odd12) * 0.382683433;
                                double z2 = odd10 * 0.5411961 + z5;
                                double z4 = odd12 * 1.306562965 + z5;
                                double z3 = odd11 * 0.707106781;

                                double z11 = tmp7 + z3;
                                double z13 = tmp7 - z3;

                                output[5][col] = z13 + z2;
                                output[3][col] = z13 - z2;
                                output[1][col] = z11 + z4;
                                output[7][col] = z11 - z4;
                            }

                            // quantization
                            int quantTable = source.quantTableIndex[j];
                            // Multiplies by a precomputed reciprocal instead of dividing, then
                            // rounds; quant is filled in row-major order, which is why the AC loop
                            // reads it through zigzag.
                            quant = new int[quantization.blockSize * quantization.blockSize];
                            int index = 0;
                            for (int row=0;row<8;row++) {
                                for (int col=0;col<8;col++) {
                                    quant[index] = (int) MathUtil.round(output[row][col] * ((double[]) quantization.reciprocalTables[quantTable])[index]);
                                    index++;
                                }
                            }

                            // Huffman coding of the DC difference and the AC coefficients
                            int dcTable = source.dcTableIndex[j];
                            int acTable = source.acTableIndex[j];

                            // For a negative difference, temp becomes its magnitude and temp2
                            // becomes the difference minus one, so the low nbits of temp2 hold the
                            // complemented magnitude JPEG uses: -3 gives temp2 = -4, whose low two
                            // bits are 00, while +3 sends 11.
                            int temp = quant[0] - lastDc[j];
                            int temp2 = temp;
                            if (temp < 0) {
                                temp = -temp;
                                temp2--;
                            }
                            // nbits is the bit length of the magnitude, which is the JPEG size
                            // category: 5 (binary 101) gives 3. A zero difference gives 0, so only
                            // the category code is written and no extra bits follow.
                            int nbits = 0;
                            for (; temp != 0; temp >>= 1) {
                                nbits++;
                            }
                            // Each dcCodes entry is a pair whose element 0 is passed as the value
                            // and element 1 as the bit count, in the same argument order in which
                            // temp2 and nbits are passed below.
                            huffman.writeBits(out, ((int[][]) huffman.dcCodes[dcTable])[nbits][0],
                                    ((int[][]) huffman.dcCodes[dcTable])[nbits][1]);
                            if (nbits != 0) {
                                huffman.writeBits(out, temp2, nbits);
                            }

                            // Walks AC coefficients 1..63 in zigzag order, counting the zeros
                            // since the last nonzero one.
                            int run = 0;
                            for (int k = 1; k < 64; k++) {
                                if ((temp = quant[zigzag[k]]) == 0) {
                                    run++;
                                } else {
                                    // 0xF0 codes a run of 16 zeros
                                    for (; run > 15; run -= 16) {
                                        huffman.writeBits(out, ((int[][]) huffman.acCodes[acTable])[240][0],
                                                ((int[][]) huffman.acCodes[acTable])[240][1]);
                                    }
                                    // A run longer than 15 does not fit the 4-bit run field, so
                                    // each full 16 zeros was sent above as symbol 240; a run of 20
                                    // sends one of them and leaves 4.
                                    temp2 = temp;
                                    if (temp < 0) {
                                        temp = -temp;
                                        temp2--;
                                    }
                                    // The value is nonzero, so the category starts at 1 and grows
                                    // with each further bit; the sign handling is the same as for
                                    // DC.
                                    nbits = 1;
                                    while ((temp >>= 1) != 0) {
                                        nbits++;
                                    }
                                    // The symbol packs the remaining run into the high nibble and
                                    // the category into the low nibble: a run of 2 before -5 gives
                                    // (2<<4)+3 = 35, followed by the low 3 bits of temp2 = -6,
                                    // which are 010.
                                    int code = (run << 4) + nbits;
                                    huffman.writeBits(out, ((int[][]) huffman.acCodes[acTable])[code][0],
                                            ((int[][]) huffman.acCodes[acTable])[code][1]);
                                    huffman.writeBits(out, temp2, nbits);
                                    run = 0;
                                }
                            }
                            // end of block
                            if (run > 0) {
                                // Symbol 0 is EOB; it is sent only when zeros trail the last
                                // nonzero coefficient, and it also covers trailing runs of 16 or
                                // more, which never emit symbol 240.
                                huffman.writeBits(out, ((int[][]) huffman.acCodes[acTable])[0][0],
                                        ((int[][]) huffman.acCodes[acTable])[0][1]);
                            }
                            // The predictor keeps the quantized DC itself, not the difference, for
                            // the next block of this component.
                            lastDc[j] = quant[0];
                        }
                    }
                }
            }
        }

        // flush the remaining bits, stuffing a zero byte after each 0xFF
        int putBuffer = huffman.bitBuffer;
        int putBits;
        // Pending bits are taken a byte at a time from bits 16..23 of the buffer, shifting left
        // after each byte, so whole bytes leave first and fewer than 8 bits remain for the final
        // write.
        for (putBits = huffman.bitCount; putBits >= 8; putBits -= 8) {
            int c = (putBuffer >> 16) & 0xff;
            try {
                out.write(c);
            } catch (IOException e) {
                System.out.println("IO Error: "+e.getMessage());
            }
            if (c == 255) {
                try {
                    out.write(0);
                } catch (IOException e) {
                    System.out.println("IO Error: "+e.getMessage());
                }
            }
            putBuffer <<= 8;
        }
        // The final partial byte carries the last bits in its high positions, and its lower
        // positions come from the shifted buffer.
        if (putBits > 0) {
            int c = (putBuffer >> 16) & 0xff;
            try {
                out.write(c);
            } catch (IOException e) {
                System.out.println("IO Error: "+e.getMessage());
            }
        }
    }

    /**
     * Writes all the JPEG markers, without the frame and scan data in between,
     * this basicly is the JFIF header
     */
    private void writeHeaders (DataOutputStream out) {
        // SOI
        byte data[] = new byte[]{(byte)0xff, (byte)0xd8};
        // SOI has no length field, so it goes through writeMarker, which writes exactly two bytes.
        writeMarker(data, out);

        // write jfif header.
        data = new byte[]{
                (byte)0xff, (byte)0xe0, //marker
                0x00, 0x10, //length
                0x4a,  //j
                0x46,  //f
                0x49,  //i
                0x46,  //f
                0x00, // = "JFIF",'\0'
                0x01, // versionhi
                0x00, // versionlo
                0x00, //xyunits
                0x00, 0x01,  //xdensity
                0x00, 0x01,  //ydensity
                0x00, //thumbnwidth
                0x00  //thumbnheight
        };
        // The APP0 length 0x0010 counts the 16 bytes after the marker, so writeSegment emits all
        // 18 bytes of the array.
        writeSegment(data, out);

        String theString;

        // COM
        theString = source.copyright;
        // The COM length is the text length plus the two length bytes, and the array adds two more
        // for the marker; 10 characters give length 12 and a 14-byte array.
        data=new byte[theString.length()+4];
        data[0]=(byte)0xff;
        data[1]=(byte)0xfe;
        data[2]=(byte)((theString.length()+2)>>8);
        data[3]=(byte)(theString.length()+2);
        System.arraycopy(source.copyright.getBytes(),0,data,4,source.copyright.length());
        writeSegment(data,out);

        // DQT
        data = new byte[134];

        // 134 bytes: 4 for the marker and length, plus two tables of 1 id byte and 64 entries
        // each. The length byte 0x84 = 132 excludes the marker.
        int index = 0;
        data[index++]=(byte)0xff;
        data[index++]=(byte)0xdb;
        data[index++]=0x0; //length
        data[index++]=(byte)0x84; // 2*(64+1)+2

        for(int i=0;i<2;i++){// number of tables
            // A high nibble of 0 marks 8-bit entries and the low nibble is the table id; entries
            // go out in zigzag order.
            data[index++]=(byte)((0<<4)+i); //precision << 4 + table number

            int[] qt = (int[])quantization.quantTables[i];
            for (int j=0; j< 64; j++) {
                data[index++]=(byte)qt[zigzag[j]];
            }
        }
        writeSegment(data, out);

        // SOF
        data = new byte[19];

        // SOF0 (0xC0, baseline) with length 17 = 8 + 3*3, which matches three components; the
        // precision byte is taken from source.blockSize.
        int k=0;
        data[k++]=(byte)0xff;
        data[k++]=(byte)0xc0;
        data[k++]=0x00; //length
        data[k++]=17; // 8+3*componentcount
        data[k++]=(byte)source.blockSize;                 //data precision
        data[k++]=(byte)(source.height>>8);        //imageheight
        data[k++]=(byte)(source.height);
        data[k++]=(byte)(source.width>>8);                        //width
        data[k++]=(byte)(source.width);
        data[k++]=(byte)source.componentCount;     // componentcount

        // data[9] is the component count byte just written; each component adds its id, its
        // sampling factors packed as horizontal<<4 plus vertical, and its quantization table
        // index.
        for (int j=0;j<data[9]; j++) {//for each component
            data[k++]=(byte)source.componentIds[j];
            data[k++]=(byte)((source.horizontalSampling[j]<<4) + source.verticalSampling[j]);           //sample factors horiz/vert

            data[k++]=(byte)source.quantTableIndex[j];           //quantization table
        }
        writeSegment(data, out);

        // DHT
        int numOfHuffTables=4;

        // write huffman tables
        k=0;
        // index counts bytes across the whole DHT segment being built, starting after the 4 header
        // bytes. Subtracting old_length, the segment size before the current table, maps it into
        // huffTable, and subtracting a further 17 maps it into the value array.
        index = 4;

        data = new byte[4];
        data[k++]=(byte)0xff;
        data[k++]=(byte)0xc4;

        // Reused for every table; all 17 bytes are rewritten on each iteration, so nothing carries
        // over.
        byte[] huffTable = new byte[17];

        for(int j=0;j<numOfHuffTables;j++){//for each huffman table
            // Element 0 of each bitCounts entry fills the byte that DHT places before the 16
            // length counts, which holds the table class and id. Elements 1..16 are the code
            // counts for lengths 1..16, and their sum is the number of symbol values that follow.
            int hufftabcount=0;
            int old_length = data.length;

            // write bits
            huffTable[index++-old_length]=(byte)((int[])huffman.bitCounts.elementAt(j))[0];

            for (int l=1; l < 17; l++)
            {
                int codelength = ((int[])huffman.bitCounts.elementAt(j))[l];
                huffTable[index++-old_length]=(byte)codelength;
                hufftabcount+=codelength;
            }

            // write vals
            byte[] huffTableVal = new byte[hufftabcount];

            // Copies exactly hufftabcount symbols, in code order.
            for (int l=0;l<hufftabcount;l++){
                huffTableVal[index++ - huffTable.length-old_length]=(byte)((int[])huffman.symbolValues.elementAt(j))[l];
            }

            // combine huffman table header, header length, table number, bits, values
            byte[] data2 = new byte[old_length+huffTable.length+huffTableVal.length];

            // copy all arrays over to combined array
            System.arraycopy(data,0,data2,0,data.length);
            // Each table appends 17 + hufftabcount bytes, so a table with 12 symbols grows the
            // segment by 29.
            System.arraycopy(huffTable,0,data2,data.length,huffTable.length);
            System.arraycopy(huffTableVal,0,data2,data.length+huffTable.length,huffTableVal.length);

            data = data2;
        }

        // The length is patched only after all four tables are appended, and it counts everything
        // after the marker.
        data[2] = (byte)((data.length-2)>>8);
        data[3] = (byte)(data.length-2);

        // write out data
        writeSegment(data, out);

        // write SOS
        data = new byte[14];
        // The SOS length 12 = 6 + 2*3 matches three components; data[4] is the component count
        // byte and is used as the loop bound.
        k=0;
        data[k++]=(byte)0xff; //marker
        data[k++]=(byte)0xda;
        data[k++]=0x00; //length
        data[k++]=12; // 6+2 * (number of components in scan)
        data[k++]=(byte)source.componentCount;
        for (int j=0; j<data[4];j++) { //for each component
            data[k++]=(byte)source.componentIds[j];// id

            // Each component selects its DC table in the high nibble and its AC table in the low
            // nibble.
            data[k++]=(byte)((source.dcTableIndex[j]<<4) + source.acTableIndex[j]); // dc and ac huffman table ids
        }
        data[k++]=0x00; // start of spectral selection
        // Spectral selection starts at 0 and ends at source.spectralEnd, while the scan loop
        // itself always codes all 64 coefficients.
        data[k++]=(byte)source.spectralEnd;
        data[k]=0x00; // successive approximation
        writeSegment(data,out);
    }

    /**
     * Writes the two bytes contained in marker to the output stream.
     */
    private static void writeMarker(byte[] marker, DataOutputStream out) {
        try {
            // Writes exactly the first two bytes, whatever the length of the array.
            out.write(marker,0,2);
        }
        catch(IOException e)
        {
            System.out.println("IO Error: "+e.getMessage());
        }
    }

    /**
     * Writes the two bytes indicating the length of the block, and the block to
     * the output stream.
     */
    private static void writeSegment(byte[] segment, DataOutputStream out) {
        try {
            // Reads the big-endian length from bytes 2 and 3, masking with 0xff so that a byte
            // such as 0x84 counts as 132 instead of -124. It then writes length + 2 bytes to
            // include the marker, so the array must hold at least that many.
            int length=((segment[2]&0xff)<<8)+(segment[3]&0xff);
            out.write(segment,0, length+2);
        }
        catch (IOException e){
            System.out.println("IO Error: "+e.getMessage());
        }
    }
}
