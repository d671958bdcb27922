package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.SchemaUtils;
import com.torlavex.tpe.common.utils.SchemaUtils.AliasValue;
import com.torlavex.tpe.common.utils.SchemaUtils.ElementDescription;
import com.torlavex.tpe.common.utils.XSDSchemaAccessImpl;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Baseline;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.View;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DOORS schema wizard's finish: the choices of its pages written as an XSD in the shape the
 * engine's DOORS driver loads (elevations the planner reads, the export's attribute and dxlcol
 * elements), which opens again for editing with those choices.
 */
public class DoorsSchemaOperationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String schemaUri(String name) throws Exception {
		return DoorsSchemaOperationTest.class.getResource("/com/torlavex/tpe/studio/editor/wizards/doorsSchema/schemas/" + name).toURI().toString();
	}

	/** Module "/Project/Requirements", baseline "Current": the default schema's attributes, Priority, module Description, column Status. */
	private File saveWizardChoices() throws Exception {
		DoorsSchemaOperation newSchema = new DoorsSchemaOperation(null, schemaUri("DefaultDOORSSchema.xsd"));
		Module module = new Module("00000021", "/Project/Requirements");
		Baseline current = new Baseline("Current");
		current.setAttributes(new ArrayList<Attribute>(newSchema.getObjectAttributes()));
		current.getAttributes().add(new Attribute("Priority", "Priority", "Enumeration", true, true));
		current.getAttributes().add(new Attribute("Created By", "Created_By", "String", true, false));
		current.getAttributes().add(new Attribute("Description", "Description", "Text", false, true));
		module.addBaseline(current);
		View view = new View("Standard View");
		view.getColumns().add(new Column("Status", "Standard_View_Status", true));
		view.getColumns().add(new Column("Owner", "Standard_View_Owner", false));
		module.addView(view);
		DOORSSchemaWizardData data = new DOORSSchemaWizardData();
		data.setModuleID("00000021");
		data.setModuleName("/Project/Requirements");
		data.setSelectedBaseline("Current");
		data.addModule(module);
		newSchema.setSchemaData(data);
		File xsd = new File(tmp.getRoot(), "requirements.xsd");
		newSchema.saveAs(xsd.getPath());
		return xsd;
	}

	/** The elevations of the data link's type as the engine's planner reads them: "name=query value clause=text". */
	private static List<String> elevations(XSDSchemaAccessImpl access, DataLink link) {
		List<String> result = new ArrayList<String>();
		for (XSDAttributeDeclaration attribute : access.getAttributes(link.getDeclaration())) {
			ElementDescription elevation = SchemaUtils.getInstance().getElementDescription(attribute);
			if (elevation == null)
				continue;
			String text = elevation.getAttributeName() + "=" + elevation.getElementQuery() + " " + elevation.getElementValue();
			for (AliasValue clause : elevation.getClauses())
				text += " " + clause.getAliasName() + "=" + clause.getAliasValue();
			result.add(text);
		}
		return result;
	}

	@Test
	public void wizardChoicesAreSavedAsTheSchemaOfADoorsDataSource() throws Exception {
		File xsd = saveWizardChoices();

		TemplateDocumentBuilder builder = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template template = builder.create();
		builder.addSchema(template, "reqs_schema", "DOORS", xsd.getPath());
		builder.addDataSource(template, "reqs", "reqs_schema");
		DataLink module = builder.setQuery(template, builder.makeElement("container"), "module", "reqs", 0, null);
		DataLink object = builder.setQuery(template, builder.makeElement("paragraph"), "object", "reqs", 0, module);
		XSDSchemaAccessImpl access = new XSDSchemaAccessImpl(template.getDataSourceById("reqs").getModelSchema().getSchema());
		assertEquals(Arrays.asList("Description=attribute _value name=Description"), elevations(access, module));
		assertEquals(Arrays.asList("Absolute_Number=attribute _value name=Absolute Number", "Object_Heading=attribute _value name=Object Heading",
				"Object_Text=attribute _value name=Object Text", "Priority=attribute _value name=Priority",
				"Standard_View_Status=dxlcol _value name=Status"), elevations(access, object));
		// what the DOORS export writes: <module name id> holding <attribute name> and objects with <attribute name> and <dxlcol name>
		for (String path : new String[] { "module.[name]", "module.[id]", "module.attribute.[name]", "module.object.attribute.[name]",
				"module.object.dxlcol.[name]", "module.object.object.dxlcol.[name]" })
			assertNotNull(path, access.getAttrDecl(path));
	}

	@Test
	public void savedSchemaOpensAgainForEditing() throws Exception {
		DoorsSchemaOperation edit = new DoorsSchemaOperation(saveWizardChoices().getPath(), schemaUri("EmptyDOORSSchema.xsd"));
		List<String> attributes = new ArrayList<String>();
		for (Attribute a : edit.getObjectAttributes())
			attributes.add(a.getAttrName() + "=" + a.getAttrElevationName() + ":" + a.getAttrType());
		// the DOORS type comes back, as the attributes page matches schema and DOORS attributes on it
		assertEquals(Arrays.asList("Absolute Number=Absolute_Number:Integer", "Object Heading=Object_Heading:String", "Object Text=Object_Text:Text",
				"Priority=Priority:Enumeration"), attributes);
		assertEquals("Description", edit.getModuleAttributes().get(0).getAttrName());
		assertEquals(1, edit.getModuleAttributes().size());
		assertEquals(1, edit.getViews().size());
		assertEquals("Standard View", edit.getViews().get(0).getName());
		assertEquals(1, edit.getViews().get(0).getColumns().size());
		assertEquals("Status", edit.getViews().get(0).getColumns().get(0).getColumnName());
		assertEquals("Standard_View_Status", edit.getViews().get(0).getColumns().get(0).getColumnElevationName());
	}

	/** A schema to edit whose file can't be read is reported to the user, and no operation is made. */
	@Test
	public void unreadableSchemaToEditIsReported() throws Exception {
		File broken = tmp.newFile("broken.xsd");
		final Display display = Display.getDefault();
		DOORSSchemaWizard wizard = new DOORSSchemaWizard(new URI(schemaUri("EmptyDOORSSchema.xsd")), broken.toURI(), "reqs");
		final List<String> shown = new ArrayList<String>();
		// closes the error dialog from inside its event loop
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						shown.add(shell.getText());
						shell.close();
					}
				}
			}
		});
		assertNull(wizard.createSchemaOperation(false));
		while (display.readAndDispatch()) {
			// runs the closing runnable if no dialog did
		}
		assertEquals(Arrays.asList("Error"), shown);
	}
}
