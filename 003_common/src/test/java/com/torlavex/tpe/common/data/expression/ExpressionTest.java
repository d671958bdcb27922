package com.torlavex.tpe.common.data.expression;

import static org.junit.Assert.assertEquals;

import com.torlavex.tpe.common.config.impl.ReportParser;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.visitor.TemplateXmlWriterVisitor;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

/**
 * An expression read from XML evaluates in postfix order, and written into a template and read
 * back it keeps its operands (unary ones too), operators, script parts and its pattern/locale attributes.
 */
public class ExpressionTest {

	private static final String XML = "<expression type=\"binary\">"
			+ "<expression type=\"constant\" tag=\"lop\" pattern=\"#0.00\" locale=\"fr\">2</expression>"
			+ "<expression type=\"binary\" tag=\"rop\">"
			+ "<expression type=\"unary\" tag=\"lop\"><expression type=\"variable\" tag=\"content\">count</expression>"
			+ "<operator>unary_minus</operator></expression>"
			+ "<expression type=\"script\" tag=\"rop\"><code>t.length</code><expression_variables>"
			+ "<expression_variable type=\"data\" context=\"$1\" alias=\"t\">title</expression_variable>"
			+ "</expression_variables></expression>"
			+ "<operator>minus</operator></expression>"
			+ "<operator>plus</operator></expression>";

	/** Records what an expression pushes, as text. */
	private static class Recorder implements IEvaluator {
		List<String> out = new ArrayList<String>();

		public void putOperator(Operator operator) {
			out.add("op:" + operator);
		}

		public void putOperand(Object operand) {
			if (operand instanceof DataExpression) {
				DataExpression d = (DataExpression) operand;
				out.add("data:" + d.getContext() + ":" + d.getQName());
			} else {
				out.add(operand.toString());
			}
		}
	}

	private static IExpression read(String xml, String startAt) throws Exception {
		XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
		while (!(reader.getEventType() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals(startAt))) {
			reader.next();
		}
		while (!(reader.getEventType() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("expression"))) {
			reader.next();
		}
		return new ReportParser().processExpression(reader);
	}

	private static List<String> eval(IExpression e) {
		Recorder r = new Recorder();
		e.eval(r);
		return r.out;
	}

	@Test
	public void evaluatesAndSurvivesWriteAndRead() throws Exception {
		IExpression expr = read(XML, "expression");
		List<String> expected = new ArrayList<String>();
		expected.add("2");
		expected.add("Variable <count>");
		expected.add("op:unary_minus");
		expected.add("data:$1:title");
		expected.add("op:minus");
		expected.add("op:plus");
		assertEquals(expected, eval(expr));

		Template t = new Template();
		Element el = new Element();
		el.setTag("text");
		el.setId("1");
		el.setContent(expr);
		t.getContent().addElement(el);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.visit(null, new TemplateXmlWriterVisitor(out));

		IExpression back = read(out.toString("UTF-8"), "content");
		assertEquals(expected, eval(back));
		IExpression lop = ((BinaryExpression) back).getLop();
		assertEquals("#0.00", lop.getProperty(ExpressionConstants.PATTERN));
		assertEquals("fr", lop.getProperty(ExpressionConstants.LOCALE));
		ScriptExpression script = (ScriptExpression) ((BinaryExpression) ((BinaryExpression) back).getRop()).getRop();
		assertEquals("t.length", script.getCode());
		assertEquals("t", script.getParts().get(0).getAlias());
	}
}
