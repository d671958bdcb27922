/*
 * Root of the editor's model tree for one template: it owns a metadata node, the content page
 * node, and list nodes for styles, master pages, data sources, schemas and variables. assign loads
 * a Template by clearing those nodes and walking each part of the template with one shared
 * TemplateGraphicalModelVisitor, which builds the child models. The create, add and remove methods
 * then keep a model list and the matching Template list in step, refreshing that list's hierarchy
 * after each change. Most of them use the template field, which is null until assign has run, so
 * assign must come first.
 */
package com.torlavex.tpe.studio.repository;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.studio.editor.layout.IAltairLayoutManager;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairContentPageModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairMetadataModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceListModel;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.MasterPageListModel;
import com.torlavex.tpe.studio.repository.model.SchemaListModel;
import com.torlavex.tpe.studio.repository.model.SchemaModel;
import com.torlavex.tpe.studio.repository.model.StyleListModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableListModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;

/**
 *	Class used to represent a Template Model. Hold all the Template information and
 *	it's an entry point to visit all the Graphical Model. 
 */
public class AltairTemplateModel extends AltairTemplateNode {
	/**
	 * Null until assign stores one; every create, add and remove method except createDataSource
	 * and createSchema dereferences it.
	 */
	private Template template						= null;				/* Template object */
	/**
	 * Only createMasterPage uses the builder, to make the new MasterPage object before it goes
	 * into the template.
	 */
	private TemplateDocumentBuilder builder			= null;				/* Template Builder */
	/**
	 * One visitor is shared by assign and every create method, so all child models are built the
	 * same way.
	 */
	private TemplateGraphicalModelVisitor tvisitor	= new TemplateGraphicalModelVisitor();
	private AltairMetadataModel metadata			= null;
	private AltairContentPageModel content			= null;				/* Content reference */
	private StyleListModel styles					= null;
	private SchemaListModel schemas					= null;
	private MasterPageListModel masterPages			= null;
	private DataSourceListModel dataSources			= null;
	private VariableListModel variables				= null;

    /**
     * Constructor.
     */
	public AltairTemplateModel(TemplateDocumentBuilder builder) {
		this.builder = builder;
		metadata = new AltairMetadataModel();
		content = new AltairContentPageModel();
		styles = new StyleListModel();
		schemas = new SchemaListModel();
		masterPages = new MasterPageListModel();
		dataSources = new DataSourceListModel();
		variables = new VariableListModel();
		/* Add all children to parent */
		children.add(metadata);
		// The seven nodes are added once, in this order, and the constructor is the only place
		// children is filled; clear later empties all of them except metadata but keeps the nodes
		// themselves.
		children.add(content);
		children.add(styles);
		children.add(masterPages);
		children.add(dataSources);
		children.add(schemas);
		children.add(variables);
	}
	
	/**
	 * Return the container of master pages.
	 * @return The container of master pages.
	 */
	public MasterPageListModel getMasterPages() {
		return masterPages;
	}


    /* (non-Javadoc)
     * @see com.torlavex.tpe.studio.repository.model.AltairTemplateNode#getTag()
     */
	public String getTag() {
		return "template";
	}

	/**
	 * The root holds the fixed lists; nothing is dropped on it.
	 */
	public boolean isContainer() {
		return false;
	}

	/* Return the Template object. */
	public Object getTemplateObject() {
		// Null before the first call to assign.
		return template;
	}

    /* (non-Javadoc)
     * @see com.torlavex.tpe.studio.repository.model.AltairTemplateNode#setTemplateObject(java.lang.Object)
     */
	public void setTemplateObject(Object object) {
		// We don't set the template object as it is created and assigned in the assign method.
	}
	
    /**
     * Return the content page(s) model.
     * 
     * @return The content page(s) model.
     */
	public AltairContentPageModel getContent() {
		return content;
	}
	
	public void setContent(AltairContentPageModel contentPage) {
		// Only the field changes: children still holds the node added by the constructor, while
		// clear, assign and performInitialLayout work on the new one.
		this.content = contentPage;
	}

