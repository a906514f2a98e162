/*
 * Holds a double that several threads can update, with every update and get locked on the object;
 * setMax keeps the largest value offered since the last setZero.
 */
package fr.inria.axis.clustering.stmp;

public class SynchronizedDouble
{
  private double value = 0;
  
  public synchronized void setZero()
  {
    this.value = 0;
  }
  
  public synchronized void set(double value)
  {
    this.value = value;
  }
  
  public synchronized void add(double value)
  {
    this.value += value;
  }
  
  public synchronized double get()
  {
    return this.value;
  }
  
  public synchronized boolean isGreater(double value)
  {
    if(this.value > value)
      return true;
    
    return false;
  }
  
  /**
   * A value only replaces the current one if it is larger, so merge order does not matter.
   */
  public synchronized void setMax(double value)
  {
    if(this.value < value)
      this.value = value;
  }
  
  @Override
  public String toString()
  {
    return String.valueOf(value);
  }
}
