/*
 * Base for undoable editor commands that receive a target model object and a rectangle constraint
 * before running.
 */
package com.torlavex.tpe.studio.editor.commands;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

public abstract class AbstractLayoutCommand extends Command
{
  public AbstractLayoutCommand()
  {
    super();
  }

  public abstract void setModel(Object model);
  public abstract void setConstraint(Rectangle rect);

}
