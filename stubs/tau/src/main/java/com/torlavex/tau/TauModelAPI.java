/*
 * Stand-in for the Tau modelling tool's Java API (the host program can't be had). loadProject reads the
 * model from a small XML model file instead of a Tau project: the file that the system property
 * "tpe.tau.model" names, else the environment variable TPE_TAU_MODEL, else the project uri itself.
 *
 * Model file: the root element is the model; every element below it is an entity whose tag is its kind
 * (meta class), whose XML attributes are its attribute values (name, visibility, ...) and whose "role"
 * attribute names the collection of its parent it belongs to. A kind ending in "Diagram" is a
 * presentation element (a diagram whose picture is a blank JPEG). Example:
 *   <model name="Shop"><Package name="Orders" role="ownedMember"><Class name="Order" role="ownedMember"
 *   visibility="VkPublic"/></Package></model>
 */
package com.torlavex.tau;

import java.io.File;

public class TauModelAPI {

	public static final String MODEL_PROPERTY = "tpe.tau.model";
	public static final String MODEL_ENV = "TPE_TAU_MODEL";

	private static ITtdModelAccess access = null;

	public static void intializeModelAccess() {
		access = new ITtdModelAccess() {
			public ITtdModel loadProject(String uri, boolean load, ITtdMessageList log) throws APIError {
				String file = System.getProperty(MODEL_PROPERTY, System.getenv(MODEL_ENV));
				if (file == null || file.isEmpty())
					file = uri;
				StandInEntity model = StandInEntity.read(new File(file));
				log.addMessage("Loaded model " + file, MessageSeverity.MS_INFO, model);
				return (ITtdModel) model;
			}
		};
	}

	public static ITtdModelAccess getModelAccess() {
		return access;
	}
}
