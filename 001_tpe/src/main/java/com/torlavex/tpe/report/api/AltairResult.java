package com.torlavex.tpe.report.api;

/**
 * The outcome of one output of a run: a copy of the output's properties, the path actually
 * written, and temp_output=true when a temporary path was chosen.
 */
public class AltairResult extends AltairOutput {
}
