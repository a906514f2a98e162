/*
 * Gathers the settings for building a DSOM, many filled from command-line options through args4j
 * annotations, and turns them into a configured instance in createDSOM. The winner-selection
 * strategy factory, the prototype initializer factory and the DSOM factory are resolved from class
 * names, starting from the defaults set in the constructor, and setters can swap them. createDSOM
 * seeds one Random from the seed field, shares it with all three factories, builds the algorithm,
 * and then applies only the options that match the interfaces the result implements. toString
 * reports the chosen settings.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.nocollision.NoCollisionDSOM;
import fr.inria.axis.clustering.dsom.nocollision.RealNoCollisionDSOM;
import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.dsom.statistics.RepresentationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubsetFactory;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategyFactory;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.DynamicClassLoadingSupport;

import java.util.Random;

import org.kohsuke.args4j.Option;

public class DSOMBuilder {
	/**
	 * Resolved in the constructor through WinnerSelectionStrategyFactory.newInstance and also kept
	 * as the name that toString reports.
	 */
	private static final String DEFAULT_STRATEGY_FACTORY = "GrowingNeighborhoodStrategyFactory";
	private WinnerSelectionStrategyFactory strategyFactory;

	public DSOMBuilder() {
		// If any of the three default class names cannot be resolved, the checked exception is
		// rethrown wrapped in a RuntimeException, so construction either sets all three factories
		// or fails.
		try {
			strategyFactory = WinnerSelectionStrategyFactory
					.newInstance(DEFAULT_STRATEGY_FACTORY);
			initializerfactory = InitialPrototypeSubsetFactory
					.newInstance(DEFAULT_INITIALIZER_FACTORY);
			dsomFactory = new DefaultDSOMFactory(DEFAULT_DSOM_CLASS);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// These are the values createDSOM applies when no option overrides them; the "none" names
		// are only labels for toString, and the collector references stay null.
		searchOrderMethod = SearchOrderMethod.NEIGHBORHOOD;
		smartInitializationSearch = true;
		partialSumOrderMethod = PartialSumOrderMethod.NEIGHBORHOOD;
		ratio = 1.0;
		repCollector = null;
		repCollectorClassName = "none";
		memCollector = null;
		memCollectorClassName = "none";
		// With seed 0 as the default, every builder that is not given a seed yields the same
		// random sequence, so runs repeat exactly. An nbEval of -1 keeps createDSOM from calling
		// setNbEval.
		seed = 0;
		withRandomization = false;
		initializerSpecified = false;
		nbEval = -1;
	}

	/**
	 * Instance field initializers run before the constructor body even though they appear after
	 * it, so these names already hold the defaults when the constructor starts.
	 */
	private String strategyFactoryName = DEFAULT_STRATEGY_FACTORY;
	private static final String DEFAULT_INITIALIZER_FACTORY = "UniqueRandomInitialPrototypeSubsetFactory";
	private InitialPrototypeSubsetFactory initializerfactory;
	private String initializerFactoryName = DEFAULT_INITIALIZER_FACTORY;
	private static final String DEFAULT_DSOM_CLASS = "MemoryPartialSumExtBBDSOM2";
	private String dsomClassName = DEFAULT_DSOM_CLASS;
	private DSOMFactory dsomFactory;
	private SearchOrderMethod searchOrderMethod;
	private boolean smartInitializationSearch;
	private PartialSumOrderMethod partialSumOrderMethod;
	private double ratio;
	private RepresentationStatisticsCollector repCollector;
	private String repCollectorClassName;

	private MemorizationStatisticsCollector memCollector;
	private String memCollectorClassName;
	@Option(name = "-seed", usage = "Seed for the random number generator (default: 0)")
	private int seed;
	@Option(name = "-randomization", usage = "Activates randomization in NoCollisionDSOM")
	private boolean withRandomization;
	/**
	 * Set to true only by setInitializerClassName; setInitializerfactory leaves it unchanged.
	 */
	private boolean initializerSpecified;
	@Option(name = "-eval", usage = "Number of configurations to evaluate in the RealNoCollisionDSOM")
	private int nbEval;

	/**
	 * A new Random per call, so each DSOM built by the same builder with the same seed starts from
	 * the same random sequence.
	 */
	private Random createRng() {
		return new Random(seed);
	}

	public double getRatio() {
		return ratio;
	}

	@Option(name = "-ratio", usage = "Ratio for switching between memorization scheme (default: 1)")
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public String getDsomClassName() {
		return dsomClassName;
	}

	@Option(name = "-DSOM", usage = "DSOM class name (default: "
			+ DEFAULT_DSOM_CLASS + ")")
	public void setDsomClassName(String dsomClassName)
			throws ClassNotFoundException, NoSuchMethodException {
		// The factory is built before the name is stored, so when the class cannot be resolved the
		// exception leaves both the old factory and the old name in place.
		dsomFactory = new DefaultDSOMFactory(dsomClassName);
		this.dsomClassName = dsomClassName;
	}

	public PartialSumOrderMethod getPartialSumOrderMethod() {
		return partialSumOrderMethod;
	}

	@Option(name = "-sumorder", usage = "Ordering method for partial sums calculation (default: NEIGHBORHOOD)")
	public void setPartialSumOrderMethod(
			PartialSumOrderMethod partialSumOrderMethod) {
		this.partialSumOrderMethod = partialSumOrderMethod;
	}

	public SearchOrderMethod getSearchOrderMethod() {
		return searchOrderMethod;
	}

	@Option(name = "-searchorder", usage = "Ordering method for search order (default: NEIGHBORHOOD)")
	public void setSearchOrderMethod(SearchOrderMethod searchOrderMethod) {
		this.searchOrderMethod = searchOrderMethod;
	}

	public boolean isSmartInitializationSearch() {
		return smartInitializationSearch;
	}

	@Option(name = "-nosmartinit", usage = "Deactivate smart initialisation")
	public void setSmartInitializationSearch(boolean nosmartInitializationSearch) {
		// The option's presence passes true here and the value is stored inverted, so smart
		// initialization stays on unless -nosmartinit is given.
		this.smartInitializationSearch = !nosmartInitializationSearch;
	}

	@Option(name = "-winner", usage = "WinnerSelectionStrategyFactory class name (default: "
			+ DEFAULT_STRATEGY_FACTORY + ")")
	public void setStrategyFactory(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		strategyFactory = WinnerSelectionStrategyFactory.newInstance(className);
		strategyFactoryName = className;
	}

	public RepresentationStatisticsCollector getRepCollector() {
		return repCollector;
	}

	@Option(name = "-repStat", usage = "RepresentationStatisticsCollector class name (default: none)")
	public void setRepCollectorClassName(String repCollectorClassName)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {

		// The named class must be a RepresentationStatisticsCollector and is looked up with the
		// statistics package given; it is then created through its no-argument constructor, and
		// the name is recorded only after both steps succeed.
		Class<? extends RepresentationStatisticsCollector> collectorClass = DynamicClassLoadingSupport
				.forName(repCollectorClassName,
						RepresentationStatisticsCollector.class,
						"fr.inria.axis.clustering.dsom.statistics");
		repCollector = collectorClass.newInstance();
		this.repCollectorClassName = repCollectorClassName;
	}

	@Option(name = "-memStat", usage = "MemorizationStatisticsCollector class name (default: none)")
	public void setMemCollectorClassName(String memCollectorClassName)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Class<? extends MemorizationStatisticsCollector> collectorClass = DynamicClassLoadingSupport
				.forName(memCollectorClassName,
						MemorizationStatisticsCollector.class,
						"fr.inria.axis.clustering.dsom.statistics");

		// Unlike the representation collector, this one is handed to every MemoryDSOM in
		// createDSOM even when it is still null.
		memCollector = collectorClass.newInstance();

		this.memCollectorClassName = memCollectorClassName;
	}

	public boolean isInitializerSpecified() {
		return initializerSpecified;
	}

	public String getInitializerFactoryName() {
		return initializerFactoryName;
	}

	@Option(name = "-initializer", usage = "InitialPrototypeSubsetFactory class name (default: "
			+ DEFAULT_INITIALIZER_FACTORY + ")")
	public void setInitializerClassName(String initializerFactoryClassName)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		initializerfactory = InitialPrototypeSubsetFactory
				.newInstance(initializerFactoryClassName);
		initializerFactoryName = initializerFactoryClassName;
		// Records that the initializer came from an explicit choice rather than the default.
		initializerSpecified = true;
	}

	public InitialPrototypeSubsetFactory getInitializerfactory() {
		return initializerfactory;
	}

	/**
	 * Leaves initializerFactoryName as it was, so toString keeps reporting the previous name.
	 */
	public void setInitializerfactory(
			InitialPrototypeSubsetFactory initializerfactory) {
		this.initializerfactory = initializerfactory;
	}

	public WinnerSelectionStrategyFactory getStrategyFactory() {
		return strategyFactory;
	}

	/**
	 * Leaves strategyFactoryName as it was, so toString keeps reporting the previous name.
	 */
	public void setStrategyFactory(
			WinnerSelectionStrategyFactory strategyFactory) {
		this.strategyFactory = strategyFactory;
	}

	public DSOM createDSOM(DissimilarityMatrix dm, Map map) {
		Random rng = createRng();
		// The same Random goes to the strategy factory, the initializer factory and the DSOM
		// factory, so the order of these calls fixes which draws each one gets; the initializer
		// draws again when the DSOM constructor calls its build method.
		strategyFactory.setRng(rng);
		WinnerSelectionStrategy strategy = strategyFactory
				.newWinnerSelectionStrategy();
		initializerfactory.setRng(rng);
		InitialPrototypeSubset initializer = initializerfactory
				.newInitialPrototypeSubset();
		dsomFactory.setRng(rng);
		DSOM dsom = dsomFactory.newDSOM(dm, map, strategy, initializer);

		// The same collector instance is attached to every DSOM this builder creates; since
		// setRepresentationStatisticsCollector binds it with setDSOM, the latest build is the one
		// it reports on.
		if (repCollector != null) {
			dsom.setRepresentationStatisticsCollector(repCollector);
		}
		// The interface checks are separate ifs, so a DSOM implementing several of these
		// interfaces receives every matching setting.
		if (dsom instanceof EarlyStoppingDSOM) {
			EarlyStoppingDSOM psdsom = (EarlyStoppingDSOM) dsom;
			psdsom.setPartialSumOrderMethod(partialSumOrderMethod);
			psdsom.setSearchOrderMethod(searchOrderMethod);
			psdsom.setSmartInitializationSearch(smartInitializationSearch);
		}
		if (dsom instanceof MemoryDSOM) {
			MemoryDSOM memorydsom = (MemoryDSOM) dsom;
			memorydsom.setRatio(ratio);
			memorydsom.setMemorizationStatisticsCollector(memCollector);
		}
		if (dsom instanceof NoCollisionDSOM) {
			NoCollisionDSOM nocolldsom = (NoCollisionDSOM) dsom;
			nocolldsom.setRandomOrder(withRandomization);
		}

		// Only a positive count is applied; the default of -1 leaves the RealNoCollisionDSOM with
		// its own value.
		if ((nbEval > 0) && (dsom instanceof RealNoCollisionDSOM)) {
			RealNoCollisionDSOM rdsom = (RealNoCollisionDSOM) dsom;
			rdsom.setNbEval(nbEval);
		}
		return dsom;
	}

	@Override
	public String toString() {
		// Seed, randomization and evaluation count are not part of this text.
		StringBuffer result = new StringBuffer(dsomClassName);
		result.append(", representation stats: ").append(repCollectorClassName);
		result.append(", memorization stats: ").append(memCollectorClassName);
		result.append(", strategy factory: ").append(strategyFactoryName);
		result.append(", initialization factory: ").append(
				initializerFactoryName);
		result.append(", smart initialization: ").append(
				smartInitializationSearch);
		result.append(", search order: ").append(searchOrderMethod);
		result.append(", partial sum order: ").append(partialSumOrderMethod);
		result.append(", memory algorithm switching ratio: ").append(ratio);
		return result.toString();
	}

	public MemorizationStatisticsCollector getMemCollector() {
		return memCollector;
	}

	public String getMemCollectorClassName() {
		return memCollectorClassName;
	}

	/**
	 * Affects only later createDSOM calls, because the Random is created inside each call.
	 */
	public void setSeed(int seed) {
		this.seed = seed;
	}
}
