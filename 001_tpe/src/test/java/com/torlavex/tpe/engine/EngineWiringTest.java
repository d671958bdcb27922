/*
 * Checks single engine parts outside a full run. These are the number and currency renderers
 * against the specification's output locale, and the span renderer with and without a colour
 * style. They also cover the driver that a Text output gets when its driver property is "eval",
 * how OutputExecutor ends when a node renderer throws, and SessionEvaluator's script engine lookup
 * through a manager whose class loader sees nothing. textCollector lets renderers be checked by
 * the text they send to a driver while every other driver call is ignored.
 */
package com.torlavex.tpe.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;
import com.torlavex.tpe.engine.evaluator.SessionEvaluator;
import com.torlavex.tpe.engine.output.OutputCommand;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.driver.text.TextDriver;
import com.torlavex.tpe.engine.output.executor.OutputExecutor;
import com.torlavex.tpe.engine.output.plan.OutputSession;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.node.NodeRendererImpl;
import com.torlavex.tpe.engine.output.render.value.CurrencyValueRenderer;
import com.torlavex.tpe.engine.output.render.value.NumberValueRenderer;
import com.torlavex.tpe.engine.output.render.value.SimpleValueRenderer;
import com.torlavex.tpe.engine.output.render.value.SpanValueRenderer;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairMetadata;
import com.torlavex.tpe.report.api.AltairOutput;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;

import javax.script.ScriptEngineManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules the runs rest on: renderer locale, output driver choice, output thread failures and the
 * script engine lookup.
 */
public class EngineWiringTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A driver that keeps only the text it is given. */
	private static IOutputDriver textCollector(StringBuilder out) {
		// A dynamic proxy implements every IOutputDriver method: putText appends its first
		// argument, and all other calls do nothing.
		return (IOutputDriver) Proxy.newProxyInstance(IOutputDriver.class.getClassLoader(), new Class<?>[] { IOutputDriver.class },
				(proxy, method, args) -> {
					if (method.getName().equals("putText")) {
						out.append(args[0]);
					}
					// A proxy handler cannot return null for a primitive return type, so int
					// methods get 0 and boolean methods get false; all other methods return null.
					return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
	}

	@Test
	public void numberAndCurrencyUseTheOutputLocaleOfTheSpecification() {
		AltairMetadata metadata = new AltairMetadata();
		// "de-DE" uses "." for grouping and "," for decimals, so 1234.5 is expected as "1.234,5".
		// The currency check expects two decimals, "2,50", with the euro sign after the amount.
		metadata.addProperty(PropertyUtils.makeProperty("output locale", "", "de-DE"));
		StringBuilder out = new StringBuilder();
		IOutputDriver driver = textCollector(out);
		new NumberValueRenderer().render(new RenderToken(new Value("number", "1234.5"), new FormatInfo(), metadata, null), driver, null);
		assertEquals("1.234,5", out.toString());
		// Clears the collected text so the currency check sees only its own output.
		out.setLength(0);
		new CurrencyValueRenderer().render(new RenderToken(new Value("currency", "2.5"), new FormatInfo(), metadata, null), driver, null);
		assertTrue(out.toString(), out.toString().startsWith("2,50") && out.toString().endsWith("€"));
	}

	@Test
	public void spanIsWrittenOnceWithOrWithoutAColor() {
		ValueRendererManager manager = new ValueRendererManager();
		manager.setDefaultRenderer(new SimpleValueRenderer());
		StringBuilder out = new StringBuilder();
		// One style without a colour and one with two colours; in both cases the span's text must
		// reach the driver exactly once.
		for (String style : new String[] { "font-weight:bold", "color:#FF0000;color:#00FF00" }) {
			Value span = new Value("span", "desert");
			span.addAttribute(new Property("style", new Value("", style)));
			new SpanValueRenderer().render(new RenderToken(span, new FormatInfo(), new AltairMetadata(), null), textCollector(out), manager);
			// The bar separates the two renders, so text written twice or not at all shows up in
			// the joined string.
			out.append('|');
		}
		assertEquals("desert|desert|", out.toString());
	}

	@Test
	public void evalOutputPicksTheDriverOfTheOutputType() throws Exception {
		File dir = tmp.getRoot();
		AltairDocumentSpecification spec = EngineFixture.makeSpec(EngineFixture.makeTemplate(dir), EngineFixture.makeData(dir), dir, 1);
		// Keeps only the Text output, so the single driver that is found must belong to it.
		spec.getRuntime().getOutputs().removeIf(o -> !o.getProperty("type").getValue().getRawValue().equals("Text"));
		AltairOutput text = spec.getRuntime().getOutputs().get(0);
		// The driver property says "eval", yet the session is expected to choose the driver by the
		// output type, here TextDriver.
		text.getProperty("driver").getValue().setContent("eval");
		OutputSession session = new OutputSession();
		session.createSession(spec);
		assertEquals(1, session.getDriverManager().getDrivers().size());
		assertTrue(session.getDriverManager().getDrivers().get(0) instanceof TextDriver);
	}

	@Test
	public void failureOnTheOutputThreadIsAFailureAndFreesTheQueue() throws Exception {
		OutputSession session = new OutputSession();
		session.createQueue(10);
		// Every begin command for the tag "text" goes to this renderer, which throws.
		session.getNodeRendererManager().addNodeRender("text", new NodeRendererImpl() {
			@Override
			public void begin(String tag, FormatInfo format, IOutputDriver driverProxy) {
				throw new IllegalStateException("renderer failed");
			}
		});
		// Two commands are queued: after the first one throws, the second is still waiting, so the
		// empty-queue check shows the executor drains what is left.
		for (int i = 0; i < 2; i++) {
			OutputCommand command = new OutputCommand();
			command.setType("begin");
			command.setTag("text");
			command.setContext(new EvaluationContext());
			session.getOutputQueue().push(command);
		}
		OutputExecutor executor = new OutputExecutor(session, textCollector(new StringBuilder()));
		// finish is called before start, and join waits for the output thread to end before its
		// result is read.
		executor.finish();
		executor.start();
		executor.join();
		assertFalse(executor.isSuccess());
		assertTrue(session.getOutputQueue().isEmpty());
	}

	@Test
	public void javaScriptIsFoundWhereTheServiceLookupCannotSeeNashorn() throws Exception {
		// A URLClassLoader with no URLs and a null parent sees only bootstrap classes, so the
		// manager's service lookup finds no engine factories. getScriptEngine must still return a
		// JavaScript engine, which evaluates 1+2 to 3.
		ScriptEngineManager blind = new ScriptEngineManager(new URLClassLoader(new URL[0], null));
		assertNotNull(SessionEvaluator.getScriptEngine(blind, "JavaScript"));
		assertEquals(3, ((Number) SessionEvaluator.getScriptEngine(blind, "JavaScript").eval("1+2")).intValue());
	}
}
