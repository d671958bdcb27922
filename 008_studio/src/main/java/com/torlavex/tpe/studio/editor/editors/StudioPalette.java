/*
 * Builds the palette for the studio's GEF graphical editor. The palette root's constructor creates
 * five labelled groups. It fills them with a selection tool, a marquee tool and twenty-five
 * creation entries, then makes the selection tool the default. Each creation entry pairs a model
 * class with an AltairModelFactory built for that same class, a label and tooltip from
 * StudioMessageBundle, and a small and a 32-pixel icon from Activator. Every lookup runs once,
 * inside the constructor, so the palette keeps the strings and descriptors it got at that moment,
 * and the order of the add calls sets the order the user sees.
 */
package com.torlavex.tpe.studio.editor.editors;

import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.AltairModelFactory;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairFieldModel;
import com.torlavex.tpe.studio.repository.model.AltairFigureCaptionModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.repository.model.AltairListItemModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairPageBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairPageNumberModel;
import com.torlavex.tpe.studio.repository.model.AltairParagraphModel;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairSectionBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairStyledTextModel;
import com.torlavex.tpe.studio.repository.model.AltairTOCModel;
import com.torlavex.tpe.studio.repository.model.AltairTOFModel;
import com.torlavex.tpe.studio.repository.model.AltairTOTModel;
import com.torlavex.tpe.studio.repository.model.AltairTableCaptionModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;

/**
 * As a PaletteRoot this is the top container GEF shows in the editor's palette; all of its content
 * is set up in the constructor, and this class adds or removes nothing afterwards.
 */
public class StudioPalette extends PaletteRoot {

