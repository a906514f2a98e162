package fr.inria.axis.tools;

/**
 * Tool class which provides a simple way to convert names of classes into real Class objects.
 * 
 */
public class DynamicClassLoadingSupport {

	/**
	 * Get a Class from its name.
	 * 
	 * @param className
	 *                           The name of the expected subclass (including package name).
	 * @param baseClass
	 *                           The mother class, which should also be the mother class of the return result.
	 * @return An object representing the selected subclass.
	 * @throws ClassNotFoundException
	 *                           iff a class with the given name cannot be found.
	 */
	static public <U> Class<? extends U> forName(String className, Class<U> baseClass) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the class is not a subtype of baseClass. The
		// prefix loop does not catch that, so no further prefix is tried.
		Class<?> theClass = Class.forName(className);
		return theClass.asSubclass(baseClass);
	}

	/**
	 * Get a Class from its name. The first prefix which allows to find the class prefix + "." + className will be
	 * applied, and its result returned. If a call with just className is successful, no prefix is tried at all.
	 * 
	 * @param className
	 *                           The name of the expected subclass.
	 * @param baseClass
	 *                           The mother class, which should also be the mother class of result.
	 * @param prefixes
	 *                           The list of prefixes which should be tried (in order, if necessary).
	 * @return An object representing the selected subclass.
	 * @throws ClassNotFoundException
	 *                           iff a class with the given name cannot be found, even after testing all possible prefixes.
	 */
	static public <U> Class<? extends U> forName(String className, Class<U> baseClass, String... prefixes)
			throws ClassNotFoundException {
		try {
			// The bare name is tried first; prefixes are tried only after ClassNotFoundException.
			return forName(className, baseClass);
		} catch (ClassNotFoundException e) {
			for (int i = 0; i < prefixes.length; i++) {
				try {
					// "Foo" with prefix "a.b" tries "a.b.Foo"; the first prefix that loads wins.
					return forName(prefixes[i] + "." + className, baseClass);
				} catch (ClassNotFoundException e1) {
				}
			}
		}
		// Reached when every attempt fails, including when no prefixes are given. Only className
		// is reported.
		throw new ClassNotFoundException(className);
	}

}
