package com.torlavex.tpe.launcher;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.launcher.app.MRU;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.DocumentSpecificationBuilder;

import java.io.File;
import java.util.Observable;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.operations.AbstractOperation;

/**
 * Single holder of the launcher's document specification, its path and state, the engine, the undo
 * and redo stacks and the run settings. Observers get an AltairRepositoryNotification on every
 * change.
 */
public class AltairRepository extends Observable {

	/**
	 * stateChanged: another document (or none) is now current. docChanged: the document's structure
	 * changed. propertyChanged: a property value changed.
	 */
	public enum AltairRepositoryNotification {
		stateChanged, docChanged, propertyChanged
	}

	/**
	 * Who started the launcher: the user, or DOORS through the command line.
	 */
	public enum AltairLauncherSource {
		launcher, doors
	}

	private static AltairRepository instance = null;

	private final TRSEngine engine = new TRSEngine();

	private AltairDocumentSpecification docSpec = null;

	private String reportPath = null;

	private boolean dirty = false;

	private boolean running = false;

	private boolean integratedRunMode = false;

	private boolean showResults = true;

	private AltairLauncherSource launcherSource = AltairLauncherSource.launcher;

	private String resultsPagePath = null;

	private String remoteResultPage = null;

	private final Stack<AbstractOperation> undoStack = new Stack<AbstractOperation>();

	private final Stack<AbstractOperation> redoStack = new Stack<AbstractOperation>();

	public static AltairRepository getInstance() {
		if (instance == null) {
			instance = new AltairRepository();
		}
		return instance;
	}

	/**
	 * The engine reads the configuration <AltairHome>/tpeconfig.xml.
	 */
	private AltairRepository() {
		try {
			engine.setConfigPath(new File(FileUtils.getAltairHome(), "tpeconfig.xml").toURI().toString());
		} catch (TRSException e) {
			Logger.getLogger(getClass()).info(msg("repository.error_config") + e.getMessage());
			Logger.getLogger(getClass()).debug(e);
		}
	}

	private static String msg(String key) {
		return TRSMessageBundle.getInstance().getMessage(key);
	}

	private void notify(AltairRepositoryNotification cause) {
		setChanged();
		notifyObservers(cause);
	}

	public TRSEngine getEngine() {
		return engine;
	}

	public AltairDocumentSpecification getDocumentSpecification() {
		return docSpec;
	}

	/**
	 * Makes the given specification the current, unsaved one.
	 */
	public void setDocumentSpecification(AltairDocumentSpecification docSpec) {
		this.docSpec = docSpec;
		reportPath = null;
		dirty = false;
		notify(AltairRepositoryNotification.stateChanged);
	}

	/**
	 * Makes a new specification from the configuration (default outputs and metadata) the current
	 * one. On failure the current one is kept.
	 */
	public void createDocumentSpecification() {
		try {
			setDocumentSpecification(engine.newDocumentSpecification());
		} catch (TRSException e) {
			Logger.getLogger(getClass()).info(msg("repository.error_new_document_specification") + e.getMessage());
			Logger.getLogger(getClass()).debug(e);
		}
	}

	/**
	 * Loads the specification at the file URI and makes it current; it then heads the recent-files
	 * list, or leaves it when it cannot be loaded.
	 */
	public void loadReport(String uri) throws TRSException {
		AltairDocumentSpecification loaded;
		try {
			loaded = engine.loadDocumentSpecification(uri);
		} catch (TRSException e) {
			MRU.getInstance().remove(uri);
			throw e;
		}
		docSpec = loaded;
		reportPath = uri;
		dirty = false;
		MRU.getInstance().setUsed(uri);
		notify(AltairRepositoryNotification.stateChanged);
	}

	/**
	 * Writes the current specification to the file URI, which then heads the recent-files list.
	 * Failures are logged.
	 */
	public void saveReport(String uri) {
		try {
			engine.saveDocumentSpecification(docSpec, uri);
			dirty = false;
			MRU.getInstance().addFile(uri);
		} catch (TRSException e) {
			Logger.getLogger(getClass()).info(msg("repository.error_save_report") + e.getMessage());
			Logger.getLogger(getClass()).debug(e);
		}
	}

	public void closeReport() {
		docSpec = null;
		reportPath = null;
		dirty = false;
		notify(AltairRepositoryNotification.stateChanged);
	}

	public boolean isLoaded() {
		return docSpec != null;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void setReportPath(String uri) {
		reportPath = uri;
	}

	/**
	 * False while the specification has no file to be saved to (Save As is needed).
	 */
	public boolean canSave() {
		return reportPath != null && reportPath.length() > 0;
	}

	public Stack<AbstractOperation> getUndoStack() {
		return undoStack;
	}

	public Stack<AbstractOperation> getRedoStack() {
		return redoStack;
	}

	public void notifyDocChanged() {
		dirty = true;
		notify(AltairRepositoryNotification.docChanged);
	}

	public void notifyPropertyChangeValue() {
		dirty = true;
		notify(AltairRepositoryNotification.propertyChanged);
	}

	/**
	 * Reads a template archive as a template entry of the current configuration, or returns null
	 * (logged) when it cannot be read.
	 */
	public AltairTemplate loadTemplate(String path) {
		try {
			return new DocumentSpecificationBuilder().loadTemplate(engine.getConfigPath(), path);
		} catch (TRSException e) {
			Logger.getLogger(getClass()).info(msg("repository.error_load_template") + e.getMessage());
			Logger.getLogger(getClass()).debug(e);
			return null;
		}
	}

	/**
	 * Puts the template at newPath in the place of the given one, keeping the data sources and
	 * variables the two share.
	 */
	public void replaceTemplate(AltairTemplate template, String newPath) {
		try {
			new DocumentSpecificationBuilder().replaceTemplate(docSpec, template.getProperty("path").getValue().getRawValue(),
					newPath, engine.getConfigPath());
			notifyDocChanged();
		} catch (TRSException e) {
			Logger.getLogger(getClass()).info(msg("repository.error_load_template") + e.getMessage());
			Logger.getLogger(getClass()).debug(e);
		}
	}

	public void synchDocumentSpecification() {
		engine.synchDocumentSpecification(docSpec);
	}

	/**
	 * Runs the current specification on the local engine (previewQueryLimit 0 for a full run) and
	 * returns its final status when the run has ended. isRunning() is true meanwhile.
	 */
	public TRSEngine.EngineStatus runReport(int previewQueryLimit) throws TRSException, InterruptedException {
		running = true;
		try {
			engine.runDocumentSpecification(docSpec, false, previewQueryLimit).join();
			return engine.getStatus();
		} finally {
			running = false;
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * True when the launcher runs inside the studio.
	 */
	public boolean isIntegratedRunMode() {
		return integratedRunMode;
	}

	public void setRunMode(boolean integrated) {
		integratedRunMode = integrated;
	}

	public AltairLauncherSource getLauncherSource() {
		return launcherSource;
	}

	public void setLauncherSource(AltairLauncherSource source) {
		launcherSource = source;
	}

	public String getResultsPagePath() {
		return resultsPagePath;
	}

	public void setResultsPagePath(String path) {
		resultsPagePath = path;
	}

	/**
	 * Download page of the last remote run's results.
	 */
	public String getRemoteResultPage() {
		return remoteResultPage;
	}

	public void setRemoteResultPage(String url) {
		remoteResultPage = url;
	}

	public boolean isShowResults() {
		return showResults;
	}

	public void setShowResults(boolean show) {
		showResults = show;
	}
}
