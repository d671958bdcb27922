package com.torlavex.tpe.engine.output;

import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;

/**
 * One queued output instruction ("begin", "end" or "putContent"). The type keeps the very String
 * it is given, because the executor compares it by reference.
 */
public class OutputCommand {
	private String type = null;
	private String tag = null;
	private FormatInfo format = null;
	private EvaluationContext context = null;
	private IExpression content = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public FormatInfo getFormat() {
		return format;
	}

	public void setFormat(FormatInfo format) {
		this.format = format;
	}

	public EvaluationContext getContext() {
		return context;
	}

	public void setContext(EvaluationContext context) {
		this.context = context;
	}

	public IExpression getContent() {
		return content;
	}

	public void setContent(IExpression content) {
		this.content = content;
	}
}
