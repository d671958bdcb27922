/*
 * Generates one document by walking a planned template tree and streaming each element to the
 * output controller. Call setOutputController and initializeSession before execute.
 * initializeSession builds the script evaluator, plans the session, configures data sources, token
 * limits and variables, and prepares the load session. execute then walks the top-level elements.
 * processElement recurses through children, pulling one entity per data record from the data
 * vehicle, gating each child on its condition, and reporting every element to the registered
 * consumers. pause, resume and stop work through shared volatile flags and this object's monitor,
 * and handleControlEvents checks them between elements.
 */
package com.torlavex.tpe.engine.core.executor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.model.VariableAssignment;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.AltairListener;
import com.torlavex.tpe.engine.IControl;
import com.torlavex.tpe.engine.core.EngineInterruptedException;
import com.torlavex.tpe.engine.core.executor.ext.ITemplateElementProcessor;
import com.torlavex.tpe.engine.core.plan.ExecutionPlanner;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;
import com.torlavex.tpe.engine.evaluator.SessionEvaluator;
import com.torlavex.tpe.engine.load.LoadController;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.vehicle.IDataVehicle;
import com.torlavex.tpe.engine.output.OutputController;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.AltairVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class TemplateExecutor implements IControl {

	/**
	 * Counts data records consumed across the whole run. execute resets it, and every 200th record
	 * triggers a progress message.
	 */
	private int counter = 0;

	@Override
	public synchronized void resume() {
		paused = false;
		notify();
	}

	@Override
	public synchronized void pause() {
		paused = true;
	}

	@Override
	public synchronized void stop() {
		if (dataVehicleInterface != null)
			dataVehicleInterface.abort();
		stopped = true;
		notify();
	}

	private AltairListener listener = null;

	public void registerListener(AltairListener listener) {
		this.listener = listener;
	}

	public void registerElementConsumer(ITemplateElementProcessor consumer) {
		elemConsumers.add(consumer);
	}

	/**
	 * Uses the listener from registerListener, not the one passed to initializeSession, which goes
	 * to the load session.
	 */
	private void notifyListener(String message) {
		listener.progress(message);
	}

	private ExecutionPlanner execPlanner = null;
	private ExecutionSession session = null;
	private IDataVehicle dataVehicleInterface = null;
	private LoadController loadController = null;
	private OutputController outputController = null;
	private LoadSession loadSession = null;
	private SessionEvaluator evaluator = null;

	private volatile boolean stopped = false;
	private volatile boolean paused = false;

	/**
	 * Holds the latest value of every assigned variable for the lifetime of this executor.
	 * processAssignments copies it into each context, so later elements see values assigned by
	 * earlier, unrelated elements.
	 */
	private HashMap<String, Value> assignments = new HashMap<String, Value>();

	/**
	 * Consumers are consulted in registration order, and each one can veto an element in
	 * processElement.
	 */
	private List<ITemplateElementProcessor> elemConsumers = new ArrayList<ITemplateElementProcessor>();

	/**
	 * Called between elements, it turns a pause or stop request into action. On pause it pauses
	 * the output and blocks until resume or stop. A stop, whether seen while paused or not, stops
	 * the output and throws EngineInterruptedException to unwind the whole recursion.
	 */
	private void handleControlEvents() throws TRSException, EngineInterruptedException {
		if (paused) {
			notifyListener(Messages.getInstance().getMessage("engine.core.paused"));
			outputController.pause();
			synchronized (TemplateExecutor.this) {
				try {
					// Looping rather than a single wait guards against spurious wakeups and lets
					// stop end the wait.
					while (paused && !stopped)
						wait();
				} catch (InterruptedException e) {

					// An interrupt only ends the wait and is logged; the flags below decide
					// whether to resume or abort.
					Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
					Logger.getLogger(getClass()).debug(e.getStackTrace());
				}
			}
			if (stopped) {
				notifyListener(Messages.getInstance().getMessage("engine.core.aborted"));
				outputController.stop();
				throw new EngineInterruptedException();
			} else {

				outputController.resume();
				notifyListener(Messages.getInstance().getMessage("engine.core.resumed"));
			}
		}

		if (stopped) {
			notifyListener(Messages.getInstance().getMessage("engine.core.aborted"));
			outputController.stop();
			throw new EngineInterruptedException();
		}
	}

	/**
	 * Runs the planned session over the top-level template elements and
	 * produces the output.
	 * 
	 * @throws EngineInterruptedException
	 * **/
	public void execute() throws TRSException, EngineInterruptedException {

		counter = 0;
		paused = false;
		stopped = false;

		// beginOutput precedes the loop, while endOutput runs only on normal completion. The
		// finally block still releases load resources after an interruption or error.
		outputController.beginOutput(session.getTemplate(), evaluator);

		try {
		Element prevElement = null;
		for (Element elem : session.getTemplate().getContent().getElements()) {

			// Each top-level element starts from a fresh context; only the shared assignment map
			// carries values over.
			EvaluationContext context = new EvaluationContext();

			processAssignments(elem, context);

			boolean openTag = true;

			if (elem.getCondition() != null) {
				IExpression condition = elem.getCondition();
				Value val = evaluator.evaluate(condition, context);
				// Only a result whose raw text is "false" in any letter case hides the element. A
				// null result or any other text, such as "0", leaves it open.
				if (val != null && val.getRawValue().equalsIgnoreCase("false"))
					openTag = false;
			}

			if (openTag) {
				processElement(elem, prevElement, null, 0, context);
				prevElement = elem;
			}
		}

		// end the output production
		outputController.endOutput();
		} finally {
			loadController.cleanUpResources();
		}

	}

	/**
	 * Renders one element at the given recursion level. Without a data link, it renders once in
	 * the given context. With one, it renders once per record, binding each record as the context
	 * entity. Either way, consumers get beginElement before and endElement after, and endElement
	 * receives whether anything was produced.
	 */
	private void processElement(Element elm, Element previousElement, Entity entity, int level,
			EvaluationContext context) throws TRSException, EngineInterruptedException {

		boolean accepted = true;
		for (ITemplateElementProcessor tpeconsumer : elemConsumers) {
			boolean value = tpeconsumer.beginElement(elm, level, context, false);
			// Every consumer is still called after one rejects. For example, answers false then
			// true give accepted false.
			accepted = value && accepted;
		}
		handleControlEvents();

		boolean processed = false;

		if (accepted) {

			FormatInfo fi = elm.getFormatInfo();

			if (elm.getData() != null) {

				// The planner maps each data link object to the token that the data vehicle uses
				// to iterate its records.
				String tokenId = (String) execPlanner.getDataLinkMap().get(elm.getData());
				int actualLevel = 0;

				// A recursive level of "0" marks a non-recursive element, so records are read at
				// level 0. Otherwise, the current recursion level selects the record set.
				if (!elm.getRecursiveLevel().equals("0"))
					actualLevel = level;

				int iteration = 0;
				Element childPrevElement = null;
				while (dataVehicleInterface.hasNext(tokenId, actualLevel, level)) {

					iteration++;

					counter++;

					if ((counter % 200) == 0) {
						notifyListener("Processed " + Integer.toString(counter) + " input elements.");
					}

					// Copying keeps this record's bindings and assignments out of the parent
					// context and out of the next iteration.
					EvaluationContext childContext = context.copyOf();

					Entity childEntity = dataVehicleInterface.getData(tokenId, actualLevel);
					Feature sourceContext = dataVehicleInterface.getContext(tokenId);

					childContext.setContext(elm.getData().getHandle(), childEntity);

					childContext.setSourceContext(sourceContext);

					// The first record is covered by the beginElement call at entry. Each further
					// record is reported as a repeat with the flag true and the parent context.
					if (iteration > 1) {
						for (ITemplateElementProcessor tpeconsumer : elemConsumers) {
							tpeconsumer.beginElement(elm, level, context, true);
						}
					}

					processAssignments(elm, childContext);

					outputController.begin(elm.getTag(), fi, childContext);

					if (elm.getContent() != null) {
						outputController.putContent(elm.getTag(), elm.getContent(), fi, childContext);
					}

					for (final Element childElement : elm.getElements()) {

						handleControlEvents();

						boolean openTag = true;

						if (childElement.getCondition() != null) {
							IExpression condition = childElement.getCondition();
							Value val = evaluator.evaluate(condition, childContext);
							if (val != null && val.getRawValue().equalsIgnoreCase("false"))
								openTag = false;
						}

						if (openTag) {
							// Children stay at the same level, but each gets its own copy of the
							// record context. childPrevElement persists across records.
							processElement(childElement, childPrevElement, childEntity, level, childContext.copyOf());
							childPrevElement = childElement;
						}

					}

					// The element re-enters itself one level deeper while level is below the
					// limit. With limit "2", levels 0, 1 and 2 are rendered, and level 2 stops. A
					// non-numeric limit makes parseInt throw NumberFormatException.
					if (!elm.getRecursiveLevel().equals("0")) {

						final String recursiveLevelLimit = elm.getRecursiveLevel();
						final int recursiveLimit = Integer.parseInt(recursiveLevelLimit);
						if (level < recursiveLimit) {
							processElement(elm, previousElement, childEntity, level + 1, childContext.copyOf());
						}
					}

					outputController.end(elm.getTag(), fi, childContext);

					// This closes the repeat opened above, so the first record gets its endElement
					// from the final call at the end of the method.
					if (iteration > 1) {
						for (ITemplateElementProcessor tpeconsumer : elemConsumers)
							tpeconsumer.endElement(elm, level, context, true, true);
					}

					// If hasNext is false at once, processed stays false and consumers are told
					// nothing was produced.
					processed = true;
				}
			} else {

				// Without a data link, assignments go into the context passed by the caller, which
				// is already a copy for child elements.
				processAssignments(elm, context);

				outputController.begin(elm.getTag(), fi, context);

				if (elm.getContent() != null) {
					outputController.putContent(elm.getTag(), elm.getContent(), fi, context);
				}

				Element childPrevElement = null;
				for (Element elem : elm.getElements()) {

					handleControlEvents();

					boolean openTag = true;

					if (elem.getCondition() != null) {
						IExpression condition = elem.getCondition();
						Value val = evaluator.evaluate(condition, context);
						if (val != null && val.getRawValue().equalsIgnoreCase("false"))
							openTag = false;
					}

					if (openTag) {
						processElement(elem, childPrevElement, entity, level, context.copyOf());
						childPrevElement = elem;
					}

				}

				outputController.end(elm.getTag(), fi, context);

				processed = true;
			}
		}

		// This runs even for a rejected element, so every beginElement gets a matching endElement
		// with processed false.
		handleControlEvents();
		for (ITemplateElementProcessor tpeconsumer : elemConsumers)
			tpeconsumer.endElement(elm, level, context, processed, false);
	}

	/**
	 * Merges the accumulated values into the context first, then evaluates this element's
	 * assignments in order, so one assignment can use an earlier one. A failing expression is
	 * logged and skipped, leaving any previously stored value for that variable in place.
	 */
	private void processAssignments(Element elem, EvaluationContext context) {

		context.copyAssignments(assignments);

		for (VariableAssignment varassignment : elem.getAssignments().getAssignments()) {
			try {
				final Value result = evaluator.evaluate(varassignment.getValue(), context, false);
				context.setAssignment(varassignment.getVariable(), result);
				assignments.put(varassignment.getVariable(), result);

			} catch (TRSException e) {
				Logger.getLogger(getClass()).info(Messages.getInstance().getMessage("engine.core.error") + e.getMessage());
				Logger.getLogger(getClass()).debug(e.getStackTrace());
			}
		}
	}

	/**
	 * Prepares a generation session and prepares a document for generation.
	 * 
	 * @param docspec
	 *            the document specification.
	 * @param template_spec
	 *            the template.
	 * @param template
	 *            the template DOM.
	 * @param listener
	 *            registered listener.
	 * @param previewQueryLimit
	 *            , limit preview datarecords if > 0.
	 * @param valueMgr
	 *            , the manager which renders values.
	 * @throws TRSException
	 */
	public void initializeSession(final AltairDocumentSpecification docspec, final AltairTemplate template_spec,
			final Template template, final AltairListener listener, final int previewQueryLimit,
			final ValueRendererManager valueMgr) throws TRSException {

		// Every expression in the session is evaluated by this JavaScript engine.
		evaluator = SessionEvaluator.createEngine("JavaScript"); // hardcoded
																 // script engine
		evaluator.setValueRendererManager(valueMgr);

		// Exposes the document runtime metadata as properties that expressions can read.
		final Feature docproperties = docspec.getRuntime().getMetadata().makeFeature("");
		evaluator.setDocumentProperties(docproperties.getProperties());

		execPlanner = new ExecutionPlanner();

		session = execPlanner.planSession(template);

		for (DataSource ds : session.getDataSources()) {
			// When the runtime carries this property, it is attached to every data source as an
			// "Export Ole" feature.
			Property propOLE = docspec.getRuntime().getMetadata().getProperty("OLEs as static images");
			if (propOLE != null) {
				final Feature oleFeat = new Feature(null, "Export Ole");
				oleFeat.addProperty(propOLE);
				ds.addFeature(oleFeat);
			}
		}

		for (DataSource ds : session.getDataSources())
			prepareDataSource(ds, template_spec);

		for (ExecutionToken token : session.getExecutionTokens()) {
			prepareTokenForPreview(token, previewQueryLimit);
		}

		resolveUserVariables(template_spec);

		loadSession = new LoadSession();
		loadSession.setListener(listener);

		dataVehicleInterface = loadSession.getDataVehicleManager();

		// we get the load controller...
		loadController = LoadController.getInstance();

		// validate the data sources if the template asks for it
		Property validateProp = template_spec.getProperty("validator");
		// Validation runs only when the property's raw text parses as true, which Boolean.valueOf
		// accepts in any letter case. An absent property or other text skips it.
		Boolean valDS = false;
		if (validateProp != null && validateProp.getValue() != null)
			valDS = Boolean.valueOf(validateProp.getValue().getRawValue());

		if (valDS) {

			notifyListener(Messages.getInstance().getMessage("engine.core.validatingDataSources"));

			loadController.validateDataSources(docspec.getConfig(), template_spec, session);

		}

		// This follows resolveUserVariables so the evaluator receives the resolved values.
		evaluator.setVariables(session.getTemplate().getVariables());

		loadController.prepareConfiguration(docspec.getConfig(), template_spec, session, loadSession);

	}

	/**
	 * Matches template-spec data sources to the session data source by "name" against its id. A
	 * match that has a URI property sets the URI and attaches the spec's Configuration feature. A
	 * match without a URI changes nothing.
	 */
	private void prepareDataSource(final DataSource ds, final AltairTemplate templateSpec) {

		for (final AltairDataSource source : templateSpec.getDataSources()) {

			final Property name = source.getProperty("name");

			String dsName = null;
			if (name != null && name.getValue() != null) {
				dsName = name.getValue().getRawValue();
			}

			if (dsName != null && dsName.equals(ds.getDataSourceID())) {

				final Property sourceUri = source.getProperty("URI");
				if (sourceUri != null) {
					final String inputUri = sourceUri.getValue().getRawValue();
					ds.setURI(inputUri);

					final Feature config = source.makeFeature("Configuration");
					ds.addFeature(config);
				}
			}
		}
	}

	/**
	 * Applies the preview limit to a token and all nested tokens. A token with 0 elements takes
	 * the limit. Otherwise, a non-zero limit lowers it, so 500 with limit 100 gives 100, 50 stays
	 * 50, and a limit of 0 leaves every non-zero count unchanged.
	 */
	private void prepareTokenForPreview(ExecutionToken execT, final int limit) {
		if (execT.getNrElements() == 0)
			execT.setNrElements(limit);
		else if (limit != 0) {
			// limit to minimum between token's limit and query limit set for
			// preview window
			if (limit < execT.getNrElements())
				execT.setNrElements(limit);
		}
		for (ExecutionToken tok : execT.getExecutionTokens())
			prepareTokenForPreview(tok, limit);
	}

	/**
	 * Resolves the session variables from the values given in the template
	 * specification, falling back to their default values.
	 */

	private void resolveUserVariables(AltairTemplate template) {

		// copy values provided in the template specification...
		for (TemplateVariable session_variable : session.getTemplate().getVariables()) {

			// A spec variable with the same name and a non-empty value sets the session variable.
			// If the value is empty, the default is used when present. Variables without a named
			// match keep their current value.
			for (AltairVariable spec_variable : template.getVariables()) {

				final Property name = spec_variable.getProperty("name");
				if (name != null && name.getValue() != null) {

					if (!name.getValue().getRawValue().equals(session_variable.getName()))
						continue;

					final Property value = spec_variable.getProperty("value");
					if (value != null && value.getValue() != null && !value.getValue().getContent().equals("")) {

						session_variable.setValue(value.getValue());

					} else if (session_variable.getDefaultValue() != null) {

						session_variable.setValue(session_variable.getDefaultValue());

					}
				}
			}
		}
	}

	public int getCounter() {
		return counter;
	}

	/**
	 * Safe to call before setOutputController; it does nothing when no output controller is set.
	 */
	public void endSession() {

		if (outputController != null)
			outputController.stop();

	}

	/**
	 * execute and handleControlEvents use this controller, so it must be set before execute.
	 */
	public void setOutputController(OutputController outputController) {
		this.outputController = outputController;
	}

}
