/*
 * Declares an empty class with no fields or methods.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

public class OpenXMLEditor  {
}
