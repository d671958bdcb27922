/*
 * Lets the user pick which properties a new or edited style uses by moving them between a source
 * tree of unused properties and a destination tree of used ones. Both trees are rebuilt from the
 * same formatInfo feature tree, filtered by the usedproperties collection in the wizard data. The
 * data's parents map records each feature's and property's owner, so isUsed can tell which
 * features hold chosen properties. setVisible loads formatInfo and, for an existing style, marks
 * its current properties and copies their values through setUsed. The move buttons change
 * usedproperties and redraw both trees, and getNextPage copies the chosen subset into a fresh
 * FormatInfo for the later pages.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.studio.editor.wizards.IWizardTreeNode;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeContentProvider;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeLabelProvider;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.utils.SortFeature;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Page of the new style wizard for selecting the style properties.
 */

public class NewStylePropertiesPage extends WizardPage
{

	// fields

	private static final String PAGE_ID = "NewStylePropertiesPage";

	private TreeViewer tvSrc = null;
	private TreeViewer tvDst = null;
	/**
	 * Full tree of style features and properties from the document builder once populateControls
	 * has run. Both trees and every used-property lookup refer to this instance.
	 */
	private FormatInfo formatInfo=new FormatInfo();

	// constructors

	protected NewStylePropertiesPage()
	{
		super( PAGE_ID );
		setTitle(StudioMessageBundle.getInstance().getMessage("newStyle.NewStylePropertiesPage.select_style_properties"));
		setDescription(StudioMessageBundle.getInstance().getMessage("newStyle.NewStylePropertiesPage.from_list_select_property"));
	}

	@Override
	public boolean canFlipToNextPage()
	{
		return isPageValid();
	}

	// methods

	private NewStyleWizardData getData(){return ( ( NewStyleWizard ) getWizard() ).data;}

	private boolean isPageValid()
	{
		// Next is enabled only while the destination tree has at least one item.
		if(tvDst.getTree().getItemCount()>0)
			return true;
		else
			return false;
	}
	@Override
	public IWizardPage getNextPage()
	{
		// A fresh target is built each time, so going back, changing the choice and pressing Next
		// again replaces the stored format info instead of adding to it.
		FormatInfo newfi= new FormatInfo();
		this.createFeature(formatInfo,newfi);
		( ( NewStyleWizard ) getWizard() ).data.setFormatInfo(newfi);
		return super.getNextPage();
	}

	@Override
	public void createControl( Composite parent )
	{
		Composite composite = new Composite( parent, SWT.NONE );
		composite.setLayout( new GridLayout( 3, false ) );

		tvSrc = new TreeViewer( composite, SWT.MULTI | SWT.BORDER );
		tvSrc.getTree().setLayoutData( new GridData( GridData.FILL_BOTH ) );

		Composite buttonsComposite = new Composite( composite, SWT.NONE );
		buttonsComposite.setLayout(new GridLayout(1, false));

		Button btnToRight = new Button( buttonsComposite, SWT.PUSH );
		btnToRight.setText( ">>" );

		Button btnToLeft = new Button( buttonsComposite, SWT.PUSH );
		btnToLeft.setText( "<<" );

		btnToRight.addSelectionListener( new SelectionListener()
		{

			public void widgetDefaultSelected( SelectionEvent e )
			{
			}

			public void widgetSelected( SelectionEvent e )
			{
				// A selected feature moves every property beneath it, and a selected property
				// moves alone.
				IStructuredSelection selectedItems = (IStructuredSelection)tvSrc.getSelection();
				for(Object o: selectedItems.toList()){
					if(o instanceof PropertyFeatureNode){
						Feature f = ((PropertyFeatureNode)o).getFeature();
						addUseFeature(f);
					}else if(o instanceof PropertyLeafNode){
						Property p= ((PropertyLeafNode)o).getProperty();
						getData().usedproperties.add(p);
					}
				}
				// Both trees are rebuilt from formatInfo rather than edited in place, so moved
				// items leave one side and appear on the other. Page completion is then refreshed.
				tvDst.setInput(createModel(null,formatInfo,true));
				tvSrc.setInput(createModel(null,formatInfo,false));
				setPageComplete(isPageValid());

			}
		} );

		btnToLeft.addSelectionListener( new SelectionListener()
		{

			public void widgetDefaultSelected( SelectionEvent e )
			{
			}

			public void widgetSelected( SelectionEvent e )
			{
				IStructuredSelection selectedItems = (IStructuredSelection)tvDst.getSelection();
				for(Object o: selectedItems.toList()){
					if(o instanceof PropertyFeatureNode){
						Feature f = ((PropertyFeatureNode)o).getFeature();
						removeUseFeature(f);
					}else if(o instanceof PropertyLeafNode){
						Property p= ((PropertyLeafNode)o).getProperty();
						getData().usedproperties.remove(p);
					}
				}
				tvDst.setInput(createModel(null,formatInfo,true));
				tvSrc.setInput(createModel(null,formatInfo,false));
				setPageComplete(isPageValid());
			}
		} );

		tvDst = new TreeViewer( composite, SWT.MULTI | SWT.BORDER );
		tvDst.getTree().setLayoutData( new GridData( GridData.FILL_BOTH ) );

		tvSrc.setContentProvider( new WizardTreeContentProvider() );
		tvDst.setContentProvider( new WizardTreeContentProvider() );

		tvSrc.setLabelProvider( new WizardTreeLabelProvider() );
		tvDst.setLabelProvider( new WizardTreeLabelProvider() );

		composite.pack();
		setControl( composite );
	}

