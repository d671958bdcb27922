package com.torlavex.tpe.engine.output;

import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.IControl;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;
import com.torlavex.tpe.engine.evaluator.IEvaluator;
import com.torlavex.tpe.engine.output.driver.DriverProxy;
import com.torlavex.tpe.engine.output.executor.OutputExecutor;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;

/**
 * Queues output commands for an output executor thread and controls its lifecycle
 */
public class OutputController implements IControl
{
    /**
     * outputSession and driverProxy stay null until initializeOutput runs, and outputExecutor
     * stays null until beginOutput runs.
     */
    private OutputSession outputSession = null;
    private OutputExecutor outputExecutor = null;
    private DriverProxy driverProxy = null;
    private boolean success = true;

    /**
     * Commands are accepted only while the executor thread is alive. Before beginOutput, or once
     * that thread has ended, this throws a TRSException.
     */
    private void checkOutputState() throws TRSException
    {
        if (outputExecutor != null && outputExecutor.isAlive())
        {
            return;
        }

        throw new TRSException(Messages.getInstance().getMessage("output.error.invalidOutputState"));
    }

    /**
     * Return success of output process
     */
    public boolean isSuccess()
    {
        return success;
    }

    /**
     * Begin a command
     * @param tag
     * @param format
     * @param context
     * @throws TRSException
     */
    public void begin(String tag, FormatInfo format, EvaluationContext context) throws TRSException
    {
        // The guard runs before the command is built, so nothing is queued once the executor
        // thread has stopped.
        checkOutputState();

        OutputCommand command = new OutputCommand();
        command.setType("begin");
        command.setFormat(format);
        command.setTag(tag);
        command.setContext(context);

        // The executor thread consumes this queue, so returning from here does not mean the
        // command has been written yet.
        outputSession.getOutputQueue().push(command);
    }

    /**
     * End a command
     * @param tag
     * @param format
     * @param context
     * @throws TRSException
     */
    public void end(String tag, FormatInfo format, EvaluationContext context) throws TRSException
    {
        checkOutputState();

        OutputCommand command = new OutputCommand();
        command.setType("end");
        command.setTag(tag);
        command.setFormat(format);
        command.setContext(context);

        outputSession.getOutputQueue().push(command);
    }

    /**
     * Driver put a static content
     * @param tag
     * @param content
     * @param context
     * @param format
     * @throws TRSException
     */
    public void putContent(String tag, 
                           IExpression content,
                           FormatInfo format,
                           EvaluationContext context) throws TRSException
    {
        checkOutputState();

        OutputCommand command = new OutputCommand();
        command.setType("putContent");
        command.setTag(tag);
        command.setFormat(format);
        command.setContent(content);
        command.setContext(context);

        outputSession.getOutputQueue().push(command);
    }

    /**
     * Initialize all the drivers that are supposed to be used in this run
     * @param spec
     */
    public void initializeOutput(AltairDocumentSpecification spec) throws TRSException
    {
        // Reset so that a failure from an earlier run on this controller does not carry into this
        // run.
        success = true;
        outputSession = new OutputSession();
        outputSession.createSession(spec);

        driverProxy = new DriverProxy();
        // The session must exist first, because the proxy takes its drivers from the session's
        // driver manager.
        driverProxy.setDrivers(outputSession.getDriverManager().getDrivers());
        driverProxy.initializeSession(outputSession);
    }

    /**
     * Finalize the output
     */
    public void finalizeOutput()
    {
        // This needs initializeOutput to have run first; otherwise both fields are null.
        driverProxy.finalizeSession();
        outputSession.clear();
    }

    /**
     * Begin the output
     * @param template
     * @param evaluator
     */
    public void beginOutput(Template template, IEvaluator evaluator)
    {
        // Set the evaluator before building the executor, because the executor is handed this
        // session.
        outputSession.setEvaluator(evaluator);
        outputExecutor = new OutputExecutor(outputSession, driverProxy);
        // beginOutput runs on the calling thread, before the executor thread starts.
        outputExecutor.beginOutput(template);

        //Now start output
        outputExecutor.start();
    }

    /**
     * Complete the output process and record whether the output generation succeeded
     */
    public void endOutput()
    {
        // Waits one second on every call, including calls through stop(). An interrupt during the
        // wait is rethrown unchecked.
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            throw new OutputException(e);
        }
        if (outputExecutor != null)
        {
            // join blocks until the executor thread has ended, so endOutput and isSuccess only
            // read its final state.
            outputExecutor.finish();
            try
            {
                outputExecutor.join();
            }
            catch (InterruptedException e)
            {
                throw new OutputException(e);
            }
            outputExecutor.endOutput();
            // A failed template keeps the run failed, whatever later templates do.
            success = success && outputExecutor.isSuccess();
            // Ended once: a later stop() (abort paths) must not end the document again.
            outputExecutor = null;
        }
        else
        {
            // No executor means beginOutput never ran, or its output was already ended by an
            // earlier call (stop after an abort), so the run counts as failed.
            success = false;
        }
    }

    /* (non-Javadoc)
     * @see com.torlavex.tpe.engine.IControl#pause()
     */
    public void pause()
    {
        // Requires beginOutput to have run; resume has the same precondition.
        outputExecutor.pauseOutput();
    }

    /* (non-Javadoc)
     * @see com.torlavex.tpe.engine.IControl#stop()
     */
    public void stop()
    {
        // Blocks like endOutput until the executor thread ends, and records success the same way.
        endOutput();
    }

    /* (non-Javadoc)
     * @see com.torlavex.tpe.engine.IControl#resume()
     */
    public void resume()
    {
        outputExecutor.resumeOutput();
    }

    public OutputSession getOutputSession() {
    	return outputSession;
    }
}