   /* (non-Javadoc)
    * @see com.torlavex.tpe.studio.repository.model.AltairTemplateNode#getText()
    */
	public String getText() {
		return "Template";
	}
	
   /* (non-Javadoc)
    * @see com.torlavex.tpe.studio.repository.model.AltairTemplateNode#clear()
    * 	Clear will remove all the children from the content and the list models.
    */
    public void clear() {
    	// Metadata is not cleared; only the content page and the five list nodes lose their
    	// children.
    	content.clear();
    	styles.clear();
    	schemas.clear();
    	masterPages.clear();
    	dataSources.clear();
    	variables.clear();
    }
    
    /**
     * Assign a Template and create the whole graphical model.
     * The whole model is visited and the visitor will create the graphical
     * model for all the template elements.
     * @param template
     */
    public void assign(Template template) {
       	// Null is rejected before anything is changed, so the current template and model tree stay
       	// as they were.
       	if (template == null) {
    		throw new StudioModelException(StudioMessageBundle.getInstance().getMessage("exception.assigning_null_template"));
    	}
       	this.template = template;
		// Clearing after the template is stored and before visiting keeps models built for a
		// previously assigned template from staying next to the new ones.
		clear();
    	/* Visit all the elements in the template */
		for (Element e : template.getContent().getElements()) {
			e.visit(content, tvisitor);
		}
		// The content page is linked to the template's content only after its elements have been
		// visited into it.
		content.setTemplateObject(template.getContent());
		// Each remaining part of the template is visited with its own list node passed as the
		// parent, so the visitor places the new models under that list.
		for ( Style style: template.getStyles() ) {
			style.visit(styles, tvisitor);
		}
		for ( MasterPage masterPage: template.getMasterPages() ) {
			masterPage.visit(masterPages, tvisitor);
		}
		for (DataSource dataLink : template.getDataset()) {
			dataLink.visit(dataSources, tvisitor);
		}
		for (ModelSchema modelSchema : template.getSchemas() ) {
			modelSchema.visit(schemas, tvisitor);
		}
		for (TemplateVariable variable : template.getVariables() ) {
			variable.visit(variables, tvisitor);
		}
    }
   
    /**
     * Update layout for the given template model using given layout manager.  This is typically
     * done when the template document is loaded. 
     *
     * @param layoutmgr
     */
    public void performInitialLayout(IAltairLayoutManager layoutmgr) {
    	// The content page is resized, laid out and then has its hierarchy updated, in that order;
    	// each master page below goes through the same three steps.
    	layoutmgr.resize(content, 0);
    	layoutmgr.updateLayout(content, 0, 0);
    	content.updateHierarchy();
    	for (AltairTemplateNode node: masterPages.getChildren()) {
    		// Every child of masterPages is cast to AltairMasterPageModel, so the cast fails for
    		// any other node type placed there.
    		AltairMasterPageModel masterpage = (AltairMasterPageModel)node;
        	layoutmgr.resize(masterpage, 0);
        	layoutmgr.updateLayout(masterpage, 0, 0);
        	masterpage.updateHierarchy();
    	}
    }

	public AltairMasterPageModel createMasterPage(String name) {
		// The builder creates the MasterPage and the template receives it before the visitor
		// builds its model under masterPages and returns that model.
		MasterPage masterPage = builder.createMasterPage(name);
		template.addMasterPages(masterPage);
		AltairMasterPageModel model = (AltairMasterPageModel) tvisitor.processTemplateNode(masterPages, masterPage);
		masterPages.updateHierarchy();
		return model;
	}

	public void addMasterPage(AltairMasterPageModel mpmodel, int index) {
		masterPages.addChild(mpmodel,false,index);
		// An index from 0 to the template's page count inserts at that position; anything else
		// appends. With two pages, index 2 inserts at the end and index 5 or -1 appends, so all
		// three leave the page last.
		if (index >= 0 && index <= template.getMasterPages().size()) {
			template.getMasterPages().add(index, (MasterPage) mpmodel.getTemplateObject());
		} else {
			template.getMasterPages().add((MasterPage) mpmodel.getTemplateObject());
		}
		masterPages.updateHierarchy();
	}
	
