/*
 * Runs as a consumer thread that takes output commands off the session's queue and draws each one
 * through the node renderer for its tag onto the output driver. Before drawing, the command's
 * format is evaluated in the command's context: features holding expression properties are rebuilt
 * with their computed values, and formats and features needing no evaluation are cached and reused
 * as they are. Commands typed begin or end open or close a node; any other command evaluates its
 * content into a value and renders it as a token. Other threads steer the loop with pauseOutput,
 * resumeOutput and finish through the shared flags and this object's monitor, and beginOutput and
 * endOutput bracket the driver's document around the commands.
 */
package com.torlavex.tpe.engine.output.executor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;
import com.torlavex.tpe.engine.output.OutputCommand;
import com.torlavex.tpe.engine.output.OutputException;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;
import com.torlavex.tpe.engine.output.render.node.INodeRenderer;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class OutputExecutor extends Thread
{
	/**
	 * Set by finish or by a failure; run returns once it is set and the queue is empty, or right
	 * after a pause ends.
	 */
	private volatile boolean finished = false;

	/**
	 * While set, run waits on this object's monitor before taking the next command, but it is only
	 * checked when a command is queued.
	 */
	private volatile boolean paused = false;

	private OutputSession session = null;

	private IOutputDriver driver = null;

	/**
	 * Rendered in place of content whose evaluation returns null.
	 */
	private Value emptyValue = null;

	/**
	 * Only formats found to need no evaluation are entered, mapped to true; formats with
	 * expressions are evaluated again on every call.
	 */
	private HashMap<FormatInfo, Boolean> registeredFormatInfo = new HashMap<FormatInfo, Boolean>();

	/**
	 * Caches for each feature whether it or any descendant holds an expression property, keeping
	 * false results as well as true ones.
	 */
	private HashMap<Feature, Boolean> registeredFeature = new HashMap<Feature, Boolean>();

	private int commandCount = 0;

	/**
	 * Cleared when a command fails; run sets it back to true when it starts.
	 */
	private boolean success = true;

	public OutputExecutor(OutputSession session, IOutputDriver driver)
	{
		this.session = session;
		this.driver = driver;

		emptyValue = new Value("", "");
	}

	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * Must come before the first executeCommand; also resets the counter that run's progress
	 * messages use.
	 */
	public void beginOutput(Template template)
	{
		commandCount = 0;
		driver.startDocument(template);
	}

	public void endOutput()
	{
		driver.endDocument();
	}

	/**
	 * A cached answer is returned at once; otherwise the result is true if this feature has a
	 * property typed expression or, checked depth first, any child does. Children after the first
	 * one that needs evaluation are not visited, so they stay uncached.
	 */
	private boolean needsEvaluation(Feature feature)
	{
		// check cache
		Boolean b = registeredFeature.get(feature);
		if (b != null)
		{
			return b.booleanValue();
		}
		else
		{
			// check expressions in this feature
			List<Property> propToEval = PropertyUtils.findPropertiesByType(feature, "expression");
			if (propToEval.size() > 0)
			{
				registeredFeature.put(feature, Boolean.TRUE);
				return true;
			}

			// check expressions in children
			for (Feature childFeature : feature.getFeatures())
			{
				if (needsEvaluation(childFeature))
				{
					registeredFeature.put(feature, Boolean.TRUE);
					return true;
				}
			}
			registeredFeature.put(feature, Boolean.FALSE);
			return false;
		}
	}

	/**
	 * Returns the same instance when nothing below needs evaluation; otherwise builds a new tree
	 * in which expression properties get the evaluator's value under the same name, while other
	 * properties and unchanged children are shared with the source.
	 */
	private Feature evaluateFeature(Feature feature, EvaluationContext context) throws TRSException
	{
		if (!needsEvaluation(feature))
		{
			return feature;
		}
		else
		{
			Feature evaluatedFeature = new Feature();
			evaluatedFeature.setTag(feature.getTag());

			for (Property property : feature.getProperties())
			{
				if (property.getType() != null && property.getType().equals("expression"))
				{
					IExpression expToEval = (IExpression) property.getValue().getContent();
					Property evaluatedProperty = new Property();
					evaluatedProperty.setName(property.getName());

					Value val = session.getEvaluator().evaluate(expToEval, context);
					evaluatedProperty.setValue(val);

					evaluatedFeature.addProperty(evaluatedProperty);
				}
				else
				{
					evaluatedFeature.addProperty(property);
				}
			}

			for (Feature childFeature : feature.getFeatures())
			{
				Feature evaluatedChildFeature = evaluateFeature(childFeature, context);
				evaluatedFeature.addFeature(evaluatedChildFeature);
			}

			return evaluatedFeature;
		}
	}

	/**
	 * A cached format, or one whose features all need no evaluation, is returned unchanged, and
	 * the latter is then cached; otherwise a new FormatInfo receives each feature passed through
	 * evaluateFeature.
	 */
	private FormatInfo evaluateFormatInfo(FormatInfo format, EvaluationContext context) throws TRSException
	{
		FormatInfo fi = null;

		Boolean isRegistered = registeredFormatInfo.get(format);
		if (isRegistered != null)
		{
			return format;
		}

		if (format == null)
		{
			return null;
		}

		boolean needEval = false;
		for (Feature feature : format.getFeatures())
		{
			needEval = needsEvaluation(feature);
			if (needEval)
			{
				break;
			}
		}

		if (!needEval)
		{
			registeredFormatInfo.put(format, Boolean.TRUE);
			fi = format;
		}
		else
		{
			fi = new FormatInfo();
			for (Feature feature : format.getFeatures())
			{
				Feature evaluatedFeature = evaluateFeature(feature, context);
				fi.addFeature(evaluatedFeature);
			}
		}

		return fi;
	}

	/**
	 * Only for data expression content whose data formatting property reads source does this
	 * return a copy with bold, italic, underline and strikethrough set to false, leaving the given
	 * format untouched; every other case returns the format as given.
	 */
	private FormatInfo prepareFormatInfo(FormatInfo format, IExpression content)
	{

		if (content == null)
		{
			return format;
		}

		if (!(content instanceof DataExpression))
		{
			return format;
		}

		Property prop = RendererUtils.getProperty(format, session.getMetadata(),
				"data formatting", "global");
		if (prop == null)
		{
			return format;
		}

		String formatting = prop.getValue().getRawValue();
		if (formatting == null)
		{
			return format;
		}

		if (formatting.equals("source"))
		{
			FormatInfo result = format.copyFormatInfo();

			Value valueFalse = new Value("", "false");

			PropertyUtils.setProperty(result, "bold", valueFalse);
			PropertyUtils.setProperty(result, "italic", valueFalse);
			PropertyUtils.setProperty(result, "underline", valueFalse);
			PropertyUtils.setProperty(result, "strikethrough", valueFalse);

			return result;
		}
		return format;
	}

	public void executeCommand(OutputCommand command) throws TRSException
	{
		String tag = command.getTag();

		// Set first so renderers and the evaluator working through the session see this command's
		// context.
		session.setContext(command.getContext());

		INodeRenderer nodeRenderer = session.getNodeRendererManager().getNodeRenderer(tag);
		// A tag with no renderer is logged and skipped; the command counts as done and success
		// stays true.
		if (nodeRenderer == null)
		{
			Logger.getLogger(this.getClass()).error(
					Messages.getInstance().getMessage("output.error.render_not_found", new String[] { tag }));
			return;
		}

		String type = command.getType();

		// Evaluated for every command type, so begin and end renderers also receive the evaluated
		// format.
		FormatInfo format = evaluateFormatInfo(command.getFormat(), command.getContext());
		if (type == "begin")
		{
			nodeRenderer.begin(tag, format, driver);
		}
		else if (type == "end")
		{
			nodeRenderer.end(tag, format, driver);
		}
		else
		{
			Value value = session.getEvaluator().evaluate(command.getContent(), command.getContext());

			// Applied after the value is computed and only on this content path, so begin and end
			// keep the plain evaluated format.
			format = prepareFormatInfo(format, command.getContent());

			if (value == null)
			{
				value = emptyValue;
			}

			RenderToken token = new RenderToken(value, format, session.getMetadata(), command.getContext()
					.getSourceContext());

			nodeRenderer.render(token, driver, session.getValueRendererManager());
		}
	}

	/**
	 * Clearing paused wakes a waiting run loop, which then returns at once; a running loop still
	 * drains the queue before returning.
	 */
	public synchronized void finish()
	{
		paused = false;
		finished = true; 
		notify();
	}

	/**
	 * Takes effect when run next finds a command queued; a command already executing completes.
	 */
	public synchronized void pauseOutput()
	{
		paused = true;
	}

	public synchronized void resumeOutput()
	{
		paused = false;
		notify();
	}

	@Override
	public void run()
	{
		success = true;

		// Keeps polling the queue; with it empty, only a set finished flag ends the loop.
		while (true)
		{
			if (!session.getOutputQueue().isEmpty())
			{
				if (paused)
				{
					Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("output.pause"));

					synchronized (this)
					{
						try
						{
							// Rechecks paused after each wakeup; finish and resumeOutput both
							// clear it before calling notify.
							while (paused)
							{
								wait();
							}
						}
						catch (InterruptedException e)
						{
							throw new OutputException(e);
						}
					}

					// Finishing during a pause ends the thread at once, leaving queued commands
					// unexecuted.
					if (finished)
					{
						Logger.getLogger(this.getClass()).info(
								Messages.getInstance().getMessage("output.finish"));
						return;
					}
					else
					{
						Logger.getLogger(this.getClass()).info(
								Messages.getInstance().getMessage("output.resume"));
					}
				}

				try
				{
					executeCommand(session.getOutputQueue().pop());

					// Commands still waiting, for the progress message.
					int count = session.getOutputQueue().size();

					// commandCount is tested before its increment, so the message appears after
					// the 1001st, 2001st and later commands, when it reads 1000, 2000 and so on.
					if (commandCount != 0 && commandCount % 1000 == 0)
					{
						String message = Messages.getInstance().getMessage("output.progress.command_count",
								new String[] { Integer.toString(commandCount), Integer.toString(count) });
						Logger.getLogger(this.getClass()).info(message);
					}
					commandCount++;
				}
				catch (TRSException e)
				{
					// A failure drops the remaining commands, so a producer blocked on a full queue
					// gets through and then finds this thread ended; isSuccess becomes false.
					success = false;
					Logger.getLogger(this.getClass()).error("Error in output. Aborting execution", e);
					finished = true;
					session.getOutputQueue().clear();
					return;
				}
				catch (RuntimeException e)
				{
					// OutputException and any other unchecked failure (e.g. in a renderer)
					success = false;
					Logger.getLogger(this.getClass()).error("Error in output. Aborting execution", e);
					finished = true;
					session.getOutputQueue().clear();
					return;
				}
			}
			else if (finished)
			{
				Logger.getLogger(this.getClass()).info(Messages.getInstance().getMessage("output.finish"));
				return;
			}
		}
	}
}
