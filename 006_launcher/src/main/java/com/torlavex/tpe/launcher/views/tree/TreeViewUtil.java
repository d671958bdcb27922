/*
 * Builds the node tree shown for a document specification and then sets every node's highlight
 * flag from the finished tree. buildTree walks the runtime: an optional metadata node, a templates
 * group with per-template data-source and variable groups, and an outputs group, all captioned
 * from the message bundle. highlightTree then visits the tree depth-first so each parent is
 * evaluated after all of its children.
 */
package com.torlavex.tpe.launcher.views.tree;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.views.tree.node.DataSourceRootTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.DataSourceTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.DocumentSpecTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.MetadataTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.OutputRootTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.OutputTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.TemplateRootTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.TemplateTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.TreeNode;
import com.torlavex.tpe.launcher.views.tree.node.VariableRootTreeNode;
import com.torlavex.tpe.launcher.views.tree.node.VariableTreeNode;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairRuntime;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.AltairVariable;

/**
 * Builds the document specification tree: the document node holds the metadata, the templates (each
 * with its data sources and variables) and the outputs.
 */
public class TreeViewUtil {

	/**
	 * Every caption key is prefixed, so msg("metadata") reads "tree.metadata".
	 */
	private static String msg(String key) {
		return TRSMessageBundle.getInstance().getMessage("tree." + key);
	}

	/**
	 * Builds the tree of docspec under parent (which may be null) and returns its root.
	 */
	public static TreeNode buildTree(TreeNode parent, AltairDocumentSpecification docspec) {
		AltairRuntime runtime = docspec.getRuntime();
		TreeNode root = new DocumentSpecTreeNode(msg("document_specification"), docspec);
		// Attaching the root first makes addChild set its parent link; with a null parent the root
		// has none.
		if (parent != null) {
			parent.addChild(root);
		}
		// Without metadata the templates group becomes the root's first child, so callers that
		// index the children by position (metadata 0, templates 1, outputs 2) depend on this node
		// being present.
		if (runtime.getMetadata() != null) {
			root.addChild(new MetadataTreeNode(msg("metadata"), runtime.getMetadata()));
		}
		// The group nodes are added even when they have no children, so templates and outputs
		// always appear.
		TreeNode templates = new TemplateRootTreeNode(msg("templates"));
		root.addChild(templates);
		for (AltairTemplate template : runtime.getTemplates()) {
			TreeNode templateNode = new TemplateTreeNode(msg("template"), template);
			templates.addChild(templateNode);
			// Each template always gets both groups, data sources first (child 0) and variables
			// second (child 1).
			TreeNode dataSources = new DataSourceRootTreeNode(msg("data_sources"));
			templateNode.addChild(dataSources);
			for (AltairDataSource ds : template.getDataSources()) {
				dataSources.addChild(new DataSourceTreeNode(msg("data_source"), ds));
			}
			TreeNode variables = new VariableRootTreeNode(msg("variables"));
			templateNode.addChild(variables);
			for (AltairVariable var : template.getVariables()) {
				variables.addChild(new VariableTreeNode(msg("variable"), var));
			}
		}
		TreeNode outputs = new OutputRootTreeNode(msg("outputs"));
		root.addChild(outputs);
		for (AltairOutput output : runtime.getOutputs()) {
			outputs.addChild(new OutputTreeNode(msg("output"), output));
		}
		// Node constructors computed their flags before they had children.
		highlightTree(root);
		return root;
	}

	/**
	 * Recomputes the highlight of every node, children before their parent.
	 */
	public static void highlightTree(TreeNode root) {
		// The recursion goes as deep as the tree, four levels below the root for trees this class
		// builds (document, templates, template, group, leaf).
		for (TreeNode child : root.getChildren()) {
			highlightTree(child);
		}
		root.setHighlight();
	}
}
