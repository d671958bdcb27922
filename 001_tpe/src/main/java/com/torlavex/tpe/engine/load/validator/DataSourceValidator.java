package com.torlavex.tpe.engine.load.validator;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.load.LoadManager;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairInputDriverValidator;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each template data source type to a configured input validator. For each session data
 * source it runs the implementation that LoadManager returns for that validator's implementation
 * name.
 */
public class DataSourceValidator {

	private Map<String, AltairInputDriverValidator> runtimeInputDriversValidator = new HashMap<String, AltairInputDriverValidator>();

	private AltairConfiguration configuration = null;

	private AltairTemplate template = null;

	/**
	 * Loads the runtime driver validators: for each data source type of the
	 * template, the matching validator of the Configuration is registered.
	 */
	private void loadRuntimeDriversValidators() {

		// Data sources without a type property are skipped. A later data source with the same type
		// replaces the earlier entry. A type with no matching validator is stored with a null
		// value.
		for (AltairDataSource dataSource : template.getDataSources()) {
			String sourceType = "";
			Property dsTypeProp = dataSource.getProperty("type");

			if (dsTypeProp != null) {
				sourceType = dsTypeProp.getValue().getRawValue();
				AltairInputDriverValidator inputDriverValidator = getInputDriverValidator(sourceType);
				runtimeInputDriversValidator.put(sourceType, inputDriverValidator);
			}
		}
	}

	/**
	 * Searches for a data source validator and implementation for a specified
	 * type.
	 * 
	 * @param type
	 *            the type.
	 * 
	 * @return the data source validator.
	 */
	private AltairInputDriverValidator getInputDriverValidator(String type) {

		// The first validator whose type raw value equals the given type wins; null means none
		// matched.
		for (AltairInputDriverValidator validator : configuration.getInputConfig().getInputValidators()) {

			Property validatorType = validator.getProperty("type");

			if (validatorType != null && validatorType.getValue() != null && validatorType.getValue().getRawValue().equals(type)) {

				return validator;
			}
		}
		return null;
	}

	/**
	 * Validates every data source of the session with the validator
	 * implementation registered for its type.
	 */
	public void validate(AltairConfiguration config, AltairTemplate template, ExecutionSession session)
			throws TRSException {

		// Both fields must be set before loadRuntimeDriversValidators, which reads them. The map
		// is never cleared, so entries from earlier calls remain.
		this.configuration = config;
		this.template = template;

		loadRuntimeDriversValidators();

		for (DataSource ds : session.getDataSources()) {

			// The lookup key is the model schema type, which must equal the raw value of the
			// template's type property.
			String dsType = ds.getModelSchema().getType();
			AltairInputDriverValidator driverValidator = runtimeInputDriversValidator.get(dsType);
			// A type without a configured validator (the shipped Tau and Preview types) is skipped.
			if (driverValidator == null)
				continue;
			String validatorImplementation = driverValidator.getProperty("implementation").getValue().getRawValue();

			IDataSourceValidator dsValidator = LoadManager.getInstance().getLoadDriverValidator(
					validatorImplementation);

			dsValidator.validate(ds, session);
		}
	}
}