	/**
	 * Depth-first search of parent's subtree for the feature whose direct children include child,
	 * matched by tag and then by equals. Returns null when child is not found, including when
	 * child is the root that was passed in.
	 */
	private Feature getParent(Feature child,Feature parent){
		Feature ret = null;
		for(Feature feat:parent.getFeatures()){
			if(feat.getTag().equals(child.getTag())){
				if(feat.equals(child))
					if(parent!=null)
						return parent;
			}
			ret = getParent(child, feat);
			if(ret != null)
				return ret;
		}
		return ret;
	}

	/**
	 * Marks the template properties that the existing style already sets, and copies their values.
	 * fSrc walks formatInfo and fDst walks the style's own format info. At each level every child
	 * of one is paired with every child of the other, and only pairs whose tags are equal ignoring
	 * case get past the check below. A property matches when the names agree and the tags of the
	 * enclosing features agree. The grandparent tags must also agree unless either side has none.
	 * Levels further up are not compared.
	 */
	void setUsed(Feature fSrc, Feature fDst){
		for(Property pSrc:fSrc.getProperties()){
			for(Property pDst:fDst.getProperties()){
				if(!pSrc.getName().equalsIgnoreCase(pDst.getName()))
					continue;
				if(fSrc!=null&&fDst!=null&&fSrc.getTag().equalsIgnoreCase(fDst.getTag())){
					Feature f1 = this.getParent(fSrc,formatInfo);
					Feature f2 = this.getParent(fDst,((NewStyleWizard)getWizard()).getStyle().getFormatInfo());

					// Properties held directly by the root have no enclosing feature here, and an
					// untagged parent also ends the match, so neither is marked.
					if(f1==null||f2==null||f1.getTag()==null||f2.getTag()==null){
						continue;
					}


					if(f1.getTag().equalsIgnoreCase(f2.getTag())){
						f1 = this.getParent(f1,formatInfo);
						f2 = this.getParent(f2,((NewStyleWizard)getWizard()).getStyle().getFormatInfo());

						// Example: size sits in font, which sits in text, in both trees. The size
						// names match, the font tags match and the text tags match. The value is
						// then copied if either text has no tagged parent, or if both have one and
						// those tags match.
						if(f1==null||f2==null||f1.getTag()==null||f2.getTag()==null){
							pSrc.setValue(pDst.getValue());
							getData().usedproperties.add(pSrc);
							continue;
						}
						if(f1.getTag().equalsIgnoreCase(f2.getTag())){
							pSrc.setValue(pDst.getValue());
							getData().usedproperties.add(pSrc);
						}
					}
				}
			}
		}
		for(Feature fSrcChild:fSrc.getFeatures()){
			for(Feature fDstChild:fDst.getFeatures()){
				setUsed(fSrcChild, fDstChild);
			}
		}
	}

	void populateControls()
	{
		try
		{
			// Edit mode rebuilds formatInfo each time the page is shown and fills the parents map
			// before setUsed and the tree models run, because destination filtering reads that map
			// through isUsed.
			if (!((NewStyleWizard)getWizard()).isNewStyle())
			{
				formatInfo = StudioRepository.getInstance().getDocumentBuilder().makeStyleFormatInfo();
				SortFeature.sortInternalFeatures(formatInfo,true);
				populateHierarchy(formatInfo,null);
				setUsed(formatInfo, ((NewStyleWizard)getWizard()).getStyle().getFormatInfo());
				tvSrc.setInput(createModel(null,formatInfo,false));
				tvDst.setInput(createModel(null,formatInfo,true));
			}
			else
			{
				// For a new style the tree is built only while the parents map is still empty, so
				// later visits keep the current choice and trees.
				if(getData().parents.isEmpty()){
					formatInfo = StudioRepository.getInstance().getDocumentBuilder().makeStyleFormatInfo();
					SortFeature.sortInternalFeatures(formatInfo,true);
					tvSrc.setInput(createModel(null,formatInfo,false));
					tvDst.setInput(createModel(null,formatInfo,true));
					populateHierarchy(formatInfo,null);
				}
			}
		}
		catch (DefaultElementNotFoundException e)
		{
			// If the builder cannot find its default element, the failure is logged briefly at
			// info level and with its stack trace at debug level, and the trees keep whatever they
			// showed before.
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")
					+ e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}

	}