	/**
	 * Takes no arguments and needs StudioMessageBundle and Activator to work when it runs, because
	 * every label, tooltip and icon is fetched here rather than when first shown.
	 */
	public StudioPalette() {
		//--------------
		// Tools Group
		//--------------
		PaletteGroup manipGroup = new PaletteGroup(
				StudioMessageBundle.getInstance().getMessage("palette.object_manipulation"));

		// The tools group is added to the root first, so it sits at the top, above the four
		// creation groups.
		add(manipGroup);

		//add selection and marquee tools
		SelectionToolEntry selectionToolEntry = new SelectionToolEntry();
		// The selection entry is kept in a local variable because it is passed to setDefaultEntry
		// at the end of the constructor; the marquee entry needs no such reference.
		manipGroup.add(selectionToolEntry);
		// A MarqueeToolEntry built with no arguments uses GEF's default marquee behaviour,
		// dragging a rectangle to select parts.
		manipGroup.add(new MarqueeToolEntry());
		
		
		// The creation groups follow in the order base, containers, other, fields; each is
		// attached to the root before it is filled, which is fine here because all filling
		// finishes before the constructor returns.
		PaletteGroup baseGroup = new PaletteGroup(
				StudioMessageBundle.getInstance().getMessage("palette.create_template_elements"));
		// this.add here and the bare add used for the tools group call the same PaletteRoot
		// method.
		this.add(baseGroup);
		
		PaletteGroup containerGroup = new PaletteGroup(
				StudioMessageBundle.getInstance().getMessage("palette.containers"));
		// containerGroup ends up holding three entries: row, cell and list item.
		this.add(containerGroup);
		
		PaletteGroup otherGroup = new PaletteGroup(
				StudioMessageBundle.getInstance().getMessage("palette.other"));
		// otherGroup takes seven entries, from footnote through section break.
		this.add(otherGroup);
		
		PaletteGroup fieldGroup = new PaletteGroup(
				StudioMessageBundle.getInstance().getMessage("palette.fields"));
		// fieldGroup is attached last, so it is shown at the bottom, and it holds eight entries,
		// from the AltairTOCModel entry to the include file entry.
		this.add(fieldGroup);	

		// The six arguments of each CombinedTemplateCreationEntry are, in order: label, tooltip
		// text, the template object used as drag-and-drop data (here the model class itself), the
		// factory the creation tool asks for new objects, the small icon and the large icon. To
		// add an element type, repeat this block with its own class, message keys and icon paths,
		// passing the same class as the template and to the factory.
		baseGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.text.name"),
				StudioMessageBundle.getInstance().getMessage("palette.text.tooltip"),
				AltairTextModel.class,
				new AltairModelFactory(AltairTextModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_text.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_text32.gif")));
		
		// Uses the same icon paths as the plain text entry above, so in the palette only the label
		// tells the two text entries apart.
		baseGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.styled_text.name"),
				StudioMessageBundle.getInstance().getMessage("palette.styled_text.tooltip"),
				AltairStyledTextModel.class,
				new AltairModelFactory(AltairStyledTextModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_text.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_text32.gif")));
		
		// Like the other entries, the label key follows the pattern model.<kind>.name and the
		// tooltip key follows palette.<kind>.tooltip, so both keys must exist in the bundle for
		// the same stem.
		baseGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.paragraph.name"),
				StudioMessageBundle.getInstance().getMessage("palette.paragraph.tooltip"),
				AltairParagraphModel.class,
				new AltairModelFactory(AltairParagraphModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_paragraph.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_paragraph32.gif")));
		
		// Icon paths follow /icons/pal/tool_<kind>.gif, with a 32 suffix before .gif for the large
		// variant.
		baseGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.image.name"),
				StudioMessageBundle.getInstance().getMessage("palette.image.tooltip"),
				AltairImageModel.class,
				new AltairModelFactory(AltairImageModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_image.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_image32.gif")));
		
		// The container entry belongs to baseGroup; containerGroup holds the row, cell and list
		// item entries instead.
		baseGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.container.name"),
				StudioMessageBundle.getInstance().getMessage("palette.container.tooltip"),
				AltairContainerModel.class,
				new AltairModelFactory(AltairContainerModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_container.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_container32.gif")));
		
		// The list item entry is a separate entry further down, in containerGroup.
		baseGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.list.name"),
				StudioMessageBundle.getInstance().getMessage("palette.list.tooltip"),
				AltairListModel.class,
				new AltairModelFactory(AltairListModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_list.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_list32.gif")));
		
		// The row and cell entries are separate entries in containerGroup.
		baseGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.table.name"),
				StudioMessageBundle.getInstance().getMessage("palette.table.tooltip"),
				AltairTableModel.class,
				new AltairModelFactory(AltairTableModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_table.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_table32.gif")));
		
		// First of containerGroup's three entries, so it is shown at the top of that group.
		containerGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.row.name"),
				StudioMessageBundle.getInstance().getMessage("palette.row.tooltip"),
				AltairRowModel.class,
				new AltairModelFactory(AltairRowModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_row.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_row32.gif")));
		
		// Cell entry, listed between the row and list item entries.
		containerGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.cell.name"),
				StudioMessageBundle.getInstance().getMessage("palette.cell.tooltip"),
				AltairCellModel.class,
				new AltairModelFactory(AltairCellModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_cell.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_cell32.gif")));
		
		// The message keys use the stem list_detail, while the class and icon names use listitem,
		// so a search by either name finds only part of this entry.
		containerGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.list_detail.name"),
				StudioMessageBundle.getInstance().getMessage("palette.list_detail.tooltip"),
				AltairListItemModel.class,
				new AltairModelFactory(AltairListItemModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_listitem.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_listitem32.gif")));
				
		// Footnote is the first entry of otherGroup.
		otherGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.footnote.name"),
				StudioMessageBundle.getInstance().getMessage("palette.footnote.tooltip"),
				AltairFootnoteModel.class,
				new AltairModelFactory(AltairFootnoteModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_footnote.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_footnote32.gif")));
		
		// Region entry, second in otherGroup.
		otherGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.region.name"),
				StudioMessageBundle.getInstance().getMessage("palette.region.tooltip"),
				AltairRegionModel.class,
				new AltairModelFactory(AltairRegionModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_region.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_region32.gif")));
		
		// Bookmark entry; its keys, class and icon all share the bookmark stem.
		otherGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.bookmark.name"),
				StudioMessageBundle.getInstance().getMessage("palette.bookmark.tooltip"),
				AltairBookmarkModel.class,
				new AltairModelFactory(AltairBookmarkModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_bookmark.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_bookmark32.gif")));
		
		// Comment entry, placed between bookmark and hyperlink.
		otherGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.comment.name"),
				StudioMessageBundle.getInstance().getMessage("palette.comment.tooltip"),
				AltairCommentModel.class,
				new AltairModelFactory(AltairCommentModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_comment.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_comment32.gif")));
		
		// Hyperlink entry, fifth in otherGroup.
		otherGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.hyperlink.name"),
				StudioMessageBundle.getInstance().getMessage("palette.hyperlink.tooltip"),
				AltairHyperlinkModel.class,
				new AltairModelFactory(AltairHyperlinkModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_hyperlink.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_hyperlink32.gif")));
		
		// Keys use page_break with an underscore, while the icon files use pagebreak without one.
		otherGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.page_break.name"),
				StudioMessageBundle.getInstance().getMessage("palette.page_break.tooltip"),
				AltairPageBreakModel.class,
				new AltairModelFactory(AltairPageBreakModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_pagebreak.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_pagebreak32.gif")));
		
		// Section break is the last entry of otherGroup; as with page break, the keys use an
		// underscore and the icon names do not.
		otherGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.section_break.name"),
				StudioMessageBundle.getInstance().getMessage("palette.section_break.tooltip"),
				AltairSectionBreakModel.class,
				new AltairModelFactory(AltairSectionBreakModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_sectionbreak.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_sectionbreak32.gif")));
		
		// First entry of fieldGroup; its keys use the stem table_of_contents, while its icon files
		// use toc.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.table_of_contents.name"),
				StudioMessageBundle.getInstance().getMessage("palette.table_of_contents.tooltip"),
				AltairTOCModel.class,
				new AltairModelFactory(AltairTOCModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_toc.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_toc32.gif")));
		
		// Keys use table_of_tables and icons use tot; the model class is AltairTOTModel.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.table_of_tables.name"),
				StudioMessageBundle.getInstance().getMessage("palette.table_of_tables.tooltip"),
				AltairTOTModel.class,
				new AltairModelFactory(AltairTOTModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_tot.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_tot32.gif")));
		
		// Keys use table_of_figures and icons use tof; the model class is AltairTOFModel.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.table_of_figures.name"),
				StudioMessageBundle.getInstance().getMessage("palette.table_of_figures.tooltip"),
				AltairTOFModel.class,
				new AltairModelFactory(AltairTOFModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_tof.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_tof32.gif")));
		
		// The generic field entry comes after the three AltairTO*Model entries.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.field.name"),
				StudioMessageBundle.getInstance().getMessage("palette.field.tooltip"),
				AltairFieldModel.class,
				new AltairModelFactory(AltairFieldModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_field.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_field32.gif")));
		
		// Page number entry; keys use page_number and icons use pagenumber.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.page_number.name"),
				StudioMessageBundle.getInstance().getMessage("palette.page_number.tooltip"),
				AltairPageNumberModel.class,
				new AltairModelFactory(AltairPageNumberModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_pagenumber.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_pagenumber32.gif")));
		
		// Table caption entry; its keys and icons follow the same underscore and no-underscore
		// split.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.table_caption.name"),
				StudioMessageBundle.getInstance().getMessage("palette.table_caption.tooltip"),
				AltairTableCaptionModel.class,
				new AltairModelFactory(AltairTableCaptionModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_tablecaption.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_tablecaption32.gif")));
		
		// Figure caption entry, directly after the table caption entry.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.figure_caption.name"),
				StudioMessageBundle.getInstance().getMessage("palette.figure_caption.tooltip"),
				AltairFigureCaptionModel.class,
				new AltairModelFactory(AltairFigureCaptionModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_figurecaption.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_figurecaption32.gif")));
		
		// Include file is the last entry added, so it sits at the bottom of fieldGroup and of the
		// whole palette. After it, the selection tool is made the default entry, the tool that is
		// active when the palette starts.
		fieldGroup.add(new CombinedTemplateCreationEntry(
				StudioMessageBundle.getInstance().getMessage("model.include_file.name"),
				StudioMessageBundle.getInstance().getMessage("palette.include_file.tooltip"),
				AltairIncludeFileModel.class,
				new AltairModelFactory(AltairIncludeFileModel.class), 
				Activator.getImageDescriptor("/icons/pal/tool_includefile.gif"), 
				Activator.getImageDescriptor("/icons/pal/tool_includefile32.gif")));
		
		// Set selection tool to be the default
		setDefaultEntry(selectionToolEntry);
	}

}
