/*
 * Holds drivers in insertion order; addDriver appends, getDrivers returns the live list rather
 * than a copy, and clear empties it.
 */
package com.torlavex.tpe.engine.output.driver;

import java.util.ArrayList;
import java.util.List;

public class DriverManager {

	private List<IOutputDriver> drivers = new ArrayList<IOutputDriver>();

	public void addDriver(IOutputDriver driver) {
		this.drivers.add(driver);
	}

	public List<IOutputDriver> getDrivers() {
		return drivers;
	}

	public void clear() {
		drivers.clear();
	}

}