	/**
	 * Records each feature's parent, which is null for the root passed in, and each property's
	 * owning feature in the shared parents map. isUsed starts its upward walk from these property
	 * entries.
	 */
	private void populateHierarchy(Feature feature,Feature parent){
		getData().parents.put(feature, parent);
		for(Feature childfeat:feature.getFeatures()){
			populateHierarchy(childfeat,feature);
		}
		for(Property property:feature.getProperties()){
			getData().parents.put(property, feature);
		}
	}

	@Override
	public void setVisible( boolean visible )
	{
		if (visible)
		{
			populateControls();
		}
		super.setVisible(visible);
	}

	/**
	 * Copies into dst only the features that hold some used property beneath them, plus the used
	 * properties, each as a new Feature or Property, so the result shares no Feature or Property
	 * objects with formatInfo.
	 */
	private void createFeature(Feature src, Feature dst){
		for(Feature child: src.getFeatures()){
			if(isUsed(child)){
				Feature newFeature = new Feature(child.getId(),child.getTag());
				createFeature(child,newFeature);
				dst.addFeature(newFeature);
			}
		}
		for(Property childprop: src.getProperties()){
			boolean isUsed=getData().usedproperties.contains(childprop);
			if(isUsed)
				dst.addProperty(new Property(childprop.getName(),childprop.getValue()));

		}
	}
	/**
	 * Builds a wizard tree node for feature and its subtree. The destination tree keeps only
	 * features with a used property beneath them, and only used properties. The source tree keeps
	 * every feature but only unused properties, so a feature whose properties are all used still
	 * appears there, empty.
	 */
	private IWizardTreeNode createModel(IWizardTreeNode parent, Feature feature, boolean isDst)
	{
		PropertyFeatureNode node = new PropertyFeatureNode(parent, feature);
		List<Object> children = new ArrayList<Object>();
		for (Feature child : feature.getFeatures())
		{
			if(isDst&&!isUsed(child))
				continue;
			IWizardTreeNode childnode = createModel(node, child, isDst);
			children.add(childnode);
		}
		for (Property childprop : feature.getProperties()){
			boolean isused= (getData().usedproperties.contains(childprop));
			if(isDst&&isused)
				children.add( new PropertyLeafNode( node , childprop ));
			if(!isDst&&!isused)
				children.add( new PropertyLeafNode( node , childprop ));
		}
		node.setChildren(children);
		return node;
	}

	/**
	 * True when some used property lies anywhere under object. From each used property's owning
	 * feature it climbs through getParent in formatInfo and compares each step with object by
	 * identity, so object must belong to the current formatInfo.
	 */
	private boolean isUsed(Feature object){
		for(Property property:getData().usedproperties){
			Feature f1 = getData().parents.get(property);
			Feature f2 = object;
			String path1 = "";
			while(f1 != null){
				path1+=f1.getTag();
				path1 += ".";
				if(f1 == f2)
					return true;
				f1 = this.getParent(f1, formatInfo);
			}
		}

		return false;
	}

	/**
	 * Adds every property in the feature's subtree, skipping those already present so repeated
	 * moves do not duplicate entries.
	 */
	private void addUseFeature( Feature feature )
	{
		for( Feature child : feature.getFeatures() )
		{
			addUseFeature( child );
		}
		for(Property prop:feature.getProperties()){
			if(!getData().usedproperties.contains(prop))
				getData().usedproperties.add(prop);
		}
	}

	/**
	 * Removes every property in the feature's subtree. The features themselves then leave the
	 * destination tree, because isUsed no longer finds a property under them.
	 */
	private void removeUseFeature( Feature feature )
	{
		for( Feature child : feature.getFeatures() )
		{
			removeUseFeature( child );
		}

		for(Property prop:feature.getProperties()){
			if(getData().usedproperties.contains(prop))
				getData().usedproperties.remove(prop);
		}
	}

}
