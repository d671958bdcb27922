/*
 * Wraps a bounded blocking queue of output commands passed from a producer to the OutputExecutor
 * thread: push blocks while the queue is full and turns an interrupt into an OutputException,
 * while the other methods return at once.
 */
package com.torlavex.tpe.engine.output.executor;

import com.torlavex.tpe.engine.output.OutputCommand;
import com.torlavex.tpe.engine.output.OutputException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class OutputQueue
{
	private BlockingQueue<OutputCommand> queue = null;

	public OutputQueue(int capacity)
	{
		this.queue = new LinkedBlockingQueue<OutputCommand>(capacity);
	}

	public boolean isEmpty()
	{
		return this.queue.isEmpty();
	}

	public void push(OutputCommand command) throws OutputException
	{
		try
		{
			queue.put(command);
		}
		catch (InterruptedException e)
		{
			throw new OutputException(e);
		}
	}

	/**
	 * Throws NoSuchElementException on an empty queue rather than waiting, so callers check
	 * isEmpty first.
	 */
	public OutputCommand pop()
	{
		return queue.remove();
	}

	/**
	 * Drops every queued command.
	 */
	public void clear()
	{
		queue.clear();
	}

	public int size()
	{
		return queue.size();
	}
}
