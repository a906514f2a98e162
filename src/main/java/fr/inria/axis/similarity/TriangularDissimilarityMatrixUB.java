package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/** 
 * Matrix storing its data inside a lower triangular two dimensional array
 * using unsigned byte instead of float (which might have to be converted back
 * and forth anyway)
 * 
 */
public class TriangularDissimilarityMatrixUB
    extends AbstractDissimilarityMatrix {
    private static final long serialVersionUID = -1750322949351704542L;

    /** 
     * Lower triangular half of the full matrix
     */
    protected byte dissimilarity[][];

    public TriangularDissimilarityMatrixUB(int size) {
        super(size);
        
        // Each byte holds the value minus 128: 0 is stored as -128 and 255 as 127. Row i has i+1
        // slots, including the diagonal.
        dissimilarity = new byte[size][];
        
        // Initialise the lower triangle with every dissimilarity set to zero
        for (int i = 0; i < dissimilarity.length; i++) {
            dissimilarity[i] = new byte[i + 1];
            // -128 is the stored form of 0. The diagonal slot keeps it because set never writes
            // there.
            Arrays.fill(dissimilarity[i], Byte.MIN_VALUE);
        }
    }

    @Override
    public double get(int nuRow, int nuCol) {
        // The cell (r,c) with r<c is read from the mirrored slot (c,r), so the matrix is
        // symmetric.
        if (nuRow == nuCol)
            return 0.0;
        else if (nuRow < nuCol)
            return dissimilarity[nuCol][nuRow] - Byte.MIN_VALUE; // Shift back into the unsigned range
        else
            return dissimilarity[nuRow][nuCol]  - Byte.MIN_VALUE; // Shift back into the unsigned range
    }

    @Override
    public void set(int nuRow, int nuCol, double d)
        throws IncompatibleStorageException {
        // Diagonal writes are dropped before the range check, so they never throw.
        if (nuRow == nuCol)
            return;
        // The cast truncates toward zero, so 3.7 is stored as 3 and -0.5 as 0. Only 0 to 255 pass:
        // 256 gives 128 and -1 gives -129.
        int tmp = (int)d + Byte.MIN_VALUE;
        if (tmp > Byte.MAX_VALUE || tmp < Byte.MIN_VALUE)
            throw new IncompatibleStorageException("Can't store " + d
                + " in an unsigned byte dissimilarity matrix");
        if (nuRow < nuCol)
            dissimilarity[nuCol][nuRow] = (byte)tmp;
        else
            dissimilarity[nuRow][nuCol] = (byte)tmp;
    }
    
    @Override
    public double sum(int nuRow) {
        byte tmp[] = dissimilarity[nuRow];
        int sum = 0;

        // The loop also reads the diagonal slot, which holds -128 like a stored 0. Subtracting
        // size*MIN_VALUE shifts every term back. For example, size 3 with values 0, 5, 10 is
        // stored as -128, -123, -118, which sums to -369; adding 384 gives 15.
        for (int i = 0; i < size; i++)
            if (nuRow < i)
                sum += dissimilarity[i][nuRow];
            else
                sum += tmp[i];
        
        sum -=  size * Byte.MIN_VALUE; // Remove the artefact
        return sum;
    }
    
    @Override
    public double sum(int nuRow, IntArrayList nuColList) {
        byte tmp[] = dissimilarity[nuRow];
        int sum = 0;

        // A repeated column is counted each time it appears; a column equal to nuRow adds 0.
        for (int i = 0; i < nuColList.size(); i++) {
            int pos = nuColList.getInt(i);
            if (nuRow < pos)
                sum += dissimilarity[pos][nuRow];
            else
                sum += tmp[pos];
        }
        
        sum -=  nuColList.size() * Byte.MIN_VALUE; // Remove the artefact
        return sum;
    }
    
    @Override
    public double sum(int nuRow, IntArrayList nuColList, double[] weights) {
        // weights is indexed by position in the list, not by column number.
        assert(nuColList.size() <= weights.length);
        byte tmp[] = dissimilarity[nuRow];
        double sum = 0;

        for (int i = 0; i < nuColList.size(); i++) {
            int pos = nuColList.getInt(i);
            // The shift is removed per term, because the weights differ and one correction at the
            // end would not match.
            if (nuRow < pos)
                sum += weights[i] * (dissimilarity[pos][nuRow] - Byte.MIN_VALUE);
            else
                sum += weights[i] * (tmp[pos]  - Byte.MIN_VALUE);
        }
        
        return sum;
    }
    
    @Override
    public StorageType getStorageType() {
        return StorageType.UNSIGNED_BYTE;
    }

}