	public int removeMasterPage(AltairMasterPageModel mpmodel) {
		// The returned index is what removeChild reports for the model list; the template list is
		// searched by object, not by that index.
		int index = masterPages.removeChild(mpmodel);
		template.getMasterPages().remove(mpmodel.getTemplateObject());
		masterPages.updateHierarchy();
		return index;
	}

	public StyleModel createStyle(Style style) {
		// Unlike createMasterPage, the model is built before the style is added to the template.
		StyleModel stylemodel = (StyleModel) tvisitor.processTemplateNode(styles, style);
		template.addStyle(style);
		styles.updateHierarchy();
		return stylemodel;
	}

	public void addStyle(StyleModel style, int index) {
		// The index applies to the model list only; the template's addStyle is given no position.
		styles.addChild(style, true, index);
		template.addStyle((Style) style.getTemplateObject());
		styles.updateHierarchy();
	}
	
	public int removeStyle(StyleModel style) {
		int index = styles.removeChild(style);
		template.getStyles().remove(style.getTemplateObject());
		styles.updateHierarchy();
		return index;
	}
	
	public VariableModel createVariable(TemplateVariable variable) {
		VariableModel variablemodel = (VariableModel) tvisitor.processTemplateNode(variables, variable);
		template.addVariable(variable);
		variables.updateHierarchy();
		return variablemodel;
	}

	public void addVariable(VariableModel vmodel, int index) {
		variables.addChild(vmodel, true, index);
		template.addVariable((TemplateVariable) vmodel.getTemplateObject());
		variables.updateHierarchy();
	}

	public int removeVariable(VariableModel vmodel) {
		int index = variables.removeChild(vmodel);
		template.getVariables().remove(vmodel.getTemplateObject());
		variables.updateHierarchy();
		return index;
	}

	public DataSourceModel createDataSource(DataSource data) {
		// Builds the model under dataSources without changing the template's dataset list;
		// addDatasource is the method here that adds to it.
		DataSourceModel datamodel = (DataSourceModel) tvisitor.processTemplateNode(dataSources, data);
		dataSources.updateHierarchy();
		return datamodel;
	}

	public void addDatasource(DataSourceModel data, int index) {
		dataSources.addChild(data, true, index);
		template.addDataset((DataSource) data.getTemplateObject());
		dataSources.updateHierarchy();
	}

	public int removeDatasource(DataSourceModel data) {
		int index = dataSources.removeChild(data);
		template.getDataset().remove(data.getTemplateObject());
		dataSources.updateHierarchy();
		return index;
	}

	public SchemaModel createSchema(ModelSchema schema) {
		// As with createDataSource, the template's schema list is left unchanged here; addSchema
		// adds to it.
		SchemaModel schemamodel = (SchemaModel) tvisitor.processTemplateNode(schemas, schema);
		schemas.updateHierarchy();
		return schemamodel;
	}

	public void addSchema(SchemaModel schemamodel, int index) {
		schemas.addChild(schemamodel, true, index);
		template.addSchema((ModelSchema) schemamodel.getTemplateObject());
		schemas.updateHierarchy();
	}

	public int removeSchema(SchemaModel schemamodel) {
		int index = schemas.removeChild(schemamodel);
		template.getSchemas().remove(schemamodel.getTemplateObject());
		schemas.updateHierarchy();
		return index;
	}
	
	public SchemaModel getSchema(String id) {
		// Scans the schemas in child order and returns the first whose id equals the argument, or
		// null when none does; id must not be null because equals is called on it.
		for (AltairTemplateNode node: schemas.getChildren()) {
			SchemaModel model = (SchemaModel)node;
			ModelSchema tobj = (ModelSchema) model.getTemplateObject(); 
			if (id.equals(tobj.getId())) {
				return model;
			}
		}
		return null;
	}
    
    /**
     * These overrides do nothing; the add and remove methods above edit the template lists
     * directly.
     */
    protected void makeTemplateLink(AltairTemplateNode child, int index) {
    }
    
    protected void removeTemplateLink(AltairTemplateNode child) {
    }
    
    public String getName() {
    	return null;
    }

	public String getDescription() {
		return null;
	}
}
