/*
 * Splits the indices 0 to size-1 into nbSlice consecutive intervals and hands out one per
 * getInterval call; reset makes all of them available again.
 */
package fr.inria.axis.clustering.stmp;

public class Slicer
{
  protected final int size;
  protected final int nbSlice;
  
  protected int intervalIndex;
  
  public Slicer(int size, int nbSlice)
  {
    this.size = size;
    this.nbSlice = nbSlice;
    
    intervalIndex = 0;
  }
  
  public void reset()
  {
    intervalIndex = 0;
  }
  
  /**
   * Example: size 10 with 3 slices gives [0,2], [3,5] and [6,9], then false.
   */
  public synchronized boolean getInterval(Interval interval)
  {
    if(intervalIndex == nbSlice)
      return false;
    
    // the last slice takes the remainder
    final int sliceSize = size/nbSlice;
    interval.inf = sliceSize*intervalIndex;
    interval.sup = (intervalIndex == nbSlice-1) ? size-1 : interval.inf+sliceSize-1;

    intervalIndex++;

    return true;
  }
}
