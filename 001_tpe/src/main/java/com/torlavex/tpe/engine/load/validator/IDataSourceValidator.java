package com.torlavex.tpe.engine.load.validator;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;

/**
 * Data Source Validator interface. Data Source Validator type property defined
 * by the client must be same as the one in data set.
 */
public interface IDataSourceValidator {

	/**
	 * Data Source Validation.
	 * 
	 * @param dataSource
	 *            the <code>DataSource</code>
	 * @param executionSession
	 *            <code>ExecutionSession</code>
	 * @throws TRSException
	 *             exception
	 */
	public void validate(DataSource dataSource, ExecutionSession executionSession) throws TRSException;
}
