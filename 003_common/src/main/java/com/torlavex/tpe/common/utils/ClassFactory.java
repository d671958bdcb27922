/*
 * Loads a class by its fully qualified name, checks that it is assignable to the given type, and
 * creates it through its no-argument constructor, wrapping lookup, cast and instantiation failures
 * in TRSException.
 */
package com.torlavex.tpe.common.utils;

public class ClassFactory <T> {
	
	public T createInterfaceInst (Class <T> interfaceDef, String implname) throws TRSException {
		// load class
		T instance = null;
		try {
			Class<?> gencls = Class.forName(implname);
			// asSubclass throws ClassCastException when the loaded class is not a subtype of
			// interfaceDef, and the catch below turns that into a TRSException.
			Class<? extends T> realclass = gencls.asSubclass (interfaceDef);
			instance = realclass.newInstance();
		} catch (ClassNotFoundException e) {
			throw new TRSException (e);
		} catch (InstantiationException e) {
			throw new TRSException (e);
		} catch (IllegalAccessException e) {
			throw new TRSException (e);
		} catch (ClassCastException e ) {
			throw new TRSException (e);
		} 
		return instance;
	}

}
