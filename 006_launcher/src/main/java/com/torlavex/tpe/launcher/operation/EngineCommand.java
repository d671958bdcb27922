package com.torlavex.tpe.launcher.operation;

/**
 * EngineCommand is used to pass messages between the Altair job and the Altair cosole view.
 */
public class EngineCommand {
	/**
	 * The Altair job finished.
	 */
	public static final int ENGINE_FINISHED = 0;
	
	/**
	 * In the Altair job, record the progress message into the Altair console view.
	 */
	public static final int ENGINE_PROGRESS = 1;
	
	/**
	 * Pause the altair job
	 */
	public static final int ENGINE_PAUSE = 2;
	
	/**
	 * Resume the altair job
	 */
	public static final int ENGINE_RESUME = 3;
	
	/**
	 * This should hold one of the ENGINE_* values. update() in the controller ignores any other
	 * value.
	 */
	private int flag = 0;
	
	/**
	 * This holds an Integer exit status for ENGINE_FINISHED, a String for ENGINE_PROGRESS, and
	 * stays null for pause and resume.
	 */
	private Object messageContent = null;

	public EngineCommand(int flag) {
		this.flag = flag;
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Object getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(Object messageContent) {
		this.messageContent = messageContent;
	}
}
