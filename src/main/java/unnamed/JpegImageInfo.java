package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds the image as three full-size float planes (Y, Cb, Cr) plus block counts per component. All
 * the work is done in the constructor.
 */
final class JpegImageInfo {
	
    private Image image;
    public int width;
    public int height;
    
    String copyright;
    
    /**
     * 8x8 block
     */
    public int blockSize=8;
    
    public int componentCount=3;
    
    public Object[] components;
    
    // component index: Y=0,Cb=1,Cr=2
    public int[] componentIds	={1,2,3};
    
    public int[] horizontalSampling	={1,1,1};
    public int[] verticalSampling	={1,1,1};
    
    public int[] quantTableIndex={0,1,1};
    
    public int[] dcTableIndex	={0,1,1};
    public int[] acTableIndex	={0,1,1};
    // boolean array indexed by component
    private boolean[] widthPadded		={false,false,false};
    private boolean[] heightPadded	={false,false,false};
    
    public int spectralStart=0;
    public int spectralEnd=63;
    public int successiveHigh=0;
    public int successiveLow=0;
    
    /**
     * These are declared after componentCount so their initializers see 3. Declared above it, they
     * would be sized 0.
     */
    private int[] componentWidths=new int[componentCount];
    private int[] componentHeights=new int[componentCount];
    public int[] blocksPerLine=new int[componentCount];
    public int[] blocksPerColumn=new int[componentCount];
    
    private int maxHorizontalSampling;
    private int maxVerticalSampling;
    
    public JpegImageInfo(JpegEncoder encoder,Image image) {
        components=new Object[componentCount];
        this.image=image;
        width=this.image.getWidth();
        height=this.image.getHeight();
        
        copyright="JPEG Encoder Copyright 1998, Jane Doe and Example Labs.  ";

        convertColorSpace();
    }
    
/*	width % 8 = 0 ? width : ceil(width/8) * 8
 	9 % 8 = 0? no - 9 : ceil(9/8) x 8
 	9/8 = ceil(1.125) = 2 x 8 = 16
 */
    
    private void convertColorSpace() {
    	
    	// getRGB fills the array row-major with scanlength width, so p below steps in the same
    	// order as the y/x loops.
    	int[] pixels = new int[width * height];
    	image.getRGB(pixels, 0, width, 0, 0, width, height);
    	
    	maxHorizontalSampling = 1;
    	maxVerticalSampling = 1;
    	
    	// largest sampling factors over all components
    	for(int c = 0; c < componentCount; c++) {	
        	maxHorizontalSampling = Math.max(maxHorizontalSampling,horizontalSampling[c]);
        	maxVerticalSampling = Math.max(maxVerticalSampling,verticalSampling[c]);
    	}
    	
    	for(int c = 0; c < componentCount; c++) {
    		
    		// With every sampling factor at 1, the next line leaves this rounded width unchanged.
    		componentWidths[c] = width % 8 != 0 ? (int)Math.ceil(width / 8.0) << 3 : width;
        	componentWidths[c] = (componentWidths[c] / maxHorizontalSampling) * horizontalSampling[c];
        	
        	// we have padding?
        	if(componentWidths[c] != (width / maxHorizontalSampling) * horizontalSampling[c]) {
        		widthPadded[c] = true;
        	}
        	
        	// The width is already a multiple of 8 here, so the division is exact, e.g. 16 / 8 = 2
        	// blocks.
        	blocksPerLine[c] = (int)Math.ceil(componentWidths[c] / 8.0);
        	
        	componentHeights[c] = height % 8 != 0 ? (int)Math.ceil(height / 8.0) << 3 : height;
        	componentHeights[c] = (componentHeights[c] / maxVerticalSampling) * verticalSampling[c];
        	
        	// we have padding?
        	if(componentHeights[c] != (height / maxVerticalSampling) * verticalSampling[c]) {
        		heightPadded[c] = true;
        	}
        	
        	blocksPerColumn[c] = (int)Math.ceil(componentHeights[c] / 8.0);
        	
    	}
    	
    	// setup storage for component planes
        float[][] yComponent = new float[componentHeights[0]][componentWidths[0]]; // @todo first component index is "0", is it always valid??
        // All three planes use component 0's padded size. Only the first width x height cells are
        // written; padding cells stay 0.
        float[][] cbComponent = new float[componentHeights[0]][componentWidths[0]];
        float[][] crComponent = new float[componentHeights[0]][componentWidths[0]];
        
        // fill arrays
        int p = 0;
        for(int y = 0; y < height; y++) {
        	for(int x = 0; x < width; x++) {
        		
        		// The masks drop the alpha byte.
        		int r = (pixels[p] >> 16 & 0xff);
        		int g = (pixels[p] >> 8 & 0xff);
        		int b = (pixels[p] & 0xff);
        		
        		// jpeg uses a full range YCbCr (RGB) color space and uses different values than ITU-R.
        		// jpeg values: y, cb, cr = 0 -> 255
        		// ITU-R values: y = 0 -> 255; cb, cr = -128 -> 127
        		yComponent[y][x] = (float)((0.299 * r) + (0.587 * g) + (0.114 * b));
        		// Pure blue (0,0,255) gives Cb = 128 + 127.5 = 255.5.
        		cbComponent[y][x] = 128 + (float)((-0.16874 * r) + (-0.33126 * g) + (0.5 * b)); 
        		crComponent[y][x] = 128 +  (float)((0.5 * r) + (-0.41869 * g) + (-0.08131 * b)); 
        		
        		p++;
        		
        	}
        }

        // assign component array
	    components[0] = yComponent;
	    components[1] = cbComponent;
	    components[2] = crComponent; 
        
        
    }
    
}
