package fr.inria.axis.clustering.som;

/**
 * Map a completion ratio to a temperature value when the total number of
 * representations in known.
 */
public class LinearCompletion2Temperature extends MinMaxCompletion2Temperature {

    /**
     * Create a LinearCompletion2Temperature with the given lower_bound and
     * upper_bound.
     * @param minTemperature utmost low temperature (for unpromising iterations)
     * @param maxTemperature utmost high temperature (for very promising iterations)
     */
    public LinearCompletion2Temperature(double minTemperature, double maxTemperature) {
        super(minTemperature, maxTemperature);
    }

    /**
     * {@inheritDoc}
     */
    public double convert(double ratio) {
        // Ratio 0 gives maxTemperature and ratio 1 gives minTemperature. For example, min 0.2, max
        // 4, ratio 0.5 gives 4 + 0.5 * (-3.8) = 2.1. Ratios outside [0, 1] extrapolate without
        // clamping.
        return maxTemperature + ratio * (minTemperature - maxTemperature);
    }
}
