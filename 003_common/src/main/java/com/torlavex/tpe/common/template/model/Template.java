/*
 * Holds the parts of one document template: metadata, content, styles, master pages, data sources,
 * schemas, variables and resources. Each list getter returns the live list, so callers that add or
 * remove entries change the template itself. visit walks the parts in a fixed order with the
 * template passed as parent, and finishes with the content page. The version accessors and
 * processMetadata all work on properties found in the metadata feature, and setVersion only has an
 * effect once a "version" property exists.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateLoader;
import com.torlavex.tpe.common.template.resource.Resource;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Document Template
 * 
 * A template holds metadata, content, master pages, styles, data sources,
 * schemas, variables and resources.
 */
public class Template implements Visitable
{
  //Instance Variables
  private String id = null;
  /**
   * The metadata feature is created with the arguments "0" and "metadata", the tag the writer and
   * parser know. setMetadata can replace it with null, so every metadata reader below checks for
   * null first.
   */
  private Feature metadata = new Feature("0", 
		  		   "metadata");
  private ContentPage content = new ContentPage();
  private List<Style> styles = new ArrayList<Style>();
  private List<MasterPage> masterPages = new ArrayList<MasterPage>();
  private List<DataSource> dataset = new ArrayList<DataSource>();
  private List<ModelSchema> schemas = new ArrayList<ModelSchema>();
  private List<TemplateVariable> variables = new ArrayList<TemplateVariable>();
  private List<Resource> resources = new ArrayList<Resource>(); 
  /**
   * Only stored and returned here; no method of this class calls the loader.
   */
  private TemplateLoader loader = null;
  
  /**
   * Only stored and returned; no method in this class checks this flag before changing the
   * template.
   */
  private boolean readOnly = false;

  //Constructor
  public Template ()
  {
  }
  
  //Accessors and Mutators
  public void setId (String id)
  {
    this.id = id;
  }
  
  public String getId ()
  {
    return id;
  }
  
  public void setContent (ContentPage content)
  {
    this.content = content;
  }
  
  public ContentPage getContent ()
  {
    return content;
  }
  
  public void setMetadata (Feature metadata)
  {
    this.metadata = metadata;
  }
  
  public Feature getMetadata ()
  {
    return metadata;
  }

  public void addStyle (Style style)
  {
    this.styles.add(style);
  }
  
  /**
   * Returns the backing ArrayList, not a copy, so edits by the caller show up in later visits.
   */
  public List<Style> getStyles ()
  {
    return this.styles;
  }

  public void addMasterPages (MasterPage mp)
  {
    this.masterPages.add (mp);
  }

  public List<MasterPage> getMasterPages ()
  {
    return this.masterPages;
  }
   
  public void addDataset (DataSource ds)
  {
    this.dataset.add(ds);
  }
  
  public List<DataSource> getDataset ()
  {
    return this.dataset;
  }
 
  public void addResources (Resource res)
  {
    resources.add (res);
  }
  
  public List<Resource> getResources ()
  {
    return resources;
  }
  
  public void addSchema (ModelSchema schema)
  {
    schemas.add (schema);
  }
  
  public List<ModelSchema> getSchemas ()
  {
    return schemas;
  }
  
  public void addVariable (TemplateVariable var)
  {
    variables.add (var);
  } 
  
  public List<TemplateVariable> getVariables ()
  {
    return variables;
  } 
  
  public void setLoader (TemplateLoader loader)
  {
    this.loader = loader;
  }
  
  public TemplateLoader getLoader ()
  {
    return loader;
  }
  
