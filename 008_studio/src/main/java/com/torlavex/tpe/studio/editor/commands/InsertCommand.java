/*
 * Adds a fixed list of existing nodes to one host element and removes them again on undo.
 * canExecute requires a non-null container host, a non-empty list and approval from
 * ActionUtils.checkHostAcceptsChildren. execute adds each node with position -1 and refreshes the
 * layout once, after the whole list is added.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * A command to add a list of TemplateNodes as children of a host node
 * and update the layout afterwards.
 */
public class InsertCommand extends Command
{
  AltairElementModel host = null;
  List<AltairTemplateNode> nodes = new ArrayList<AltairTemplateNode>();
  StudioConstants.InsertLocation location = StudioConstants.InsertLocation.inside;// default insertion location

  public InsertCommand(AltairTemplateNode host, List<AltairTemplateNode> nodes)
  {
    super();

    // The host is cast to AltairElementModel, so any other node type throws ClassCastException
    // here.
    this.host = (AltairElementModel) host;
    this.nodes = nodes;

    this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.insert"));
  }

  @Override
  public void execute()
  {

    for (AltairTemplateNode node : nodes)
    {
      // Every node gets the same -1 position argument, so placement is left entirely to addChild.
      host.addChild(node, true, -1);
    }

    LayoutUtils.updateLayoutFromTop(host);
  }

  @Override
  public boolean canExecute()
  {
    if (host == null)
    {
      return false;
    }
    if (nodes == null)
    {
      return false;
    }
    if (nodes.size() == 0)
    {
      return false;
    }

    if (host.isContainer() == true)
    {
      return ActionUtils.checkHostAcceptsChildren(host, nodes);
    }
    else
    {
      return false;
    }
  }

  @Override
  public boolean canUndo()
  {
    return true;
  }

  @Override
  public void undo()
  {
    for (AltairTemplateNode node : nodes)
    {
      // Removal is by node, not by position, so undo does not depend on where addChild placed each
      // one.
      host.removeChild(node);
    }

    LayoutUtils.updateLayoutFromTop(host);
  }

}
