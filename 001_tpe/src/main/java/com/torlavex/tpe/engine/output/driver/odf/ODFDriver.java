/*
 * Abstract base declaring IOutputDriver without implementing any of its methods.
 */
package com.torlavex.tpe.engine.output.driver.odf;

import com.torlavex.tpe.engine.output.driver.IOutputDriver;

public  abstract class ODFDriver implements IOutputDriver {
}
