package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Baseline;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DOORS schema wizard's finish: the choices of its pages written as an XSD, which then opens
 * for editing with those choices and serves as a data-source schema of a template.
 */
public class DoorsSchemaOperationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String schemaUri(String name) throws Exception {
		return DoorsSchemaOperationTest.class.getResource("/com/torlavex/tpe/studio/editor/wizards/doorsSchema/schemas/" + name).toURI().toString();
	}

	private static List<String> names(List<Attribute> attributes) {
		List<String> names = new ArrayList<String>();
		for (Attribute a : attributes)
			names.add(a.getAttrName() + "=" + a.getAttrElevationName() + (a.isElevated() ? "" : "?"));
		return names;
	}

	@Test
	public void wizardChoicesAreSavedAndOpenedAgainForEditing() throws Exception {
		DoorsSchemaOperation newSchema = new DoorsSchemaOperation(null, schemaUri("DefaultDOORSSchema.xsd"));
		assertEquals(Arrays.asList("Absolute Number=Absolute_Number", "Object Heading=Object_Heading", "Object Text=Object_Text"),
				names(newSchema.getObjectAttributes()));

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

		DoorsSchemaOperation edit = new DoorsSchemaOperation(xsd.getPath(), schemaUri("EmptyDOORSSchema.xsd"));
		assertEquals(Arrays.asList("Absolute Number=Absolute_Number", "Object Heading=Object_Heading", "Object Text=Object_Text",
				"Priority=Priority"), names(edit.getObjectAttributes()));
		assertEquals(Arrays.asList("Description=Description"), names(edit.getModuleAttributes()));
		assertEquals(1, edit.getViews().size());
		assertEquals("Standard View", edit.getViews().get(0).getName());
		assertEquals("Standard_View_Status", edit.getViews().get(0).getColumns().get(0).getColumnElevationName());
		assertEquals(1, edit.getViews().get(0).getColumns().size());

		TemplateDocumentBuilder builder = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template template = builder.create();
		builder.addSchema(template, "reqs_schema", "DOORS", xsd.getPath());
		assertTrue(builder.addDataSource(template, "reqs", "reqs_schema") != null);
	}
}
