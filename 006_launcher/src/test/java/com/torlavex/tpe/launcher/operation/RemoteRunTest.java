package com.torlavex.tpe.launcher.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.operation.webservice.TpeserverStub;
import com.torlavex.tpe.launcher.preferences.PreferenceConstants;
import com.torlavex.tpe.launcher.views.progress.AbortAction;
import com.torlavex.tpe.service.ServiceHost;
import com.torlavex.tpe.service.TpeserverSkeleton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.Test;

/**
 * Generate with the engine location set to remote: the launcher's controller sends the current
 * document specification to the web service hosted on localhost, reads its progress, and its
 * abort reaches the service's stopReport. The service's engine ends in the licence refusal.
 */
public class RemoteRunTest {

	/** The plug-in outside OSGi: only its preference store is used. */
	static class TestActivator extends Activator {
		private final IPreferenceStore store = new PreferenceStore();

		public IPreferenceStore getPreferenceStore() {
			return store;
		}
	}

	@Test
	public void remoteGenerateReportsTheRefusalAndAbortStopsTheReport() throws Exception {
		Field plugin = Activator.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		TestActivator activator = new TestActivator();
		plugin.set(null, activator);

		Server server = ServiceHost.start(0);
		try {
			String address = "http://localhost:" + ServiceHost.getPort(server) + ServiceHost.CONTEXT + "/services/Tpeserver";
			activator.getPreferenceStore().setValue(PreferenceConstants.P_ENGINE_LOCATION, "choiceRemote");
			activator.getPreferenceStore().setValue(PreferenceConstants.P_ENGINE_ADDRESS, address);
			AltairRepository.getInstance().createDocumentSpecification();

			final List<EngineCommand> commands = new ArrayList<EngineCommand>();
			TRSEngineController controller = TRSEngineController.getInstance();
			controller.addObserver(new Observer() {
				public void update(Observable o, Object arg) {
					commands.add((EngineCommand) arg);
				}
			});
			controller.run();

			EngineCommand last = commands.get(commands.size() - 1);
			assertEquals(EngineCommand.ENGINE_FINISHED, last.getFlag());
			assertEquals(1, last.getMessageContent());
			StringBuilder progress = new StringBuilder();
			for (EngineCommand c : commands.subList(0, commands.size() - 1)) {
				assertEquals(EngineCommand.ENGINE_PROGRESS, c.getFlag());
				progress.append(c.getMessageContent()).append('\n');
			}
			assertTrue(progress.toString(), progress.toString().toLowerCase().contains("licen"));

			// the progress dialog's Abort button: the service stops the report and queues its answer
			assertEquals(1, TpeserverSkeleton.outputMap.size());
			AbortAction.getInstance().run();
			TpeserverStub.GetStatus status = new TpeserverStub.GetStatus();
			status.setGetStatus(TpeserverSkeleton.outputMap.keySet().iterator().next());
			assertEquals("Operation stopped by the user.", new TpeserverStub(address).getStatus(status).getGetStatusResponse().getMessage());
		} finally {
			server.stop();
		}
	}
}
