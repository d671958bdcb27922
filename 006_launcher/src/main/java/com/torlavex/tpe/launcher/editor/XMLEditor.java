/*
 * Declares an empty public class in the editor package, with no members.
 */
package com.torlavex.tpe.launcher.editor;

public class XMLEditor {
}
