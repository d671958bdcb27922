/*
 * Implements the data source validator contract with an empty validate method, so every data
 * source passed in is accepted without throwing.
 */
package com.torlavex.tpe.engine.load.validator.doors;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.load.validator.IDataSourceValidator;

public class DOORSValidator implements IDataSourceValidator {

	public void validate(DataSource dataSource, ExecutionSession session) throws TRSException {
	}

}
