/*
 * Declares an empty class with no fields, methods or implemented interface.
 */
package com.torlavex.tpe.engine.load.driver.special;

public class EchoDriver {

}
