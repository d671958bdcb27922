/*
 * Holds, in one shared instance, what is being dragged or selected: the node, the object it came
 * from, the data source name, the tree viewer, a parent model and a model type. Code that starts a
 * drag or changes the selection calls clear() and then sets the fields it knows. Code that
 * receives the drop reads them back through the getters.
 */
package com.torlavex.tpe.studio.views.dataSource;

import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.utils.StudioConstants;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * This class contain objects used when user draged item from this view to another UI
 * object.
 */
public final class DragedObject {

  private Object source = null;

  private Object dragedObject = null;

  private String dataSourceName = null;

  private TreeViewer treeViewer = null;

  private AltairElementModel parent = null;

  private StudioConstants.ModelType type = null;

  private static DragedObject instance = null;

  /**
   * The instance is created on the first call and returned on every later call, so all callers
   * read and write the same state.
   */
  public static DragedObject getInstance() {
    if (instance == null)
      instance = new DragedObject();
    return instance;
  }

  /**
   * @return Returns the parent.
   */
  public AltairElementModel getParent() {
    return parent;
  }

  /**
   * @param parent
   *          The parent to set.
   */
  public void setParent(AltairElementModel parent) {
    this.parent = parent;
  }

  public Object getDragedObject() {
    return dragedObject;
  }

  public void setDragedObject(Object dragedObject) {
    this.dragedObject = dragedObject;
  }

  public Object getSource() {
    return source;
  }

  public void setSource(Object source) {
    this.source = source;
  }

  public String getDataSourceName() {
    return dataSourceName;
  }

  public void setDataSourceName(String dataSourceName) {
    this.dataSourceName = dataSourceName;
  }

  public void setDragedObjectType(StudioConstants.ModelType type) {
    this.type = type;
  }

  public StudioConstants.ModelType getDragedObjectType() {
    return type;
  }

  /**
   * Resets every field except treeViewer, so a viewer set by an earlier selection stays until it
   * is overwritten.
   */
  public void clear() {
    this.source = null;
    this.dragedObject = null;
    this.dataSourceName = null;
    this.parent = null;
    this.type = null;
  }

  /**
   * @return Returns the treeViewer.
   */
  public TreeViewer getTreeViewer() {
    return treeViewer;
  }

  /**
   * @param treeViewer
   *          The treeViewer to set.
   */
  public void setTreeViewer(TreeViewer treeViewer) {
    this.treeViewer = treeViewer;
  }
}
