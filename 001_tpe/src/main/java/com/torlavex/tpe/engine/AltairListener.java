/*
 * Receives progress messages as text while the engine runs a specification.
 */
package com.torlavex.tpe.engine;

public interface AltairListener {
    public void progress(String msg);
}
