package fr.inria.axis.clustering.som;

/**
 * <p>Abstract MinMaxCompletion2Temperature class.</p>
 */
public abstract class MinMaxCompletion2Temperature
    implements Completion2Temperature
{    
    /**
     * Range bounds for subclasses, stored as given; nothing checks that min does not exceed max.
     */
    protected double minTemperature;
    protected double maxTemperature;

    /**
     * <p>Constructor for MinMaxCompletion2Temperature.</p>
     *
     * @param minTemperature a double.
     * @param maxTemperature a double.
     */
    public MinMaxCompletion2Temperature(double minTemperature, double maxTemperature){
        super();
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
    }

}
