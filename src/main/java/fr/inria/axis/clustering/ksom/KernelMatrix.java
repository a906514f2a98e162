package fr.inria.axis.clustering.ksom;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * A symmetric Matrix,represented by a big array {@link #content} (size*size).
 */
public class KernelMatrix {
    private double[] content;
    private int size;

    public KernelMatrix(int size) {
        this.size = size;
        // Row-major storage of size*size entries. size*size must fit in an int, so size can be at
        // most 46340.
        content = new double[size * size];
    }

    public int getSize() {
        return size;
    }

    public double get(int nuRow, int nuCol) {
        assert nuRow >= 0 && nuRow < size;
        assert nuCol >= 0 && nuCol < size;
        // Entry (r, c) is at index c + r*size. For example, (2, 1) in a 3x3 matrix is index 7.
        return content[nuCol + nuRow * size];
    }

    public void set(int nuRow, int nuCol, double d) {
        assert nuRow >= 0 && nuRow < size;
        assert nuCol >= 0 && nuCol < size;
        content[nuCol + nuRow * size] = d;
        // Writing the mirror entry keeps the array symmetric, so a row can also be read as a
        // column. Diagonal entries are written once.
        if (nuRow != nuCol)
            content[nuRow + nuCol * size] = d;
    }

    /**
     * compute the weighted sum of kernel values with the weights array.
     *
     * @param nuRow   choose the row to compute
     * @param weights the value to apply to each of the kernel value.
     * @return sum(weights[j]*K[i,j])
     */
    public double sum(int nuRow, double[] weights) {
        assert nuRow >= 0 && nuRow < size;
        assert weights != null && weights.length == size;
        double result = 0;
        int pos = nuRow * size;
        for (int i = 0; i < size; i++) {
            result += weights[i] * content[pos];
            pos++;
        }
        return result;
    }

    /**
     * Compute the subsum of the matrix lines i
     * @param nuRow Line to subsum
     * @param nuColList List of columns to affect
     * @return sum_j(K[i,j]), for j in nuColList
     */
    public double sum(int nuRow,IntArrayList nuColList){
        // An empty list gives 0, and a column listed twice is added twice.
        int offset = nuRow*size;
        int nb = nuColList.size();
        double sum = 0;
        for(int i=0;i<nb;i++){
            sum+=content[offset+nuColList.getInt(i)];
        }
        return sum;
    }
}
