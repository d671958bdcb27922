/*
 * Builds the studio's graphical node tree from a template's object graph. Each template object
 * visited is wrapped in a node of the matching kind, linked to its source object and appended to
 * the parent node. Elements recurse into their inner elements with the new node as parent, and
 * master pages visit their header and footer under the master-page node. handleBegin does all the
 * work and always returns false; handleEnd does nothing.
 */
package com.torlavex.tpe.studio.repository;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.SchemaModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import java.util.Map;

public class TemplateGraphicalModelVisitor implements Visitor
{
  /**
   * Returns the new node, or null when ModelFactory makes no node for an element or the type is
   * none of those listed; the parent is cast, so it must already be a node of the graphical tree.
   */
  public Object
  processTemplateNode(final Visitable parent, final Visitable current)
    {
      AltairTemplateNode model = null;
      AltairTemplateNode parentNode = (AltairTemplateNode) parent;

      if (current instanceof Element)
      {
        Element element = (Element) current;
        AltairTemplateNode currentNode = ModelFactory.makeModel(element);
        // An element with no node is skipped together with all of its inner elements.
        if (currentNode != null)
        {
          currentNode.setTemplateObject(current);
          // The node is attached to its parent before its inner elements are visited, so they are
          // built under a node that is already in the tree.
          parentNode.addChild(currentNode, false, -1);
          for (final Element internal : element.getElements())
            internal.visit(currentNode, this);
        }
        model = currentNode;
      }
      else if (current instanceof MasterPage)
      {
        final MasterPage masterPage = (MasterPage) current;
        final AltairMasterPageModel masterPageModel = new AltairMasterPageModel();
        masterPageModel.setTemplateObject(masterPage);
        // Header and footer are built below the master-page node before the page itself is
        // attached to its parent.
        masterPage.getHeader().visit(masterPageModel, this);
        masterPage.getFooter().visit(masterPageModel, this);
        parentNode.addChild(masterPageModel, false, -1);
        model = masterPageModel;
      }
      else if (current instanceof Style)
      {
        final StyleModel styleModel = new StyleModel();
        styleModel.setTemplateObject(current);
        parentNode.addChild(styleModel, false, -1);
        model = styleModel;
      }
      else if (current instanceof DataSource)
      {
        final DataSourceModel dataSourceModel = new DataSourceModel();
        dataSourceModel.setTemplateObject(current);
        parentNode.addChild(dataSourceModel, false, -1);
        model = dataSourceModel;
      }
      else if (current instanceof ModelSchema)
      {
        final SchemaModel schemamodel  = new SchemaModel();
        schemamodel.setTemplateObject(current);
        parentNode.addChild(schemamodel, false, -1);
        model = schemamodel;
      }
        else if (current instanceof TemplateVariable)
      {
        final VariableModel model1 = new VariableModel();
        model1.setTemplateObject(current);
        parentNode.addChild(model1, false, -1);
        model = model1;
      }

      return model;
    }

    public boolean
    handleBegin(final Visitable parent, final Visitable current,
                final Map<String, Object> props)
    {
      processTemplateNode(parent, current);
      return false;
    }

    public void
    handleEnd(final Visitable parent, final Visitable current,
              final Map<String, Object> props)
    {
    }
}
