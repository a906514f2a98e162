/*
 * Prints a table of neighborhood kernel values as a temperature schedule cools over the
 * iterations. Options are read with args4j, then a Kernel class is loaded by name. An
 * IterationBasedTemperatureEvolution with exponential cooling is driven through the same call
 * order as a training loop. Each output line holds the iteration, its temperature and the kernel
 * value at each integer distance divided by that temperature.
 */
package fr.inria.axis.clustering.som;

import fr.inria.axis.tools.DynamicClassLoadingSupport;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class KernelDemo {

  /**
   * Serves both as the field default and in the usage text of the -kernel option.
   */
  private static final String DEFAULT_KERNEL = "GaussianKernel";
  
  @Option(name="-kernel", usage="Kernel class name (default: " + DEFAULT_KERNEL + ")")
  private String kernelClassName = DEFAULT_KERNEL;
  
  @Option(name="-radius", usage="Radius of the initial neighborhood", required=true)
  private double radius;
  
  @Option(name="-distance", usage="The maximum distance between nodes", required=true)
  private int distance;
  
  @Option(name="-iter", usage="Number of iterations (default: 100)")
  private int iter = 100;

  public static void main(String[] args) throws ClassNotFoundException,
                                        InstantiationException,
                                        IllegalAccessException {
    KernelDemo options = new KernelDemo(); 
    CmdLineParser parser = new CmdLineParser(options);
    try {
      parser.parseArgument(args);
    } catch (CmdLineException e) {
      System.err.println(e.getMessage());
      parser.printUsage(System.err);
      // A parse error, such as a missing -radius or -distance, prints the usage text and exits
      // with status 1.
      System.exit(1);
    }
    Class<? extends Kernel> kernelClass = DynamicClassLoadingSupport.forName(options.kernelClassName, Kernel.class, "fr.inria.axis.clustering.som");
    // newInstance needs an accessible no-argument constructor.
    Kernel kernel = kernelClass.newInstance();
    // The starting temperature scales with the radius: -radius 5 gives 2.0, cooling toward the
    // fixed 0.2.
    double maxTemperature = options.radius / 2.5;
    double minTemperature = 0.2;
    System.out.println("# " + minTemperature + " " + maxTemperature);
    TemperatureEvolution temperatureEvolution = new IterationBasedTemperatureEvolution(
        new ExponentialCompletion2Temperature(minTemperature, maxTemperature),
        options.iter);
    // Resets the iteration counter to 0 before the loop.
    temperatureEvolution.init(options.iter);
    for(int i = 0; i < options.iter; i++) {
      temperatureEvolution.startIteration(i);
      double neighborhoodParameter = temperatureEvolution.getTemperature();
      temperatureEvolution.beforeAssignement();
      temperatureEvolution.beforeRepresentation();
      // The criterion value 1 is only a placeholder, because IterationBasedTemperatureEvolution
      // ignores it.
      temperatureEvolution.afterRepresentation(1);
      System.out.print(i + "\t" + neighborhoodParameter);
      for(int d = 0; d < options.distance; d++) {
        // Because neighborhoodParameter is a double, this is floating-point division. Distances
        // run from 0 to distance - 1.
        System.out.print("\t" + kernel.getNeighborhoodValue(d / neighborhoodParameter));
      }
      System.out.println();
    }

  }

}
