package com.torlavex.tpe.engine.load.driver.tau;

import com.torlavex.tau.APIError;
import com.torlavex.tau.ITtdEntity;
import com.torlavex.tau.ITtdMessageList;
import com.torlavex.tau.ITtdModel;
import com.torlavex.tau.ITtdModelAccess;
import com.torlavex.tau.MessageSeverity;
import com.torlavex.tau.TauModelAPI;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.engine.load.LoadException;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 
 * The TauDriverManager is responsible for initialization of TAU driver and
 * model lookup / load / release.
 */
public class TauDriverManager {

	/**
	 * Pairs a loaded model with the number of loadModel calls for its uri that have not yet been
	 * matched by a releaseModel call.
	 */
	private class ModelToken {
		ITtdModel model = null;
		int count = 0;

		ModelToken(ITtdModel model, int count) {
			this.model = model;
			this.count = count;
		}
	}

	public static class TauMessageLog implements ITtdMessageList {

		public void addMessage(String text, MessageSeverity severity,
				ITtdEntity subject) {
			Logger.getLogger(this.getClass()).info(text);
			if (subject != null) {
				Logger.getLogger(this.getClass()).debug(
						subject.getMetaClassName());
			}
		}
	}

	private static TauDriverManager instance = null;
	private ITtdModelAccess modelAccess = null;

	private HashMap<String, ModelToken> models = new HashMap<String, ModelToken>();

	/**
	 * Intializes the Tau driver.
	 */
	private void init() {
		// The model API must be initialized before getModelAccess is asked for the access object.
		TauModelAPI.intializeModelAccess();
		modelAccess = TauModelAPI.getModelAccess();
		// Fills the translation maps that TauTranslations.translate reads, so translations work
		// once the driver exists.
		TauTranslations.init();
	}

	/**
	 * Tries to find the model specified by the file name <code>uri</code>.
	 * Will load the model if it is not currently loaded.
	 * 
	 * @param uri
	 *            the file name of the model to load
	 * 
	 * @return the TML model corresponding to <code>uri</code>
	 * 
	 * @throws APIError
	 *             thrown if the model cannot be loaded
	 */
	public ITtdModel loadModel(String uri) throws APIError {
		// Models are cached by uri. Loading the same uri again returns the same model and only
		// raises the count, so the project is not loaded twice.
		ModelToken token = models.get(uri);
		if (token != null) {
			token.count++;
		} else {
			ITtdModel model = modelAccess.loadProject(uri, true,
					new TauMessageLog());
			token = new ModelToken(model, 1);
			models.put(uri, token);
			Logger.getLogger(getClass()).info("Loaded: " + uri); //$NON-NLS-1$
		}
		return token.model;
	}

	/**
	 * Release a TML model and clean up if the model was not used anymore.
	 * 
	 * @param model
	 *            the TML model to release
	 */
	public void releaseModel(ITtdModel model) {
		ModelToken token = null;
		String uri = null;
		// Models are matched by identity in a linear scan. A model that did not come from
		// loadModel is not found and the call does nothing.
		for (String _uri : models.keySet()) {
			token = models.get(_uri);
			if (token.model == model) {
				uri = _uri;
				break;
			}
		}
		if (uri == null)
			return;
		token.count--;
		// When the last holder releases, the entry is dropped, so the next loadModel for that uri
		// loads the project again.
		if (token.count == 0) {
			token.model = null;
			models.remove(uri);
		}
	}

	/**
	 * Gives access to the singleton instance of the Tau platform driver.
	 * 
	 * @return the Tau driver instance
	 * 
	 * @throws LoadException
	 *             if the Tau driver cannot be intialized
	 */
	public static TauDriverManager getInstance() throws LoadException {
		if (instance == null) {
			try {
				instance = new TauDriverManager();
				instance.init();
			} catch (Error e) {
				// Initialization failures show up as Errors. Clearing instance lets a later call
				// retry instead of handing out a half-initialized driver.
				instance = null;
				throw new LoadException(Messages.getInstance().getMessage(
						"load.tau.error.init_API"), e); //$NON-NLS-1$
			}
		}
		return instance;
	}

}
