/*
 * Baseline node with no fields of its own; BaselineParser sets its name.
 */
package com.torlavex.tpe.doors_schema.model;

 public class DOORSBaseline extends DOORSElement
 {
	 public DOORSBaseline()
	 {

	 }
 }