  //Methods
  @Override
public void visit (Visitable v, Visitor visitor)
  {
    // A fresh map for each visit, handed to both handleBegin and handleEnd, so a visitor can carry
    // state for this node from one call to the other.
    HashMap<String,Object> props = new HashMap<String, Object> ();
    // When handleBegin returns false, none of the parts are visited, but handleEnd below still
    // runs, so every begin is paired with an end.
    if (visitor.handleBegin (v, this, props))
    {
      //Visit metadata
      if (this.getMetadata () != null)
      {
        // Parts are visited in this order: metadata, data sources, schemas, variables, master
        // pages, styles, then content; visitors that depend on order see them this way.
        this.getMetadata ().visit (this, visitor);
      }
      
      //Visit dataset
      for (DataSource ds : this.getDataset ())
      {
        ds.visit (this, visitor);
      }
      
      //Visit schema
      for (ModelSchema sch : this.getSchemas ())
      {
        sch.visit (this, visitor);
      }

      //Visit Variables
      for (TemplateVariable mp : this.getVariables ())
      {
        mp.visit (this, visitor);
      }
      
      //Visit Master Pages
      for (MasterPage mp : this.getMasterPages ())
      {
        mp.visit (this, visitor);
      }

      //Visit Styles
      for (Style st : this.getStyles ())
      {
        st.visit (this, visitor);
      }
      
      //Visit content
      this.getContent().visit (this, visitor);
    }
    // This runs whether or not the children were visited.
    visitor.handleEnd (v, this, props);
  }
  
  public boolean isReadOnly ()
  {
    return readOnly;
  }
  
  public void setReadOnly (boolean readOnly)
  {
    this.readOnly = readOnly;
  }
  
  public ModelSchema getSchemaById (String id)
  {
    // This is a linear scan that returns the first schema whose id matches. The id argument must
    // not be null, because equals is called on it. A schema with a null id simply never matches.
    for (ModelSchema ms : this.schemas)
    {
      if (id.equals (ms.getId ()))
      {
    	  return ms;
      }
    }
    
    return null;
  }

  public DataSource getDataSourceById (String id)
  {
    for (DataSource ds : this.dataset)
    {
      // Same rule as getSchemaById: the first match wins and the argument must not be null.
      if (id.equals (ds.getDataSourceID ()))
      {
    	  return ds;
      }
    }
    
    return null;
  }

  public String getVersion ()
  {
    if (metadata == null)
    {
      return null;
    }
    // This returns null in three cases: there is no metadata, there is no "version" property, or
    // the property has no Value. Otherwise it returns the raw string of the Value.
    Property prop = PropertyUtils.findPropertyDeep (metadata, "version");
    if (prop == null || prop.getValue () == null)
    {
      return null;
    }
    return prop.getValue ().getRawValue ();
  }
  
  public void setVersion (String value)
  {
    if (metadata == null)
    {
      return;
    }
    Property prop = PropertyUtils.findPropertyDeep (metadata, "version");
    // Without an existing "version" property the call does nothing. Calling processMetadata first
    // creates the property, so a later setVersion takes effect.
    if (prop == null)
    {
      return;
    }
    // This replaces the property's Value object rather than editing the old one, so any reference
    // to the previous Value keeps the old version.
    prop.setValue (new Value ("", value));
  }

  //Ensures version, name and description metadata properties exist and are visible
  public void processMetadata ()
  {
    if (metadata == null)
    {
      return;
    }
    // A version property that already exists keeps its value, and only its flags are reset. A
    // missing one is added with the default "1.0".
    Property prop = PropertyUtils.findPropertyDeep (metadata, "version");
    if (prop == null)
    {
      prop = PropertyUtils.makeProperty ("version", 
                                         "", 
                                         "1.0");
      metadata.addProperty(prop);
    }
    prop.setVisible(true);
    // The version is shown but not editable. It changes only through setVersion.
    prop.setEditable(false);
    // "name" and "description" are handled the same way, but they default to an empty string and
    // stay editable.
    prop = PropertyUtils.findPropertyDeep (metadata, "name");
    if (prop == null)
    {
      prop = PropertyUtils.makeProperty ("name", 
                                         "", 
                                         "");
      metadata.addProperty(prop);
    }
    prop.setVisible(true);
    prop.setEditable(true);
    prop = PropertyUtils.findPropertyDeep (metadata, "description");
    if (prop == null)
    {
      prop = PropertyUtils.makeProperty ("description", 
                                         "", 
                                         "");
      metadata.addProperty(prop);
    }
    prop.setVisible(true);
    prop.setEditable(true);
  }
}
